/*
 * Card for one on-sale product on a live detail page. bindData stores a GoodsListItem, fills the
 * views from it and sets the local collected flag from the item's IsFavorite value. Tapping the
 * collection count toggles the favourite state. The count, the icon and the item are updated at
 * once, and then a cancel or favourite request is sent. Tapping the message view opens a chat with
 * the seller after a login check, and tapping the card opens the product detail page. goodsItem
 * and collected are shared by bindData, the click handlers and the request callbacks.
 */
package com.seldalor.live.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.ProductCollectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class TaoLiveDetailItemView extends LinearLayout {
    @ViewInject(R.id.goods_pic_img)
    public ImageView goodsPicView;// 商品图
    @ViewInject(R.id.goods_title_tv)
    public TextView titleView;// 商品标题
    @ViewInject(R.id.estimated_price_tv)
    public TextView estimatedPriceView;// 商品价格
    @ViewInject(R.id.tvMessageNum)
    public TextView messageNumView;// 信息数
    @ViewInject(R.id.tvCollection)
    public TextView collectionView;// 收藏数
    private Context context;// 上下文
    private GoodsListItem goodsItem;// 在售商品列表子项

    /**
     * Mirrors the item's favourite state. bindData sets it from the item, and the click handler
     * flips it before the server answers.
     */
    private boolean collected = false;

    public TaoLiveDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public TaoLiveDetailItemView(Context context) {
        this(context, null);
        // initLayout uses its parameter, not this field, so assigning the field after this(...)
        // does not affect inflation; the two-argument constructor leaves it unset.
        this.context = context;
    }

    private void initLayout(Context context) {
        if (context != null) {
            setOrientation(LinearLayout.VERTICAL);
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_goods_new, this);
            ViewUtils.inject(this, view);
            setBackgroundResource(R.color.white);

            setClickListeners();
        }
    }

    // 关注商品
    @OnClick({
            R.id.tvCollection
    })
    public void handleFanBtnCLick(View v) {
        // Does nothing before bindData, or when the product id is null; the TextUtils check below
        // also rejects an empty id.
        if (goodsItem == null || goodsItem.getProductID() == null) {
            return;
        }
        final String productId = goodsItem.getProductID();
        if (TextUtils.isEmpty(productId))
            return;

        // Counted for every valid tap, including taps from logged-out users.
        AnalyticsHelper.onEventCount(getContext(), "live_detail_fav");
        // Logged-out taps open the login dialog for result code 6001 and stop there; the tap is
        // not replayed. The cast requires the view's context to be an Activity.
        if (!PageHelper.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(getContext(), LoginDialogActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) getContext()).startActivityForResult(intentLogin, 6001);
            return;
        }

        // Un-collect path. The new count is read from the label text, not from the item. Label "5"
        // becomes "4" and the item's favourites becomes "4". Label "1" gives 0, so the generic
        // collection string is shown and favourites is set to "0". When the label already shows
        // that string, parseInt throws, the error is logged and the count stays as it is, while
        // the icon still changes.
        if (collected) {
            collected = false;
            try {
                if (Integer.parseInt(collectionView.getText().toString()) - 1 <= 0) {
                    collectionView.setText(getContext().getString(R.string.collection));
                    goodsItem.setFavorites("0");
                } else {
                    goodsItem
                            .setFavorites("" + (Integer.parseInt(collectionView.getText().toString()) - 1));
                    collectionView.setText("" + (Integer.parseInt(collectionView.getText().toString()) - 1));
                }
            } catch (Exception e) {
                DebugLog.e("TaoLiveDetailItemView", "数字转换出错", e);
            }
            // Flag and icon change before the request. Only the success callback is overridden
            // here; it clears IsFavorite, posts ProductCollectEvent and toasts the server message.
            updateCollectionIcon(false);
            // Cleared just around startRequest and restored as soon as that call returns, not when
            // the response arrives.
            PageHelper.enabled = false;
            RequestManager.getRequest(getContext(), "liveDetailRequestTag").startRequest(
                    ApiEndpoints.getCancelFavoriteProductUrl(),
                    buildProductParams(productId),
                    new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            collected = false;
                            goodsItem.setIsFavorite("false");
                            ProductCollectEvent.postEmpty();
                            BaseHaitaoEntity result = (BaseHaitaoEntity) requestResult;
                            ToastUtil.showToast(result.msg);
                            return false;
                        }
                    });
            PageHelper.enabled = true;
        } else {
            // Collect path, run through LoginCommandManager. Here the count comes from the item's
            // favourites, not the label. Favourites "4" sets both the label and the item to "5". A
            // null or non-numeric value throws, which is logged, and leaves the count unchanged.
            // IsFavorite becomes "true" before the request; in the other branch it is cleared only
            // on success.
            LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                @Override
                public void execute() {
                    collected = true;
                    goodsItem.setIsFavorite("true");
                    try {
                        // True only for a negative stored count. For example, "-3" gives -2, so
                        // the label resets to the collection string and favourites to "0".
                        if (Integer.parseInt(goodsItem.getFavorites()) + 1 <= 0) {
                            collectionView.setText(getContext().getString(R.string.collection));
                            goodsItem.setFavorites("0");
                        } else {
                            collectionView.setText("" + (Integer.parseInt(goodsItem.getFavorites()) + 1));
                            goodsItem.setFavorites(""
                                    + (Integer.parseInt(goodsItem.getFavorites()) + 1));
                        }
                    } catch (Exception e) {
                        DebugLog.e("TaoLiveDetailItemView", "数字转换出错", e);
                    }
                    updateCollectionIcon(true);
                    PageHelper.enabled = false;
                    RequestManager
                            .getRequest(getContext(), "liveDetailRequestTag")
                            .startRequest(
                                    ApiEndpoints.getFavoriteProductUrl(),
                                    buildProductParams(productId),
                                    new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                                        @Override
                                        public boolean onRequestSuccess(IRequestResult requestResult) {
                                            collected = true;
                                            BaseHaitaoEntity result = (BaseHaitaoEntity) requestResult;
                                            ToastUtil.showToast(result.msg);
                                            return false;
                                        }
                                    });
                    PageHelper.enabled = true;
                }
            });
        }
    }

    /**
     * 更新收藏状态
     * 
     * @param isCollected 当前状态
     */
    private void updateCollectionIcon(boolean isCollected) {
        if (isCollected) {
            // Bounds are set explicitly because setCompoundDrawables draws using the drawable's
            // own bounds, which would otherwise be empty.
            Drawable drawable = getResources().getDrawable(R.drawable.home_guanzhu2_highlighted);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collectionView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.live_watch_default2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            collectionView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * get请求参数生成
     * 
     * @param productId
     * @return request params
     */
    private static Map<String, String> buildProductParams(String productId) {
        // A fresh map on each call with the single key ProductID, used for both the favourite
        // request and the cancel request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        return params;
    }

    // 绑定数据。
    public void bindData(GoodsListItem goodItem) {
        if (goodItem != null) {
            this.goodsItem = goodItem;// 绑定数据。

            // Only the exact string "true" counts as favourited; null or any other text clears the
            // flag.
            if ("true".equals(goodItem.getIsFavorite())) {
                collected = true;
                updateCollectionIcon(true);
            } else {
                collected = false;
                updateCollectionIcon(false);
            }

            // Only the exact string "0" swaps in the generic collection label; any other value,
            // including null, is passed straight to setText.
            if ("0".equals(goodItem.getFavorites())) {
                collectionView.setText(getContext().getString(R.string.collection));
            } else {
                collectionView.setText(goodItem.getFavorites());
            }

            // Fixed text, no longer a message count.
            messageNumView.setText("咨询买手");

            // If formatting throws, the error is logged and the price view keeps whatever text it
            // already had.
            try {
                estimatedPriceView.setText(getResources().getString(R.string.rmb_mark)
                        + CommonUtil.formatPrice(goodsItem.getFinalPrice()));// 设置价格。
            } catch (Exception e) {
                DebugLog.e("TaoLiveDetailItemView", "数字转换出错", e);
            }

            // The URL is loaded only when Pictures is non-null, yet it is taken from
            // PicturesThumb. For "a.jpg,b.jpg" only "a.jpg" is requested. An empty or null
            // thumbnail leaves the array empty, so no request is made and the old image stays.
            if (goodsItem.getPictures() != null) {
                String[] pics_url = new String[0];
                if (goodsItem.getPicturesThumb() != null && !goodsItem.getPicturesThumb().equals("")) {
                    pics_url = goodsItem.getPicturesThumb().split(",");
                }
                if (pics_url != null && pics_url.length > 0) {
                    RequestManager
                            .getImageRequest(getContext())
                            .startImageRequest(pics_url[0], goodsPicView,
                                    ImageOptions.getDefaultOption(getContext()));
                }
            }
            titleView.setText(goodsItem.getSubject());// 设置标题
        }
    }

    @OnClick({
            R.id.tvMessageNum
    })
    public void handleMsgClick(View v) {
        AnalyticsHelper.onEventWithLog(getContext(), "live_detail_ContactTheSeller");
        // Stops when requireLogin reports that the user is not logged in.
        if (!PageHelper.requireLogin(getContext())) {// 判断登录。
            return;
        }
        // Chat opens only when the seller's member id is known. The extras name the seller and
        // carry a product message built from the item.
        if (goodsItem != null && goodsItem.getMemberID() != null) {
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("userId", goodsItem.getMemberID());// 要跟谁聊天。
            intent.putExtra("NickName", goodsItem.getNickName());
            intent.putExtra("MemberRole", "Seller");
            intent.putExtra("IDefineMessageFlag", ChatMessageUtils.productMessageFromListItem(goodsItem));

            getContext().startActivity(intent);
        }
    }

    private void setClickListeners() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-card tap. It opens the product only when a non-empty id exists, then logs
                // analytics through the context field.
                if (goodsItem != null && !TextUtils.isEmpty(goodsItem.getProductID())) {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("ProductID", goodsItem.getProductID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                    AnalyticsHelper.onEventWithLog(context, "live_detail_product");
                }
            }
        });
    }
}
