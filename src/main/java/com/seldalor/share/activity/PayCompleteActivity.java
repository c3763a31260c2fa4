/*
 * Shows the payment-complete screen. onCreate reads the escrow id, the paid product and the order
 * count from intent extras, and puts a PayCompleteView header above a suggestion list. It then
 * starts two independent requests. One loads customs info and, when clearance details are needed
 * but missing, prompts the user to add them. The other fills the suggestion list. The title bar's
 * right icon shares the paid product, with per-platform text overrides.
 */
package com.seldalor.share.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.NoOpBuilderCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchResultListAdapter;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.SocialShare;
import com.seldalor.activity.ShareProduct;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.entity.CustomInfoData;
import com.seldalor.entity.CustomInfoEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.pay.entity.SuggestProductsEntity;
import com.seldalor.pay.view.SuggestBaseView;

import java.util.HashMap;
import java.util.Map;

public class PayCompleteActivity extends BaseActivity {
	private static final String TAG = PayCompleteActivity.class.getSimpleName();
	private String escrowId = "";
	/**
	 * The order count, passed to the header, where a value above 1 opens the order list instead of
	 * a single order's detail.
	 */
	private int size = 0;
	private OrderProductsInfo product;
	private SearchResultListAdapter suggestAdapter;
	private ShareProduct shareProduct;
	private SuggestBaseView suggestView;
	private PayCompleteView headView;
	private CustomInfoData customInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so shareProduct exists before base-class setup
		// runs.
		escrowId = getIntent().getStringExtra("EscrowID");
		product = (OrderProductsInfo) getIntent().getSerializableExtra(
				"extra_order_product");
		// Defaults to 0 when the extra is missing, which the header treats like a single order.
		size = getIntent().getIntExtra("size", 0);
		shareProduct = new ShareProduct(product);
		super.onCreate(savedInstanceState);
		suggestView = new SuggestBaseView(this);
		addContentView(suggestView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		headView = new PayCompleteView(this);
		headView.setPayInfo(escrowId, size);
		suggestView.addHeadView(headView);
		suggestAdapter = new SearchResultListAdapter(null, true);
		suggestView.setListAdapter(suggestAdapter);
		// The two requests run independently, so the dialog and the suggestions can appear in
		// either order.
		loadCustomInfo();
		loadSuggestProducts();
	}

