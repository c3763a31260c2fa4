/*
 * Holds one live video entry and its nested seller; the avatar, member ID and nickname getters
 * read from the seller and return null when it is absent.
 */
package com.syreVel.videoList.entity;

public class VideoListItem {
	private String LiveID;
	private String Title;
	private String VideoUrl;
	private String Cover;
	private String Status;
	private VideoSellerInfo Seller;
	
	public String getVideoUrl(){
		return VideoUrl;
	}
	public String getCover(){
		return Cover;
	}
	public String getLiveID(){
		return LiveID;
	}
	public String getStatus(){
		return Status;
	}
	public String getTitle(){
		return Title;
	}
	public String getAvatar(){
		return Seller != null ? Seller.Avatar : null;
	}
	public String getMemberID(){
		return Seller != null ? Seller.MemberID : null;
	}
	public String getNickName(){
		return Seller != null ? Seller.NickName : null;
	}
}
