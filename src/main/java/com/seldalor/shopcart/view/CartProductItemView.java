/*
 * Shows one product row of the shopping cart. bindProduct fills the picture, title, price, spec,
 * promotion banner and validity hint from a CartProductData, and reads the row's selection state
 * from CartManager. Tapping the row opens the goods detail page for valid products, a long press
 * offers favorite or delete in a dialog, and the select icon writes its state back to CartManager.
 * An edit mode reveals plus and minus controls that change the quantity locally, between 1 and the
 * stock. Leaving edit mode sends the quantity to the server and refreshes the cart on success.
 * Every handler reads the product stored by bindProduct, so it must be bound before any
 * interaction.
 */
package com.seldalor.shopcart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.CartManager;
import com.seldalor.activity.CommonUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.PromotionsItemData;
import com.seldalor.goodsdetail.GoodsDetialActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartProductItemView extends LinearLayout {
    private Context context;
    /**
     * Local selection state, seeded from CartManager in bindProduct and flipped by each tap on the
     * select icon.
     */
    private boolean selected;

    @ViewInject(R.id.cbCartGoods)
    ImageView selectImg;

    @ViewInject(R.id.ivPic)
    ImageView picImage;

    @ViewInject(R.id.tvTitle)
    TextView titleText;

    @ViewInject(R.id.tvSpecifications)
    TextView specText;

    @ViewInject(R.id.ivStatus)
    ImageView statusImg;

    @ViewInject(R.id.tvRemind)
    TextView remindText;

    @ViewInject(R.id.tvPrice)
    TextView priceText;

    @ViewInject(R.id.tvNumber)
    TextView numberText;

    @ViewInject(R.id.tvJia)
    TextView plusBtn;

    @ViewInject(R.id.tvJian)
    TextView minusBtn;

    @ViewInject(R.id.tvNum)
    TextView quantityText;

    @ViewInject(R.id.tvEdit)
    TextView editText;

    @ViewInject(R.id.llEdit)
    LinearLayout editLayout;
    @ViewInject(R.id.llTop)
    RelativeLayout topLayout;
    @ViewInject(R.id.tvDiscount)
    TextView discountText;
    @ViewInject(R.id.ivNext)
    ImageView nextImg;

    private CartProductData product;
    /**
     * Created on the first edit commit and reused afterwards, so every later commit from this row
     * shares one callback instance.
     */
    private EntityRequestCallback requestCallback;

    public CartProductItemView(Context context) {
        this(context, null);
    }

    public CartProductItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public CartProductItemView(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        init(context);
    }

    private void init(Context paramContext) {
        if (paramContext != null) {
            this.context = paramContext;
            View localView = LayoutInflater.from(paramContext).inflate(R.layout.item_shopping_cart_goods, this);
            ViewUtils.inject(this, localView);
            setOrientation(LinearLayout.VERTICAL);
            // Returning true consumes the long press, so the ordinary click handler does not also
            // fire.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showActionDialog();
                    return true;
                }
            });
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRootClick(v);
                }
            });
        }
    }

    private void showActionDialog() {
        final Dialog actionDialog = new Dialog(this.context, R.style.bbsCustomDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cart_item_action, null);
        TextView collectTv = (TextView) dialogView.findViewById(R.id.collectTv);
        TextView deleteTv = (TextView) dialogView.findViewById(R.id.deleteTv);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before either action starts, whichever item was tapped.
                actionDialog.dismiss();
                switch (v.getId()) {
                    case R.id.collectTv:
                        // The product field is read when the listener runs, so the action applies
                        // to whatever product is bound at the time of the tap.
                        addToFavorite(product);
                        break;
                    case R.id.deleteTv:
                        removeProduct(product, true);
                        break;
                    default:
                        Log.e("", "showActionDialog : unknow view");
                }
            }
        };
        collectTv.setOnClickListener(clickListener);
        deleteTv.setOnClickListener(clickListener);
        actionDialog.setContentView(dialogView);
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.show();

    }

    private void addToFavorite(CartProductData product) {
        String productId = product.getProductID();
        // The shared loading flag is cleared just around the startRequest call and set back to
        // true as soon as that call returns.
        CommonUtil.showLoading = false;
        Map<String, String> localMap = new HashMap<>();
        localMap.put("ProductID", productId);
        RequestManager.getRequest(context)
                .startRequest(ApiEndpoints.ADD_FAVORITE_URL, localMap, new EntityRequestCallback(context, BaseHaitaoEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ToastUtil.showText(CartProductItemView.this.context.getString(R.string.soucang));
                        // Success and error both remove the item from the cart without asking,
                        // each with a different toast; on error the base callback's own handling
                        // also runs.
                        removeProduct(CartProductItemView.this.product, false);
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errno, String paramString) {
                        ToastUtil.showText(CartProductItemView.this.context.getString(R.string.yijinsoucang));
                        removeProduct(CartProductItemView.this.product, false);
                        return super.onRequestError(errno, paramString);
                    }
                });
        CommonUtil.showLoading = true;
    }

    private void removeProduct(CartProductData product, boolean isShowDialog) {
        CartManager localShoppingCart = CartManager.getInstance();
        // isShowDialog picks CartManager's confirming delete for the long-press menu or the direct
        // delete used after favoriting.
        String cartId = this.product.getCartID();
        if (isShowDialog) {
            localShoppingCart.deleteCartItemWithDialog(context, cartId);
        } else {
            localShoppingCart.deleteCartItem(context, cartId);
        }
    }

    public void bindProduct(CartProductData product) {
        this.product = product;

        final ArrayList<PromotionsItemData> promotionsItemDatas = this.product.getPromotions();
        if (promotionsItemDatas != null && promotionsItemDatas.size() > 0) {
            // Only the first promotion is shown, even when several are present.
            final PromotionsItemData pData = this.product.getPromotions().get(0);
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(CommonUtil.buildIconText(context, R.drawable.shopping_huiyou_default, pData.getSubject()));
            final String activityId = pData.getSaleID();
            // A null or empty sale id leaves the banner visible but not clickable, and hides the
            // arrow.
            boolean isClickable = !TextUtils.isEmpty(activityId);
            topLayout.setClickable(isClickable);
            topLayout.setVisibility(View.VISIBLE);
            nextImg.setVisibility(isClickable?View.VISIBLE:View.GONE);

            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again here because setOnClickListener makes the view clickable once
                    // more, which undoes the setClickable(false) above.
                    if (!TextUtils.isEmpty(activityId)) {
                        SearchFragmentActivity.start(getContext(), activityId, null);
                    }
                }
            });
        } else {
            // Both branches set the banner's visibility, so binding a product without promotions
            // clears a banner left by an earlier bind.
            topLayout.setVisibility(View.GONE);
            nextImg.setVisibility(View.GONE);
        }
        quantityText.setText(this.product.getQuantity());
        // Only the first comma-separated thumbnail is used: "a.jpg,b.jpg" tags and loads a.jpg.
        picImage.setTag(this.product.getPicturesThumb().split(",")[0]);
        RequestManager.getImageRequest(this.context).startImageRequest(this.product.getPicturesThumb()
                .split(",")[0], this.picImage, ImageOptions.getDefaultOption(this.context));
        String str2 = this.product.getSubject();
        Spanned spanned = null;
        // Tax-protected products get an icon in front of the title; every other trade type shows
        // plain text.
        if ("TAX_PROTECTED".equals(this.product.getTradeType())) {
            spanned = CommonUtil.buildIconText(this.context, R.drawable.com_baoshuiqu_default, str2);
            titleText.setText(spanned);
        } else {
            titleText.setText(str2);
        }
        priceText.setText(context.getString(R.string.rmb_mark) + this.product.getPrice());
        numberText.setText("x" + this.product.getQuantity());
        specText.setText(this.product.getAttrInfoView());
        // Invalid products show the status image and the server's invalid reason in place of
        // nothing.
        if (CartManager.isProductValid(product)) {
            statusImg.setVisibility(View.GONE);
            remindText.setVisibility(View.GONE);
        } else {
            statusImg.setVisibility(View.VISIBLE);
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(this.product.getInvalidReason());
        }
        // Each bind closes edit mode and restores the edit label and color, so an editor left open
        // earlier does not carry over.
        editLayout.setVisibility(View.GONE);
        editText.setText(context.getString(R.string.edit));
        editText.setTextColor(context.getResources().getColor(R.color.username_title));
        selected = CartManager.getInstance().isProductSelected(product);
        updateSelectState(true);
    }

    @OnClick({R.id.cbCartGoods})
    public void onSelectImgClick(View v) {
        selected = !selected;
        CartManager.getInstance().setProductSelected(selected, product);
        updateSelectState(false);
    }

    private void updateSelectState(boolean first) {
        if (first) {
            // only valid products can be selected
            boolean result = CartManager.isProductValid(product);
            selectImg.setEnabled(result);
            selectImg.setVisibility(result ? View.VISIBLE : View.GONE);
        }
        int i = selected ? R.drawable.shopping_xuanzhe_highlighted : R.drawable.shopping_xuanzhe_default;
        int j = selectImg.isEnabled() ? i : R.drawable.shopping_xuanzhe_disabled;
        selectImg.setImageResource(j);
    }

    @OnClick({R.id.tvEdit})
    public void onEditClick(View v) {
        // isShown is true only when the panel and all its ancestors are visible; in that case this
        // tap commits the edit.
        if (editLayout.isShown()) {
            editLayout.setVisibility(View.GONE);
            editText.setText(this.context.getString(R.string.edit));
            editText.setTextColor(this.context.getResources().getColor(R.color.username_title));
            if (this.requestCallback == null) {
                this.requestCallback = new EntityRequestCallback(this.context, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // A null result skips the cart refresh.
                        if (requestResult != null) {
                            CartManager.getInstance().refreshCart();
                        }
                        return false;
                    }
                };
            }
            // Sends the quantity from the text, which the plus and minus handlers keep equal to
            // the product's quantity.
            CartManager.updateQuantity(context, product.getCartID(), quantityText.getText().toString(), requestCallback);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            editText.setText(this.context.getString(R.string.complete));
            editText.setTextColor(this.context.getResources().getColor(R.color.red_price));
            // The quantity text and the stock must both parse as integers, or Integer.parseInt
            // throws. The colors reflect the bounds on entry: with quantity 1 and stock 3, minus
            // turns grey and plus stays active.
            int num = Integer.parseInt(quantityText.getText().toString());
            if (num <= 1) {
                minusBtn.setTextColor(context.getResources().getColor(R.color.text_hui));
            } else {
                minusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            }
            if (num >= Integer.parseInt(this.product.getStock())) {
                plusBtn.setTextColor(context.getResources().getColor(R.color.text_hui));
            } else {
                plusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            }

        }
    }

    @OnClick({R.id.tvJian})
    public void onMinusClick(View v) {
        int num = Integer.parseInt(quantityText.getText().toString());
        // The quantity never goes below 1: at 1 the tap only greys the minus button. Example: 3
        // becomes 2 and both buttons are set active.
        if (num <= 1) {
            minusBtn.setTextColor(context.getResources().getColor(R.color.text_hui));
        } else {
            minusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            plusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            num--;
            // Only the local product and the text change; nothing is sent until edit mode is
            // closed.
            product.setQuantity(num + "");
            quantityText.setText(num + "");
        }
    }

    @OnClick({R.id.tvJia})
    public void onAddClick(View v) {
        int num = Integer.parseInt(quantityText.getText().toString());
        // Example: with stock 5 and quantity 5, plus turns grey and a toast appears instead of an
        // increment; with quantity 4 it becomes 5.
        if (num >= Integer.parseInt(this.product.getStock())) {
            plusBtn.setTextColor(context.getResources().getColor(R.color.text_hui));
            ToastUtil.showTextRes(R.string.maxed);
        } else {
            plusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            minusBtn.setTextColor(context.getResources().getColor(R.color.text_email_title));
            num++;
            this.product.setQuantity(num + "");
            quantityText.setText(num + "");
        }
    }

    public void onRootClick(View v) {
        // Taps on invalid products are ignored.
        if (CartManager.isProductValid(this.product)) {
            Intent intent = new Intent(context, GoodsDetialActivity.class);
            intent.putExtra("ProductID", product.getProductID());
            context.startActivity(intent);
        }
    }
}