	private void loadCustomInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("EscrowID", escrowId);
		RequestManager.getRequest(getApplicationContext()).startRequest(
				ApiEndpoints.getEscrowCustomInfoUrl(), params,
				new EntityRequestCallback(this, CustomInfoEntity.class, true) {

					@Override
					public boolean onRequestSuccess(IRequestResult requestResult) {
						CustomInfoEntity customInfoEntity = (CustomInfoEntity) requestResult;
						// Kept in a field so openAddCustomClearing can pass it on when the dialog
						// button is tapped.
						customInfo = customInfoEntity.getData();
						// For example, needCustom true and hasCustom false shows the dialog and
						// logs the event; hasCustom true or null data does nothing.
						if (null != customInfo && customInfo.isNeedCustom()
								&& !customInfo.isHasCustom()) {
							showAddCustomDialog();
							AnalyticsHelper.onEventWithLog(
									PayCompleteActivity.this,
									"pay_success_passport");
						}
						return false;
					}

				});
	}

	private void loadSuggestProducts() {
		Map<String, String> params = new HashMap<String, String>();
		// Both requests use the same escrow id from the intent, sent here under the plural
		// EscrowIDs key.
		params.put("EscrowIDs", escrowId);
		RequestManager
				.getRequest(HaitaoApplication.getContext())
				.startRequest(
						ApiEndpoints.getSuggestProductsUrl(),
						params,
						new EntityRequestCallback(HaitaoApplication.getContext(),
								SuggestProductsEntity.class, false) {
							@Override
							public boolean onRequestSuccess(
									IRequestResult requestResult) {
								SuggestProductsEntity suggestProductEntity = (SuggestProductsEntity) requestResult;
								// Suggestions replace the adapter's initially null items only when
								// this request succeeds.
								suggestAdapter.setItems(suggestProductEntity.data);
								return true;
							}
						});
	}

	private void showAddCustomDialog() {
		// The dialog has a single confirm button, and that button is its only path onward to the
		// clearing screen.
		CommonDialog dialog = DialogFactory.createSingleButtonDialog(this,
				false);
		dialog.setTitle(R.string.kindly_reminder);
		dialog.setSubTitle(R.string.tip_custom_info);
		dialog.setConfirmButton(getString(R.string.add_custom),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						openAddCustomClearing();
					}
				});
		dialog.show();
	}

	private void openAddCustomClearing() {
		AnalyticsHelper.onEventWithLog(this, "successful_payment_addpassport");
		Intent clearance = new Intent();
		clearance.setClass(this, AddCustomClearingActivity.class);
		// On the dialog path customInfo is never null, because the dialog is only shown after a
		// non-null result.
		if (null != customInfo) {
			clearance.putExtra("extra_data", customInfo);
		}
		// CLEAR_TOP brings an existing AddCustomClearingActivity forward instead of stacking
		// another copy.
		clearance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(clearance);
	}

	protected void shareOrder() {
		SocialShare.Builder builder = new SocialShare.Builder();
		// The defaults use the paid product's wap URL, subject and message info; Weibo, WeChat
		// Moments and SMS each replace part of them below.
		builder.copyText(shareProduct.getWapUrl())
				.title(shareProduct.getSubject())
				.text("刚在好物优品下单了这个宝贝，快来看看吧。")
				.url(shareProduct.getWapUrl())
				.messageFlag(ShareProduct.toMessageInfo(shareProduct))
				.customShare(new NoOpBuilderCallback() {
					@Override
					public void customizeWeibo(SocialShare.Builder builder) {
						// super runs first so the default customization is applied before the
						// Weibo text is replaced.
						super.customizeWeibo(builder);
						builder.text(String.format(
								"刚在好物优品下单了这个宝贝：%s 点击查看：%s  下载好物优品查看更多的好宝贝：%s @好物优品",
								shareProduct.getSubject(),
								shareProduct.getWapUrl(),
								ApiEndpoints.getDownloadUrl()));
					}

					@Override
					public void customizeWechatMoments(SocialShare.Builder builder) {
						super.customizeWechatMoments(builder);
						builder.title("刚在好物优品下单了这个宝贝："
								+ shareProduct.getSubject() + "。");
					}

					@Override
					public void customizeSms(SocialShare.Builder builder) {
						super.customizeSms(builder);
						builder.text(String.format(
								"刚在好物优品下单了这个宝贝%s 链接：%s",
								shareProduct.getSubject(),
								shareProduct.getWapUrl()));
					}
				});
		// The picture is loaded into the builder before show, matching the order used on the
		// receipt screen.
		ShareHelper.ImageHelper.loadImageInto(shareProduct.getPicture(),
				builder);
		builder.show(this);

	}

	@Override
	public String getPageName() {
		return getClass().getSimpleName();
	}

	@Override
	public void initTopView() {
		topView.setBackgroundColor(Color.WHITE);
		topView.setTitle("支付完成");
		topView.showLeftIcon();
		topView.setMessageHidden(true);
		topView.setRightIconBgDrawable(this.getResources().getDrawable(
				R.drawable.fenxiang_big_selector));
		// The left icon finishes the screen, the right icon opens the share, and message icon
		// clicks are ignored.
		topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
			@Override
			public void onLeftIconClick(View v) {
				finish();
			}

			@Override
			public void onMessageIconClick(View v) {

			}

			@Override
			public void onRightIconClick(View v) {
				shareOrder();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume so the page's referer code is restored whenever the user returns
		// here.
		setCurrentPageRefererCode(PageVersionMap.getVersion("PAY_COMPLETE"));
	}
}
