/*
 * Models one feed post as received from the server and as displayed. Server fields keep their raw
 * form (flags as "Y" strings, pictures as comma-separated strings, member id as an int), while
 * accessors turn them into booleans, arrays and lists. Another group of fields (time, attention
 * and head-click display flags, topic list, top and host-is-self flags) is set through setters to
 * steer how the post is shown. Comment and product helpers let callers prepend new comments,
 * rebuild the comment list, pick the first related product and turn it into a product message.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seldalor.activity.ApiEndpoints;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.message.entity.MessageProductInfo;
import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BbsItem implements IBbsFlag, Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -5472784899798877345L;

    private String FeedID;
    /**
     * Stored as an int, but handed out as a string by getMemberID.
     */
    private int MemberID;
    private String Content;
    private int Likes;
    private String CreateTime;
    private String Type;
    private String Link;
    private String CastID;
    /**
     * Pictures and the three fields below hold comma-separated URL lists; a Webp variant wins over
     * its plain counterpart whenever it is non-empty.
     */
    private String Pictures;
    private String PicturesWebp;
    private String PicturesThumb;
    private String PicturesThumbWebp;
    private String Address;
    private String Longitude;
    private String Latitude;
    private String Recommend;
    private String IsAdmin;
    private String NickName;
    private String Avatar;
    private String FollowRelation;
    private String Reason;
    private int Comments;
    private String isLiked;
    private String isFollowed;
    private String AdditionByAdmin;
    /**
     * Comment preview list; it stays null until it is set or one of the comment helpers creates
     * it.
     */
    private ArrayList<TopComment> TopComments;

    private ArrayList<Topic> Topics;
    /**
     * Backs both getRelationProducts and getProducts, which are two names for the same list.
     */
    private ArrayList<BbsRelatedProductData> RelationProducts;
    public ArrayList<LikeItem> LikeList;
    private String deleteAble;
    private String PictureRatio;

    private IdentifyTag IdentifyTag;
    private String MemberRole;
    private boolean isTopicList = false;

    private String TopicID;
    /**
     * 控制时间是否显示
     */
    private boolean mIsNeedShowTime = true;
    /**
     * 控制关注按钮是否显示
     */
    private boolean mIsShowAttention = false;
    /**
     * 控制头像等能不能点击
     */
    private boolean mIsHeadClickAble = true;

    private boolean isTop = false;

    private boolean hostIsSelf = false;

    public boolean isHeadClickable() {
        return mIsHeadClickAble;
    }

    public void setIsHeadClickAble(boolean isHeadClickAble) {
        mIsHeadClickAble = isHeadClickAble;
    }

    public boolean isShowAttention() {
        return mIsShowAttention;
    }

    public void setIsNeedShowAttention(boolean isNeedShowAttention) {
        mIsShowAttention = isNeedShowAttention;
    }

    public boolean isNeedShowTime() {
        return mIsNeedShowTime;
    }

    public void setIsNeedShowTime(boolean isNeedShowTime) {
        mIsNeedShowTime = isNeedShowTime;
    }

    /**
     * 将新评论加入到评论列表的开头
     *
     * @param newTopComments
     */
    public void addNewComments(List<TopComment> newTopComments) {
        // New comments go in front, in their given order: with [c1] stored and [n1, n2] passed,
        // the list becomes [n1, n2, c1]. Null or empty input leaves the list untouched, even if it
        // is still null.
        if (newTopComments == null || newTopComments.size() == 0) {
            return;
        }
        if (this.TopComments == null) {
            this.TopComments = new ArrayList<TopComment>();
        }
        this.TopComments.addAll(0, newTopComments);
    }

    /**
     * 用CommentsData列表重建评论列表
     *
     * @param commentDatas
     */
    public void copyCommentListFromCommentData(List<CommentsData> commentDatas) {
        // The list is replaced before the input is checked, so null or empty input leaves an empty
        // list rather than null or the old comments. Each CommentsData is converted through
        // TopComment.copyFrom, and the value that call returns is what gets stored.
        TopComments = new ArrayList<TopComment>();
        if (commentDatas == null || commentDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < commentDatas.size(); i++) {
            TopComments.add(new TopComment().copyFrom(commentDatas.get(i)));
        }
    }


    public String getPictureRatio() {
        return PictureRatio;
    }

    public void setIsTopicList(boolean isTopicList) {
        this.isTopicList = isTopicList;
    }

    public boolean isTopicList() {
        return this.isTopicList;
    }

    public void setTopicID(String TopicID) {
        this.TopicID = TopicID;
    }

    public String getTopicID() {
        return this.TopicID;
    }


    public String getFollowRelation() {
        return this.FollowRelation;
    }

    public void setFollowRelation(String followRelation) {
        this.FollowRelation = followRelation;
    }

    public boolean isOneWayRelation() {
        // Only the exact strings "OneWay" and "TwoWay" count, so a null or any other relation
        // value makes both this check and isTwoWayRelation false.
        return "OneWay".equals(this.FollowRelation);
    }

    public void setIsOneWayRelation(boolean isOneWayRelaiton) {
        // Always writes one of the two known values, so after any call exactly one of the two
        // relation checks is true.
        if (isOneWayRelaiton) {
            this.FollowRelation = "OneWay";
        } else {
            this.FollowRelation = "TwoWay";
        }
    }

    public boolean isTwoWayRelation() {
        return "TwoWay".equals(this.FollowRelation);
    }

    public ArrayList<BbsRelatedProductData> getRelationProducts() {
        return RelationProducts;
    }

    public void setRelationProducts(
            ArrayList<BbsRelatedProductData> relationProducts) {
        RelationProducts = relationProducts;
    }

    public String getReason() {
        return Reason;
    }

    public String getDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(String deleteAble) {
        this.deleteAble = deleteAble;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    /**
     * Returns the honor.
     *
     * @return The honor.
     */
    public HonorEntity getHonor() {
        // A missing IdentifyTag yields null instead of an exception.
        return IdentifyTag != null ? IdentifyTag.getHonor() : null;
    }

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public void setIdentifyTag(IdentifyTag identifyTag) {
        IdentifyTag = identifyTag;
    }

    public ArrayList<LikeItem> getLikeList() {
        return LikeList;
    }

    public void setLikeList(ArrayList<LikeItem> likeList) {
        LikeList = likeList;
    }

    public ArrayList<BbsRelatedProductData> getProducts() {
        return RelationProducts;
    }

    public void setProducts(ArrayList<BbsRelatedProductData> products) {
        RelationProducts = products;
    }

    public ArrayList<Topic> getTopics() {
        return Topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        Topics = topics;
    }

    public String getFeedID() {
        return FeedID;
    }

    public void setFeedID(String feedID) {
        FeedID = feedID;
    }

    public String getMemberID() {
        // String concatenation turns the int into text, so 1024 becomes "1024"; an unset id reads
        // as "0", never null.
        return MemberID + "";
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getCastID() {
        return CastID;
    }

    public void setCastID(String castID) {
        CastID = castID;
    }

    private String getPicturesWebpFirst() {
        // Prefers the Webp list whenever it is non-empty and falls back to Pictures; both may be
        // null.
        return TextUtils.isEmpty(PicturesWebp) ? Pictures : PicturesWebp;
    }

    private String getPicutresThumbWebpFirst() {
        return TextUtils.isEmpty(PicturesThumbWebp) ? PicturesThumb : PicturesThumbWebp;
    }

    public String[] getPictures() {
        // Splits the preferred list on commas, so "a.webp,b.webp" gives two URLs, and returns null
        // rather than an empty array when both lists are null or empty. setPictures writes only
        // the plain list, so a stored Webp value still wins after it.
        return TextUtils.isEmpty(getPicturesWebpFirst()) ? null : getPicturesWebpFirst().split(",");
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String[] getPicturesThumb() {
        // Same rule as getPictures, applied to the thumbnail lists; setPicturesThumb also writes
        // only the plain field.
        return TextUtils.isEmpty(getPicutresThumbWebpFirst()) ? null : getPicutresThumbWebpFirst().split(",");
    }

    public void setPicturesThumb(String pictures) {
        PicturesThumb = pictures;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public boolean isRecommend() {
        // This flag and the liked and followed flags below are true only for the exact,
        // case-sensitive string "Y".
        return "Y".equals(Recommend);
    }

    public void setRecommend(String recommend) {
        Recommend = recommend;
    }

    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public ArrayList<TopComment> getTopComments() {
        return TopComments;
    }

    public void setTopComments(ArrayList<TopComment> topComments) {
        TopComments = topComments;
    }

    public int getComments() {
        return Comments;
    }

    public void setComments(int comments) {
        Comments = comments;
    }

    public boolean isLiked() {
        return "Y".equals(isLiked);
    }

    public String isLikedRaw() {
        // Gives the unconverted value, so callers can tell a missing flag (null) from an explicit
        // value other than "Y".
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isFollowed() {
        return "Y".equals(isFollowed);
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isLive() {
        // A post counts as live only when its Type is exactly "Cast".
        return "Cast".equals(Type);
    }

    public boolean isGroupBuy() {
        // Scans every topic and returns true as soon as one non-empty topic name contains the
        // substring "团购"; a null or empty topic list gives false.
        if (getTopics() == null || getTopics().size() <= 0) {
            return false;
        }
        for (Topic topic : getTopics()) {
            if (!TextUtils.isEmpty(topic.getTopicName()) && topic.getTopicName().contains("团购")) {
                return true;
            }
        }
        return false;
    }

    public boolean isTopicAndNotGroupBuy() {
        // Needs Type "Special" and no group-buy topic, so a Special post that carries a group-buy
        // topic returns false.
        return "Special".equals(Type) && !isGroupBuy();
    }

    public String getTopicName() {
        // Uses only the first topic, because the loop breaks after one pass; a missing or empty
        // topic list leaves the default empty string. The result can still be null if the first
        // topic has no name.
        String topicName = "";
        ArrayList<Topic> topics = getTopics() != null ? getTopics() : new ArrayList<Topic>();
        for (Topic topic : topics) {
            topicName = topic.getTopicName();
            break;
        }
        return topicName;
    }

    public String getOrignalTopicName() {
        // Same first-topic rule as getTopicName, but it reads the original topic name.
        String topicName = "";
        ArrayList<Topic> topics = getTopics() != null ? getTopics() : new ArrayList<Topic>();
        for (Topic topic : topics) {
            topicName = topic.getOrignalTopicName();
            break;
        }
        return topicName;
    }

    public String getShareWapUrl() {
        // Builds the shareable page URL for this post from its feed id through ApiEndpoints.
        return ApiEndpoints.getFeedDetailPageUrl(String.valueOf(this.FeedID));
    }

    /**
     * 获取BBS第一个关联的商品
     *
     * @return 返回第一个关联的商品
     */
    public BbsRelatedProductData getProduct() {
        // hasProduct guards the index, so a missing or empty product list returns null instead of
        // throwing.
        if (hasProduct()) {
            return getProducts().get(0);
        }
        return null;
    }

    public boolean hasProduct() {
        return getProducts() != null && getProducts().size() > 0;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isHostIsSelf() {
        return hostIsSelf;
    }

    public void setHostIsSelf(boolean hostIsSelf) {
        this.hostIsSelf = hostIsSelf;
    }

    public IDefineMessageFlag toIDefineMessageFlag() {
        // Returns null when the post has no product. Otherwise it describes only the first related
        // product: its subject serves as both brief and title, and it adds the origin final price,
        // the Webp-first picture as thumbnail, and the product id.
        MessageProductInfo productInfo = null;
        if (hasProduct()) {
            BbsRelatedProductData product = getProduct();
            productInfo = new MessageProductInfo();
            productInfo.setMessageType("eMessageBodyType_ProductInfo");
            productInfo.setProductBrief(product.getSubject());
            productInfo.setProductPrice(product.getOriginFinalPrice());
            productInfo.setProductThumbnail(product.getFirstPictureWebpFirst());
            productInfo.setTitle(product.getSubject());
            productInfo.setProductID(product.getProductID());
        }
        return productInfo;
    }

    public boolean isAdditionByAdmin() {
        // Unlike the other flags, this comparison ignores case, so "y" also counts.
        return "Y".equalsIgnoreCase(AdditionByAdmin);
    }

    @Override
    public String toString() {
        return "BbsItem {" +
                "FeedID=" + FeedID +
                ", MemberID=" + MemberID +
                ", Content=" + Content +
                ", Likes=" + Likes +
                ", CreateTime=" + CreateTime +
                ", Type=" + Type +
                ", Link=" + Link +
                ", CastID=" + CastID +
                ", Pictures=" + Pictures +
                ", PicturesThumb=" + PicturesThumb +
                ", Address=" + Address +
                ", Longitude=" + Longitude +
                ", Latitude=" + Latitude +
                ", Recommend=" + Recommend +
                ", IsAdmin=" + IsAdmin +
                ", NickName=" + NickName +
                ", Avatar=" + Avatar +
                ", Comments=" + Comments +
                ", isLiked=" + isLiked +
                ", isFollowed=" + isFollowed +
                ", TopComments=" + TopComments +
                ", Topics=" + Topics +
                ", RelationProducts=" + RelationProducts +
                ", LikeList=" + LikeList +
                ", IdentifyTag=" + IdentifyTag +
                ", MemberRole=" + MemberRole +
                ", TopComments=" + TopComments +
                '}';
    }
}
