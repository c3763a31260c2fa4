/*
 * Runs the product detail bottom bar: a status label, contact-seller and favourite entries, and
 * two buttons whose roles depend on whether the product is a group-buy. bindGoods stores the
 * entity, labels the buttons, routes their clicks to onClick and disables buying when a status
 * applies. The buttons either open a SkuBuyDialog anchored at the bottom of the root view given to
 * setRootView, or, for a group-buy purchase, add one unit to the cart through a login command and
 * go to order confirmation. The SKU chosen in the dialog is kept in fields and restored the next
 * time a dialog opens. onClick reads goodsItem, which is set by bindGoods, and showPopWindow does
 * nothing until setRootView has been called.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CartRequestHelper;
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.ProductFavoriteHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.SkuBuyDialog;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.pay.orderconfirm.OrderConfirmActivity;

public class ProductBottomView extends LinearLayout implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private TextView statusText;
    private LinearLayout contactLayout;
    private LinearLayout collectionLayout;
    private ImageView collectionImage;
    private Button leftButton;
    private Button rightButton;
    /**
     * Holds the bound entity; showPopWindow builds each dialog from its data.
     */
    private GoodsDetailEntity detailEntity;
    private GoodsListItem goodsItem;
    /**
     * Mirrors the favourite state passed to setCollectCheckStatus, and the favourite click reads
     * it.
     */
    private boolean collectChecked;
    private String refererCodes;
    private SkuBuyDialog popWindow;
    private View rootView;
    private CartRequestHelper cartRequest;
    private String firstAttrName;
    /**
     * An index of -1 with a null name means nothing is selected yet. The dialog listener writes
     * these four fields, and they are passed back through restoreSelection.
     */
    private int firstAttrIndex = -1;
    private String secondAttrName;
    private int secondAttrIndex = -1;

    public ProductBottomView(Context context) {
        super(context);
        initViews();
    }

    public ProductBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.product_bottom_layout, this);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        contactLayout = (LinearLayout) view.findViewById(R.id.tvContact);
        collectionLayout = (LinearLayout) view.findViewById(R.id.tvCollection);
        // Searches from this view rather than the inflated view, which finds the same child
        // because the layout was attached to this view.
        collectionImage = (ImageView) findViewById(R.id.collectionImg);
        leftButton = (Button) view.findViewById(R.id.leftBtn);
        rightButton = (Button) view.findViewById(R.id.rightBtn);
        cartRequest = new CartRequestHelper();
    }

    public void bindGoods(GoodsDetailEntity entity) {
        if (entity != null && entity.getData() != null) {
            detailEntity = entity;
            goodsItem = entity.getData();
            // For a group-buy, the left button is a normal purchase and the right button starts a
            // group purchase. Otherwise the left button adds to the cart and the right button buys
            // now.
            if (goodsItem.isGroupBuyProduct()) {
                leftButton.setText(R.string.normal_buy);
                rightButton.setText(R.string.start_batch_purchase);
            } else {
                leftButton.setText(R.string.inCar);
                rightButton.setText(R.string.buyNow);
            }
            // Click listeners are attached only after a non-null entity with data has been stored,
            // so button clicks always find goodsItem set.
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            contactLayout.setOnClickListener(this);
            collectionLayout.setOnClickListener(this);
            setGoodsStatus(goodsItem);
        }
    }

    private void setGoodsStatus(GoodsListItem data) {
        if (data != null) {
            // -1 marks that no status applies.
            int visible = -1;
            int statusTxt = -1;
            // Later checks override earlier ones: stock "0" wins over "OFF", which wins over the
            // cast status. For example, an ENDED item that is also OFF with stock "0" shows
            // sold-all. ENDED only counts when the config's buy-in-ended flag is "N".
            if ("WAITING".equals(data.getCastStatus())) {
                visible = View.VISIBLE;
                statusTxt = R.string.product_status_waiting;
            } else if ("ENDED".equals(data.getCastStatus())
                    && "N".equals(ConfigManager.getInstance().getConfigDetailData().getBuyInEnded())) {
                visible = View.VISIBLE;
                statusTxt = R.string.product_status_end;
            }
            if ("OFF".equals(data.getStatus())) {
                visible = View.VISIBLE;
                statusTxt = R.string.product_status_off;
            }
            if ("0".equals(data.getStock())) {
                visible = View.VISIBLE;
                statusTxt = R.string.product_status_sold_all;
            }

            // When any status matched, the label is shown and both buy buttons are disabled;
            // otherwise these views are not touched.
            if (visible != -1 && statusTxt != -1) {
                statusText.setVisibility(visible);
                statusText.setText(statusTxt);
                leftButton.setEnabled(false);
                rightButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Dialog type 1 is buying and type 2 is adding to the cart, so for a group-buy the
                // left button opens a plain purchase dialog.
                if (goodsItem.isGroupBuyProduct()) {
                    AnalyticsHelper.onEvent2(getContext(), "product_detail_buy");
                    showPopWindow(1);
                } else {
                    AnalyticsHelper.onEvent2(getContext(), "product_detail_addtocart");
                    showPopWindow(2);
                }
                break;
            case R.id.rightBtn:
                if (goodsItem.isGroupBuyProduct()) {
                    // A group purchase skips the SKU dialog and uses the groupon's activity id
                    // directly.
                    final String activityId = goodsItem.getGroupon().getActivityId();
                    goodsItem.getGroupon().getGrouponUrl();
                    // The cart request is wrapped in a LoginCommand and handed to
                    // LoginCommandManager instead of being sent at once.
                    LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                        @Override
                        public void execute() {
                            // Adds quantity "1" with empty strings for the two middle arguments.
                            // The returned cart is marked buy-now and passed, with the activity id
                            // and referer codes, to OrderConfirmActivity.
                            cartRequest.addToCart(goodsItem.getProductID(), "1", "", "", activityId, new CartRequestHelper.CartLoadedCallback() {
                                @Override
                                public void onLoaded(CartListEntity data) {
                                    Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
                                    data.setBuyNow(true);
                                    intent.putExtra("checkOutList", data);
                                    intent.putExtra("extra_activity_id", activityId);
                                    intent.putExtra("Hm_Source", refererCodes);
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                    });
                } else {
                    AnalyticsHelper.onEvent2(getContext(), "product_detail_buy");
                    showPopWindow(1);
                }
                break;
            case R.id.tvCollection:
                // A checked state calls addFavorite, and an unchecked state calls
                // addFavoriteWithReferer with the referer codes.
                if (collectChecked) {
                    ProductFavoriteHelper.addFavorite(getContext(), goodsItem.getProductID());
                } else {
                    ProductFavoriteHelper.addFavoriteWithReferer(getContext(), goodsItem.getProductID(), refererCodes);
                }
                break;
            case R.id.tvContact:
                // Opens chat only when PageHelper.requireLogin returns true and the item has a
                // member id. The chat gets the seller's nickname, the role "Seller" and a product
                // message built from the item.
                if (PageHelper.requireLogin(getContext())) {
                    if (goodsItem != null && goodsItem.getMemberID() != null) {
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("userId", goodsItem.getMemberID());
                        intent.putExtra("NickName", goodsItem.getNickName());
                        intent.putExtra("MemberRole", "Seller");
                        intent.putExtra("IDefineMessageFlag", ChatMessageUtils.productMessageFromListItem(goodsItem));
                        getContext().startActivity(intent);
                    }

                }
                break;
            default:
                break;
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void showPopWindow(int type) {
        // Ignored when there is no root view or a dialog is already showing, so repeated taps do
        // not stack dialogs; otherwise a new dialog is created on each call.
        if (rootView != null && !isPopWindowShowing()) {
            popWindow = new SkuBuyDialog(getContext(), detailEntity.getData(), type);
            popWindow.setFocusable(true);
            popWindow.setSource(refererCodes);
            SkuBuyDialog.SelectionListener popWindowListener = new SkuBuyDialog.SelectionListener() {
                @Override
                public void onPreShow() {
                    // setFillAfter keeps the root view in its shrunk state after the animation;
                    // onDismissed then plays the reverse animation.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lessen);
                    animation.setFillAfter(true);
                    rootView.startAnimation(animation);
                }

                @Override
                public void onDismissed(int commitType) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.reduction);
                    animation.setFillAfter(true);
                    rootView.startAnimation(animation);
                }

                @Override
                public void onSelectionChanged(int firstID, String firstName, int secondID, String secondName) {
                    // Saves the selection so that the next dialog opened by showPopWindow starts
                    // from it.
                    firstAttrIndex = firstID;
                    firstAttrName = firstName;
                    secondAttrIndex = secondID;
                    secondAttrName = secondName;

                }
            };
            popWindow.setListener(popWindowListener);
            // The first call passes -1 indices and null names, and later calls pass the last saved
            // selection.
            popWindow.restoreSelection(firstAttrIndex, firstAttrName, secondAttrIndex, secondAttrName);
            popWindow.setAnimationStyle(R.style.myDialogStyle);
            popWindow.update();
            // Anchors the dialog at the bottom of the root view's window with no offset.
            popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isPopWindowShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    public void dismissPopWindow() {
        if (isPopWindowShowing()) {
            popWindow.dismiss();
        }
    }

    public void setRefererCodes(String refererCodes) {
        this.refererCodes = refererCodes;
    }

    public void setCollectCheckStatus(boolean isChecked) {
        collectChecked = isChecked;
        // Only updates the flag and the icon; it does not call the favourite helper.
        collectionImage.setImageResource(isChecked ? R.drawable.common_collection_select : R.drawable.common_collection_normal);
    }
}
