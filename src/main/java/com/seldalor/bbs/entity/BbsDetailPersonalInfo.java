/*
 * Read-only holder for per-viewer state of a feed: like count, liked and followed flags, follow
 * relation, delete permission and the list of likers. The flags are kept as raw strings, unlike
 * BbsItem, which turns them into booleans.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BbsDetailPersonalInfo implements IBbsFlag, Serializable {

    private int Likes;
    private String isLiked;
    private String isFollowed;
    private String FollowRelation;
    private String deleteAble;
    public ArrayList<LikeItem> LikeList;

    public String getDeleteAble() {
        return deleteAble;
    }

    public String getFollowRelation() {
        return FollowRelation;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public ArrayList<LikeItem> getLikeList() {
        return LikeList;
    }

    public int getLikes() {
        return Likes;
    }

}
