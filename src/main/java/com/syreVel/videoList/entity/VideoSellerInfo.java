package com.syreVel.videoList.entity;

/**
 * The fields are protected so that VideoListItem, in the same package, reads them directly.
 */
public class VideoSellerInfo{
	protected String Avatar;//头像
	protected String MemberID;//id
	protected String NickName;//用户名
}
