/*
 * Renders one product row of the shopping cart and lets the user edit its quantity. bind copies a
 * CartProductData into the inflated layout: it sets the dividers, promotion links, tax flag and
 * invalid-item styling, and chooses between the normal display and the quantity editor. In the
 * editor, the plus and minus buttons, the keyboard done action and typed text all read the number
 * through getNum. setNumber and the text watcher write it back into the bound product's edit-mode
 * number and refresh which buttons are enabled. bind must run before any quantity interaction,
 * because every listener reads cartProduct. setIsGlobalEditMode takes effect at the next bind.
 */
package com.seldalor.shopcart.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.ToastUtil;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.PromotionsItemData;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ShoppingCartProductItemView extends LinearLayout {
    private static final String TAG = ShoppingCartProductItemView.class.getSimpleName();
    @ViewInject(R.id.rootView)
    View rootView;
    @ViewInject(R.id.cbCartGoods)
    ImageView selectImage;
    @ViewInject(R.id.ivPic)
    ImageView picture;
    @ViewInject(R.id.layerPic)
    ImageView pictureLayer;
    @ViewInject(R.id.tvTitle)
    TextView title;
    @ViewInject(R.id.flag_free_tax)
    View freeTaxFlag;
    @ViewInject(R.id.tvSpecifications)
    TextView specifications;
    @ViewInject(R.id.ivStatus)
    TextView status;
    @ViewInject(R.id.tvPrice)
    TextView price;
    @ViewInject(R.id.tvNumber)
    TextView quantityText;
    @ViewInject(R.id.tvJia)
    View plusButton;
    @ViewInject(R.id.tvJian)
    View minusButton;
    @ViewInject(R.id.tvNum)
    EditText numEdit;
    @ViewInject(R.id.llEdit)
    LinearLayout editContainer;
    @ViewInject(R.id.tvReducePrice)
    TextView reducePrice;
    @ViewInject(R.id.lineDiscount)
    LinearLayout discountContainer;
    @ViewInject(R.id.containerPriceAndNum)
    private View priceAndNumContainer;
    @ViewInject(R.id.containerActivity)
    private View activityContainer;
    @ViewInject(R.id.containerDivider)
    private View containerDivider;
    @ViewInject(R.id.normalDivider)
    private View normalDivider;
    @ViewInject(R.id.invalidateDivider)
    private View invalidDivider;
    @ViewInject(R.id.margin_view)
    private View marginView;
    private Context context;
    /**
     * Null until bind; the keyboard listener, text watcher and button handlers all dereference it.
     */
    private CartProductData cartProduct;
    /**
     * Snapshot of cartProduct.isSelected() taken in bind and read only by updateSelectImage.
     */
    private boolean selected;
    /**
     * 是否处于“商品是否可以编辑”的全局模式，默认是false
     */
    private boolean globalEditMode = false;

    public ShoppingCartProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingCartProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShoppingCartProductItemView(Context context) {
        this(context, null);
    }

    /**
     * With a null context nothing is inflated or injected, so every view field stays null and any
     * later bind fails.
     */
    private void init(Context context) {
        if (null != context) {
            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_product, this);
            ViewUtils.inject(this, view);
            numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On done, a value above the max is clamped to the max with a toast, and 0
                    // gets a toast but keeps its text. For example, max 5 and typed 8 becomes "5".
                    // Returning true consumes the action, so the default done handling is skipped
                    // in both cases.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        int num = getNum();
                        if (num > cartProduct.getMaxBuyNum()) {
                            setNumber(cartProduct.getMaxBuyNum() + "");
                            ToastUtil.showToast(getOverMaxBuyPrompt());
                            return true;
                        } else if (num == 0) {
                            ToastUtil.showToast("超出可选范围");
                            return true;
                        }
                        // Rewriting the same text routes it through setNumber, which stores it and
                        // sets the changed-in-global-mode flag. Returning false lets the default
                        // done handling run.
                        setNumber(numEdit.getText().toString());
                        return false;
                    }
                    return false;
                }
            });

            numEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every text change, including the setText calls in bind and
                    // setNumber. Empty or non-numeric text is stored as "0" because getNum falls
                    // back to 0.
                    cartProduct.setEditModeNum(getNum() + "");
                    updateButtonState();
                }
            });
        }
    }

    public void setIsGlobalEditMode(boolean inGlobalEditMode) {
        this.globalEditMode = inGlobalEditMode;
    }

    /**
     * Both buttons are re-enabled first and then disabled by the bounds. With a max of 1 and a
     * count of 1, both end up disabled.
     */
    private void updateButtonState() {
        plusButton.setEnabled(true);
        minusButton.setEnabled(true);
        int num = getNum();
        if (num >= cartProduct.getMaxBuyNum()) {
            plusButton.setEnabled(false);
        }
        if (num <= 1) {
            minusButton.setEnabled(false);
        }
    }

    /**
     * Every toggled view is reset here, so a reused row does not keep state from the product it
     * showed before. A childPosition of 0 hides the top divider.
     */
    public void bind(CartProductData productData, int childPosition) {
        this.cartProduct = productData;
        containerDivider.setVisibility((childPosition == 0) ? View.GONE : View.VISIBLE);
        selectImage.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(this.cartProduct.getMarkdownText())) {
            reducePrice.setVisibility(View.VISIBLE);
            reducePrice.setText(this.cartProduct.getMarkdownText());
        } else {
            reducePrice.setVisibility(View.GONE);
        }
        final ArrayList<PromotionsItemData> promotionsItemDatas = this.cartProduct.getHasPromotions();
        // Promotion links appear only when the product's show flag, validate() and a non-empty
        // list all hold. The rows are cleared before being rebuilt, so rebinding does not stack
        // duplicate links.
        if (cartProduct.getIsShowPromotion() && productData.validate() && (null != promotionsItemDatas) && !promotionsItemDatas.isEmpty()) {
            this.activityContainer.setVisibility(VISIBLE);
            discountContainer.removeAllViews();
            for (int i = 0; i < promotionsItemDatas.size(); i++) {
                final PromotionsItemData pData = promotionsItemDatas.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_goods_view, discountContainer, false);
                discountContainer.addView(view);
                TextView tvDiscount = (TextView) view.findViewById(R.id.textDiscount);
                tvDiscount.setText(pData.getSubject());
                // Each link captures its own sale ID. When that ID is empty, a click only logs the
                // analytics event.
                final String activityId = pData.getSaleID();
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEventWithLog(v.getContext(), "cart_activity");
                        if (!TextUtils.isEmpty(activityId)) {
                            SearchFragmentActivity.launchWithActivityId(getContext(), activityId, null);
                        }
                    }
                });

            }
        } else {
            this.activityContainer.setVisibility(View.GONE);
        }
        // This divider depends only on whether the promotion list is empty, not on whether the
        // promotion container is actually shown.
        this.normalDivider.setVisibility(View.GONE);
        if ((null == promotionsItemDatas) || promotionsItemDatas.isEmpty()) {
            this.normalDivider.setVisibility(View.VISIBLE);
        } else {
            this.normalDivider.setVisibility(View.GONE);
        }
        // The margin view fills in only when the promotion container is hidden.
        if (this.activityContainer.getVisibility() == View.GONE) {
            this.marginView.setVisibility(View.VISIBLE);
        } else {
            this.marginView.setVisibility(View.GONE);
        }
        // Only the first comma-separated thumbnail is used, both as the view tag and as the image
        // URL. For example, "a.jpg,b.jpg" gives "a.jpg".
        picture.setTag(this.cartProduct.getPicturesThumb().split(",")[0]);

        RequestManager.getImageRequest(context)
                .startImageRequest(this.cartProduct.getPicturesThumb().split(",")[0], picture, ImageOptions
                        .getDefaultOption(context));
        String title = this.cartProduct.getSubject();
        this.title.setText(title);
        if ("TAX_PROTECTED".equals(cartProduct.getTradeType())) {
            freeTaxFlag.setVisibility(View.VISIBLE);
        } else {
            freeTaxFlag.setVisibility(View.GONE);
        }
        price.setText(context.getString(R.string.rmb_mark) + this.cartProduct.getPrice());
        quantityText.setText("x" + this.cartProduct.getQuantity());
        specifications.setText(this.cartProduct.getAttrInfoView());
        this.invalidDivider.setVisibility(View.GONE);
        // An invalid product gets a grey background, the picture overlay, the status label, its
        // invalid reason in place of the specifications, and an extra divider.
        if (!this.cartProduct.isInvalid()) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
            pictureLayer.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            price.setTextColor(Color.parseColor("#2D2D2D"));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#eeeeee"));
            pictureLayer.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            specifications.setText(this.cartProduct.getInvalidReason());
            price.setTextColor(Color.parseColor("#9b9b9b"));
            this.invalidDivider.setVisibility(View.VISIBLE);
        }
        // The edit mode is decided before the quantity text is set. Setting the text fires the
        // watcher, which normalises the stored number and refreshes the plus and minus state.
        updateEditMode(this.cartProduct.isInEditMode());
        numEdit.setText(this.cartProduct.getEditModeNum());
        this.selected = this.cartProduct.isSelected();
        updateSelectImage();
        updateCheckVisibility();
    }

    /**
     * Only the current row takes focus, with the cursor at the end. Every row receives the touch
     * listener, whichever row is current.
     */
    public void setEditMode(boolean isCurrentEdit, View.OnTouchListener listener) {
        if (isCurrentEdit) {
            numEdit.requestFocus();
            numEdit.setSelection(numEdit.getText().length());
        }
        numEdit.setOnTouchListener(listener);
    }

    /**
     * Runs last in bind, so for a valid product it hides the status label even where the earlier
     * styling showed it.
     */
    private void updateCheckVisibility() {
        if (!this.cartProduct.isInvalid()) {
            this.selectImage.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        } else {
            this.selectImage.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An invalid product keeps whatever icon the image already had. A disabled selector always
     * shows the selected icon, whatever the value of selected.
     */
    private void updateSelectImage() {
        if (!this.cartProduct.isInvalid()) {
            int stateIcon = selected ? R.drawable.common_selected : R.drawable.common_unselected;
            int icon = !selectImage.isEnabled() ? R.drawable.common_selected : stateIcon;
            selectImage.setImageResource(icon);
        }
    }

    /**
     * Precedence: invalid overrides everything, global edit mode overrides the product's own flag,
     * and otherwise the argument stands.
     */
    private void updateEditMode(boolean isEditMode) {
        // 失效商品不可编辑；否则若购物车处于全局编辑状态，所有有效商品都处于可编辑状态
        if (this.cartProduct.isInvalid() == true) {
            isEditMode = false;
        } else if (globalEditMode == true) {
            isEditMode = true;
        }
        if (isEditMode) {
            // 如果处于编辑状态
            editContainer.setVisibility(View.VISIBLE);
            this.title.setVisibility(View.GONE);
            this.priceAndNumContainer.setVisibility(View.GONE);
        } else {
            editContainer.setVisibility(View.GONE);
            this.title.setVisibility(View.VISIBLE);
            this.priceAndNumContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tvJian)
    public void onMinusClick(View view) {
        // Minus stops at 1, but still calls setNumber, which marks the product as changed. A count
        // of 0 is not raised and is written back as "0".
        int num = getNum();
        if (num > 1) {
            num = num - 1;
        }
        setNumber(num + "");
    }

    @OnClick(R.id.tvJia)
    public void onAddClick(View view) {
        // At or above the max, plus shows a toast and clamps the count. For example, with a max of
        // 3, a count of 5 becomes 3 and a count of 2 becomes 3.
        int num = getNum();
        if (num >= cartProduct.getMaxBuyNum()) {
            ToastUtil.showToast(getOverMaxBuyPrompt());
        }
        if (num < cartProduct.getMaxBuyNum()) {
            num += 1;
        } else {
            num = cartProduct.getMaxBuyNum();
        }
        setNumber(num + "");
    }

    @Override
    public boolean isInEditMode() {
        return editContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * If parsing the limit fails, both values stay 0. If only the stock fails, stock stays 0. The
     * per-limit message appears only when 0 < limit < stock: a limit of 2 with a stock of 10 names
     * 2. Otherwise the out-of-stock message is returned.
     */
    public String getOverMaxBuyPrompt() {
        int limitBuy = 0;
        int stock = 0;
        try {
            limitBuy = Integer.parseInt(cartProduct.getLimitBuy());
            stock = Integer.parseInt(cartProduct.getStock());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((limitBuy <= 0) || (limitBuy >= stock)) {
            return "超出库存数量啦";
        }
        return "最多购买" + limitBuy + "件";
    }

    /**
     * Any parse failure, including empty text, yields 0.
     */
    private int getNum() {
        int rst = 0;
        try {
            rst = Integer.parseInt(numEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * An empty string only replaces the text. Any other value is also stored on the product, which
     * is flagged as changed, and then the button states are refreshed.
     */
    private void setNumber(String num) {
        numEdit.setText(num);
        if (!TextUtils.isEmpty(num)) {
            cartProduct.setEditModeNum(num);
            cartProduct.setHasNumChangedInGlobalMode(true);
        }
        updateButtonState();
    }
}
