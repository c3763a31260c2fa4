/*
 * Fills the header of a user home page: background, avatar, name, identity badge and score image,
 * fan/follow/post counts, medals and signature, plus follow and message buttons on another user's
 * page. bindUserHomeInfo is the entry point. A usable entity fills everything and sets the member
 * id, page type and follow flag that the click handlers read later. Without one, it shows just the
 * background and avatar from the cached profile response for memberId. Follow and unfollow send
 * network requests whose success callbacks update isFollowed, the stored entity and the icon, then
 * post a FollowEvent.
 */
package com.seldalor.userhome;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FollowEvent;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.bbs.entity.MemberEntity;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.userhome.entity.IdentifyTag;
import com.seldalor.userhome.entity.MedalItem;
import com.seldalor.userhome.entity.UserHomeInfo;
import com.seldalor.userhome.entity.UserHomeInfoEntity;
import com.seldalor.userhome.entity.UserHomeInfoFilter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserHomeTopView extends LinearLayout {
	private final static String TAG=UserHomeTopView.class.getSimpleName();
	@ViewInject(R.id.accoutBg)
	public ImageView accountBg;

	@ViewInject(R.id.accoutHeadView)
	public ImageView accountHeadView;

	/**
	 * 用户昵称
	 */
	@ViewInject(R.id.accoutName)
	public TextView accountName;

	@ViewInject(R.id.fansNum)
	public TextView fansNum;
	
	@ViewInject(R.id.attentionNum)
	public TextView attentionNum;
	
	@ViewInject(R.id.ivToAttention)
	public ImageView toAttentionIcon;
	
	@ViewInject(R.id.identifyView)
	public BbsUserIdentifyView identifyView;

	@ViewInject(R.id.dynamicNum)
	private TextView dynamicNum;

	@ViewInject(R.id.ivSendMessage)
	private ImageView sendMessageIcon;

	@ViewInject(R.id.scoreImg)
	private ImageView scoreImg;
	
	@ViewInject(R.id.tvUserSignature)
	private TextView signatureView;

	// 得到ta的主页时得到的实体
	private UserHomeInfo userHomeInfo;
	
	//是否已经关注
	private boolean isFollowed;
	
	/**
	 * Key for the cache fallback in bindUserHomeInfo; replaced by the entity's id whenever a
	 * usable entity is bound.
	 */
	private String memberId;

	/**
	 * Keeps its layout visibility until setMedals gets a non-empty list. Nothing here hides it
	 * again, even if a later bind has no medals.
	 */
	@ViewInject(R.id.ta_medals)
	private TaMedalsView medalsView;
	
	//页面特征,来自自己物主页,别人的主页
	private String charactor="type_user_self";

	/**
	 * Both constructors end here, so injection runs once per instance and the injected fields are
	 * ready right after construction.
	 */
	public UserHomeTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserHomeTopView(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_user_home_top, this);
		ViewUtils.inject(this, view);
	}
	
	public void setMemberId(String memberId){
		this.memberId=memberId;
	}
	
	/**
	 * Null or empty is ignored, which keeps the own-page default.
	 */
	public void setCharactor(String charactor){
		if(!TextUtils.isEmpty(charactor)){
			this.charactor=charactor;
		}
	}

	public void bindUserHomeInfo(UserHomeInfo entity) {
		// An entity counts as usable only with a non-empty member id. Otherwise control falls
		// through to the cache path below.
		if(entity!=null&&!TextUtils.isEmpty(entity.getMemberID())){
			memberId=entity.getMemberID();
			// The page type comes from the entity and overrides setCharactor. It decides below
			// whether the follow and message buttons show.
			charactor=entity.getCharactor();
			this.userHomeInfo=entity;
			setMedals(entity.getMedalItems());
			memberId=entity.getMemberID();
			// The background image uses the personal_bg drawable through the resource option, and
			// the avatar uses the avatar option.
			RequestManager.getImageRequest(getContext()).startImageRequest(entity.getBackground(), accountBg, ImageOptions.getResourceOption(getContext(), R.drawable.personal_bg));
			RequestManager.getImageRequest(getContext()).startImageRequest(entity.getAvatar(), accountHeadView, ImageOptions.getAvatarOption(getContext()));
			accountName.setText(entity.getNickName());
			if(entity.getIdentifyTag()!=null){
				IdentifyTag identifyTag=entity.getIdentifyTag();
				bindIdentifyTag(identifyTag);
				//识别标识图像是否为空
				if(!TextUtils.isEmpty(identifyTag.getImage4())){
					scoreImg.setVisibility(View.VISIBLE);
					RequestManager.getImageRequest(getContext()).startImageRequest(identifyTag.getImage4(), scoreImg, ImageOptions.getNoDrawableOption(getContext()));
				}
				identifyView.bindHonor(identifyTag.getHonor());
			}
			// Counts arrive as strings. A non-empty count is parsed with Long.valueOf and shown
			// through UserProfileOpener.formatCount, and an empty one shows 0. A non-numeric
			// string throws NumberFormatException, which this method does not catch.
			if(!TextUtils.isEmpty(entity.getFans())){
				this.fansNum.setText(UserProfileOpener.formatCount(Long.valueOf(entity.getFans())));
			}else{
				this.fansNum.setText("0");
			}
			if(!TextUtils.isEmpty(entity.getFollows())){
				this.attentionNum.setText(UserProfileOpener.formatCount(Long.valueOf(entity.getFollows())));
			}else{
				this.attentionNum.setText("0");
			}
			if(!TextUtils.isEmpty(entity.getFeeds())){
				dynamicNum.setText(UserProfileOpener.formatCount(Long.valueOf(entity.getFeeds())));
			}else{
				dynamicNum.setText("0");
			}
			
			// Only type_user_other shows the follow and message buttons. Every other value,
			// including the own-page default, hides both.
			if("type_user_other".equals(charactor)){
				toAttentionIcon.setVisibility(View.VISIBLE);
				sendMessageIcon.setVisibility(View.VISIBLE);
				// Y sets the follow flag and picks the mutual icon when the relation is TwoWay,
				// otherwise the one-way icon. N clears the flag. Any other value leaves isFollowed
				// and the icon unchanged.
				if("Y".equals(entity.getIsFollow())){
					isFollowed=true;
					if("TwoWay".equals(entity.getRelation())){
						toAttentionIcon.setImageResource(R.drawable.mutual_attention);
					}else{
						toAttentionIcon.setImageResource(R.drawable.has_attention);
					}
				}else if("N".equals(entity.getIsFollow())){
					isFollowed=false;
					toAttentionIcon.setImageResource(R.drawable.to_attention);
				}
			}else{
				toAttentionIcon.setVisibility(View.GONE);
				sendMessageIcon.setVisibility(View.GONE);
			}
			DebugLog.d(TAG,"signature = "+entity.getSignature());
			signatureView.setText(entity.getSignature());
			// Returning here keeps the cache fallback from running after a full bind.
			return;
		}if(!TextUtils.isEmpty(memberId)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("MemberIDs", memberId);
			try {
				String url = RequestManager
						.getKey(ApiEndpoints.getUserProfileUrl(), params);
				JSONObject result=new JSONObject(RequestManager.getCacheResult(url));
				UserHomeInfoEntity homeEntity=UserHomeInfoFilter.filt(result);
				if(homeEntity!=null&&homeEntity.getHomeUserInfos()!=null&&homeEntity.getHomeUserInfos().size()>0){
					RequestManager.getImageRequest(getContext()).startImageRequest(homeEntity.getHomeUserInfos().get(0).getBackground(),accountBg , ImageOptions.getDefaultOption(getContext()));
					RequestManager.getImageRequest(getContext()).startImageRequest(homeEntity.getHomeUserInfos().get(0).getAvatar(), accountHeadView, ImageOptions.getAvatarOption(getContext()));
				}
			} catch (Exception e) {
				DebugLog.e(TAG,"update");
			}
		}
	}
	
	/**
	 * A null or empty list is ignored, so medals that are already shown stay.
	 */
	public void setMedals(List<MedalItem> medalItemList) {
		if (medalItemList != null && !medalItemList.isEmpty()) {
			medalsView.setVisibility(View.VISIBLE);
			medalsView.setMedalItems(medalItemList);
		}
	}
	
	private void bindIdentifyTag(IdentifyTag identifyTag){
	}

	/**
	 * 跳转到粉丝列表页面
	 * @param view
	 */
	@OnClick(R.id.layoutFans)
	public void handleFansClick(View view){
		// Logs an event that depends on the page type. It opens the fans list only when info is
		// bound and the fan count is not the string 0, so an empty count still opens it.
		if("type_user_self".equals(charactor)){
			AnalyticsHelper.onEventWithLog(getContext(),"seller_feed_user_fans");
		}else{
			AnalyticsHelper.onEventWithLog(getContext(),"seller_feed_owner_fans");
		}
		if(userHomeInfo!=null&&!"0".equals(userHomeInfo.getFans())){
			Intent intent=new Intent(getContext(),FansAttentionsActivity.class);
			intent.putExtra("user_id", userHomeInfo.getMemberID());
			intent.putExtra("DATA_TYPE","FANS_TYPE");
			getContext().startActivity(intent);
		}
	}
	
	
	/**
	 * 跳转到聊天
	 * @param view
	 */
	@OnClick(R.id.layout_leave_message)
	private void handleSendMessageClick(View view){
		// Does nothing before info is bound. For the signed-in user's own id it shows a toast; for
		// others it opens chat with the member id, a fixed Buyer role and the nickname when there
		// is one.
		if(userHomeInfo!=null){
			if(UserManager.getInstance().isMyself(userHomeInfo.getMemberID())){
				ToastUtils.showToast(R.string.contact_self_tip);		
			}else{
				AnalyticsHelper.onEventCount(getContext(), "seller_feed_user_messages");
				Intent intent = new Intent(getContext(), ChatActivity.class);
				intent.putExtra("userId", userHomeInfo.getMemberID());
				intent.putExtra("MemberRole", "Buyer");
				String nickName = userHomeInfo.getNickName();
				if (nickName != null) {
					intent.putExtra("NickName",
							nickName);
				}
				getContext().startActivity(intent);
			}
		}
	}
	
	/**
	 * 跳转到关注页面
	 * @param view
	 */
	@OnClick(R.id.layoutAttention)
	public void handleAttentionClick(View view){
		if("type_user_self".equals(charactor)){
			AnalyticsHelper.onEventWithLog(getContext(),"seller_feed_user_followers");
		}else{
			AnalyticsHelper.onEventWithLog(getContext(),"seller_feed_owner_followers");
		}
		if(userHomeInfo!=null&&!"0".equals(userHomeInfo.getFollows())){
			Intent intent=new Intent(getContext(),FansAttentionsActivity.class);
			intent.putExtra("user_id", userHomeInfo.getMemberID());
			intent.putExtra("DATA_TYPE","ATTENTIONS_TYPE");
			getContext().startActivity(intent);
		}
	}
	
	/**
	 * 点击关注
	 * @param view
	 */
	@OnClick(R.id.ivToAttention)
	public void handleToAttentionClick(View view){
		// The id is copied to a final local for the callback. Unfollow runs at once. Follow is
		// wrapped in a LoginCommand and committed to LoginCommandManager, so followUser runs only
		// when that manager executes the command.
		if(userHomeInfo!=null&&!TextUtils.isEmpty(userHomeInfo.getMemberID())){
			final String memberId=userHomeInfo.getMemberID();
			if(isFollowed){
				unfollowUser(memberId);
			}else{
				LoginCommandManager.getInstance().commitCommand(
						getContext(), new LoginCommand() {
							@Override
							public void execute() {
								followUser(memberId);
							}
						});
			}
		}
	}
	
	/**
	 * 关注用户
	 * @param followId
	 */
	private void followUser(final String followId){
		AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_user_follow");
		Map<String, String> map=new HashMap<String, String>();
		map.put("FollowUID", followId);
		// The callback is built with MemberEntity.class, so the success result is cast to it. A
		// OneWay relation shows the one-way icon. Any other relation shows the mutual icon and
		// reveals the message button.
		RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getFollowMemberUrl(), map, new EntityRequestCallback(getContext(),
				MemberEntity.class, true){
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {
				MemberEntity entity=(MemberEntity) requestResult;
				DebugLog.d(TAG,"result = "+entity);
				isFollowed=true;
				// The stored entity is updated as well, so later reads of isFollow and relation
				// match the icon.
				userHomeInfo.setIsFollow("Y");
				userHomeInfo.setRelation(entity.getData().getRelation());
				if("OneWay".equals(entity.getData().getRelation())){
					toAttentionIcon.setImageResource(R.drawable.has_attention);
				}else{
					toAttentionIcon.setImageResource(R.drawable.mutual_attention);
					sendMessageIcon.setVisibility(View.VISIBLE);
				}
				EventBus.getDefault().post(new FollowEvent(followId, true, entity.getData().getRelation()));
				ToastUtils.showToast(R.string.bbs_attention_ok);
				return true;
			}
		});
	}
	
	/**
	 * 取消关注用户
	 * @param followId
	 */
	private void unfollowUser(final String followId){
		AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_user_unfollow");
		Map<String, String> map=new HashMap<String, String>();
		map.put("FollowUID", followId);
		// On success the flag and stored entity return to N and the follow icon comes back. The
		// posted event carries false and no relation. The message button's visibility stays as it
		// was.
		RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getCancelFollowMemberUrl(), map, new EntityRequestCallback(getContext(),
				BaseHaitaoEntity.class, true){
			@Override
			public boolean onRequestSuccess(IRequestResult requestResult) {
				BaseHaitaoEntity base=(BaseHaitaoEntity) requestResult;
				DebugLog.d(TAG,"result = "+base);
				isFollowed=false;
				userHomeInfo.setIsFollow("N");
				toAttentionIcon.setImageResource(R.drawable.to_attention);
				EventBus.getDefault().post(new FollowEvent(followId, false,null));
				ToastUtils.showToast(R.string.cancle_attention_ok);
				return true;
			}
		});
	}
	
	
}
