/*
 * Shows a full-screen purchase popup where a shopper picks up to two attribute values and a
 * quantity for one product, then buys now or adds to the cart. The constructor inflates the
 * layout, initViews wires the views, and bindGoods builds one CheckBox per comma-separated
 * attribute value and fills in price, stock and purchase limit. Checking a box goes through
 * AttrCheckListener to onFirstAttrChecked or onSecondAttrChecked, which update
 * firstIndex/secondIndex, disable value combinations without stock, and refresh stock, price and
 * picture. The submit buttons run checkAndCommit, which validates the selection before commit
 * either sends a cart request and opens OrderConfirmActivity (type 1) or adds to the cart while an
 * image flies to the cart icon (type 2). dismiss reports resultType and the selection to the
 * SelectionListener and posts an AttrSelection event.
 */
package com.seldalor.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.config.entity.StartUpData;
import com.seldalor.entity.AddCartData;
import com.seldalor.entity.AttrInfoItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.SkuInfoItem;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.SkuPicture;
import com.seldalor.pay.orderconfirm.OrderConfirmActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.product.SkuImagesActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SkuBuyDialog extends PopupWindow implements View.OnClickListener {
    /**
     * Routes a check change to the handler for its row, using the index captured when the box was
     * created. It refreshes price and picture only after that handler has updated
     * firstIndex/secondIndex, so both refreshes read the new selection.
     */
    class AttrCheckListener implements CompoundButton.OnCheckedChangeListener {
        int index;        //属性值在列表中的索引
        boolean firstAttr;      //true      第一项属性的值  false      第二项属性的值

        /**
         * index is the value's position in firstValues or secondValues and in its FlexboxLayout,
         * which must stay aligned.
         */
        public AttrCheckListener(int index, boolean isFirstAttr) {

            this.index = index;
            this.firstAttr = isFirstAttr;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (firstAttr) {
                onFirstAttrChecked(index, buttonView, isChecked);
            } else {
                onSecondAttrChecked(index, buttonView, isChecked);
            }
            refreshPrice();
            refreshSkuPicture();
        }
    }

    /**
     * Callbacks for the host screen. onPreShow runs before the popup appears. onDismissed receives
     * resultType: -1 when closed without completing, 1 after buy-now and 2 after add-to-cart.
     * onSelectionChanged receives the indices and value strings, with "" for a row at -1.
     */
    public interface SelectionListener {
        public void onSelectionChanged(int firstValueIndex, String firstValue, int secondValueIndex, String secondValue);

        void onPreShow();

        void onDismissed(int resultType);
    }

    /**
     * One entry per attribute value. enabled is the availability computed from SKU stock, and
     * refreshAttrEnabled copies it onto the matching CheckBox.
     */
    class AttrValueHolder {
        String value;

        boolean enabled = true;
    }


    private Activity activity;
    /**
     * With type 3 the main button commits as type 1 and the extra button as type 2; see onClick.
     */
    private int selectedType = -1; //1表示直接跳转收银台,2表示添加购物车，3两个同时存在
    private SelectionListener listener;
    /**
     * Created last in the constructor and used only by commit for buy-now requests.
     */
    private CartRequestHelper cartRequestHelper;
    private GoodsListItem goodsItem;
    private String productId;
    private ArrayList<AttrInfoItem> attrInfos;
    private ArrayList<SkuInfoItem> skuInfos;

    /**
     * addCartDone and animating together decide who dismisses after add-to-cart. Whichever of the
     * cart response or the fly animation finishes last closes the popup. Both start true, so when
     * no animation runs the success handler dismisses directly.
     */
    private boolean addCartDone = true;
    private boolean animating = true;
    private ImageView picView;
    private TextView titleText;
    private TextView priceText, maxNumText;
    private TextView firstAttrNameText;
    private TextView secondAttrNameText;
    private TextView stockText;
    private Button submitButton;
    private Button secondSubmitButton;  //加购
    private View dialogView;
    private FlexboxLayout firstAttrContainer;
    private FlexboxLayout secondAttrContainer;
    private EditText numEdit;
    private View minusText;
    private View plusText;
    private View minusIcon;
    private View plusIcon;
    private LinearLayout firstAttrLayout;
    private LinearLayout secondAttrLayout;
    private RelativeLayout rootLayout;
    private ImageView flyImage;
    private View deleteView;
    private String source;

    /**
     * The currently checked box of each row, kept so the handler can uncheck it when another value
     * is picked. This makes each row behave like a single-choice group.
     */
    private CheckBox selectedFirstBox = null;
    private CheckBox selectedSecondBox = null;
    private int firstIndex = -1;     //第一项属性 选择过的项目 索引
    private int secondIndex = -1;    //第二项属性 选择过的项目 索引

    private ArrayList<AttrValueHolder> firstValues = new ArrayList<AttrValueHolder>();
    private ArrayList<AttrValueHolder> secondValues = new ArrayList<AttrValueHolder>();

    /**
     * Stays -1 only until bindGoods. 0 means no purchase limit, and a positive value caps the
     * quantity together with stock in getMaxBuyNum.
     */
    private int limitBuy = -1;
    /**
     * Stock shown and used for the quantity cap. It holds product-level stock until an in-stock
     * SKU is matched, and is reset to product stock when a selection is cleared.
     */
    private int stock = 0;
    /**
     * Number of attributes. Only the first two are read, and the branches handle 0, 1 and 2.
     */
    private int attrCount = 0;
    /**
     * Window coordinates {x, y} of the cart icon, read once on the first show over a
     * ProductDetailActivity. When null, add-to-cart skips the fly animation.
     */
    private int[] cartLocation;
    /**
     * mainPicUrl is the product's first picture. currentPicUrl is the full-size URL of the picture
     * being shown and picks the starting page in showSkuPictures.
     */
    private String mainPicUrl;
    private String currentPicUrl;
    /**
     * Cached start-up config flag; see isShowSkuPrice.
     */
    private String showSkuPrice;
    /**
     * Parallel URL and label lists for the picture gallery. They are built lazily on the first
     * picture tap and released in dismiss.
     */
    private ArrayList<String> skuPicUrls;
    private ArrayList<String> skuPicNames;
    private int resultType;

    /**
     * context must be an Activity, because it is cast without a check. initViews must run before
     * bindGoods, which writes into the views it finds. The single-value auto-selection must run
     * after bindGoods, which fills firstValues and secondValues.
     */
    public SkuBuyDialog(Context context, GoodsListItem item, int type) {
        super(context);
        this.selectedType = type;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = (Activity) context;
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_buy, null);
        setContentView(dialogView);
        setOutsideTouchable(true);

        initViews();
        bindGoods(item);

        // 在只有一个属性值的情况下,默认选中该选项
        if (this.firstIndex == -1 && this.firstValues.size() == 1) {
            String temp = this.firstValues.get(0).value;
            this.selectAttrValue(firstAttrContainer,temp);
        }

        // 在只有一个属性值的情况下,默认选中该选项
        if (this.secondIndex == -1 && this.secondValues.size() == 1) {
            String temp = this.secondValues.get(0).value;
            this.selectAttrValue(secondAttrContainer, temp);
        }

        cartRequestHelper = new CartRequestHelper();

    }

    /**
     * 推荐来源
     */
    public void setSource(String refererCodes) {
        this.source = refererCodes;
    }

    /**
     * Sets the index and then checks the box whose text equals the given name; the listener sets
     * the same index again. If no box text matches, every box in that row ends up unchecked. A
     * negative index leaves that row untouched.
     */
    public void restoreSelection(int firstIndex, String firstAttrName, int secondIndex, String secondAttrName) {
        DebugLog.d("UserBuyDialog", firstIndex + "  , " + firstAttrName + " ; " + secondIndex + "  , " + secondAttrName);
        if (firstIndex >= 0) {
            this.firstIndex = firstIndex;
            selectAttrValue(firstAttrContainer, firstAttrName);
        }
        if (secondIndex >= 0) {
            this.secondIndex = secondIndex;
            selectAttrValue(secondAttrContainer, secondAttrName);
        }
    }

    /**
     * Expects every child of the container to be a FrameLayout whose first child is the CheckBox
     * from the item layout. Unchecking the other boxes fires their listeners, which clears the
     * previous selection of that row.
     */
    private void selectAttrValue(FlexboxLayout pView, String firstName) {
        if (pView == null || firstName == null) return;
        int count = pView.getChildCount();
        FrameLayout frameLayout;
        for (int i = 0; i < count; i++) {
            frameLayout = (FrameLayout) pView.getChildAt(i);
            CheckBox cb = (CheckBox) frameLayout.getChildAt(0);
            String temp = cb.getText().toString();
            DebugLog.d("UserBuyDialog", firstName + "  , " + temp);

            if (firstName.equals(temp)) {
                DebugLog.d("UserBuyDialog", " firstName.equals(temp)");
                cb.setEnabled(true);
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
    }

    public void setListener(SelectionListener l) {
        this.listener = l;
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Reset before each show, so a later dismiss with no completed purchase reports -1.
        resultType = -1;
        if (listener != null) {
            listener.onPreShow();
        }
        super.showAtLocation(parent, gravity, x, y);
        // Runs after the popup is shown and only while no location is cached, so the cart icon is
        // looked up once per dialog.
        if (cartLocation == null && activity instanceof ProductDetailActivity) {
            cartLocation = ((ProductDetailActivity) activity).getCartIconLocation();
        }
    }

    @Override
    public void dismiss() {
        // The listener and the EventBus receive the selection after the window closes. A row with
        // no selection sends index -1 and name "", so the host can call restoreSelection with it
        // later.
        super.dismiss();
        String firstAttrName = "";

        String secondAttrName = "";

        if (firstIndex != -1) {
            firstAttrName = firstValues.get(firstIndex).value;
        }
        if (secondIndex != -1) {
            secondAttrName = secondValues.get(secondIndex).value;
        }
        if (listener != null) {
            listener.onDismissed(resultType);
            listener.onSelectionChanged(firstIndex, firstAttrName, secondIndex, secondAttrName);
        }
        EventBus.getDefault().post(new AttrSelection(firstIndex, firstAttrName, secondIndex, secondAttrName));
        // skuPicNames is built together with skuPicUrls, so both are non-null here. Clearing them
        // makes the next picture tap rebuild the lists.
        if (skuPicUrls != null) {
            skuPicUrls.clear();
            skuPicUrls = null;

            skuPicNames.clear();
            skuPicNames = null;

        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btSubmit) {
            // Type 3 means both actions are offered, and this main button then acts as buy-now
            // (type 1).
            checkAndCommit(selectedType != 3 ? selectedType : 1);


        } else if (i == R.id.btSubmit0) {
            checkAndCommit(2);

        } else if (i == R.id.rlRoot || i == R.id.ivDelete) {
            if (isShowing()) {
                dismiss();
            }
        } else if (i == R.id.tvJian) {
            // The new text passes through the TextWatcher in initViews, which clamps it to
            // getMaxBuyNum; refreshNumButtons disables minus at 1 or below.
            setBuyNum(getInputNum() - 1);
        } else if (i == R.id.tvJia) {
            setBuyNum(getInputNum() + 1);
        } else if (i == R.id.ivPic) {
            showSkuPictures();

        }
    }

    /**
     * Fills the whole popup from one product. It sets the attribute rows, SKU lists, title, price,
     * stock, purchase limit and main picture. The constructor calls it once, after initViews.
     */
    private void bindGoods(GoodsListItem iten) {
        this.goodsItem = iten;
        this.productId = this.goodsItem.getProductID();
        this.attrInfos = this.goodsItem.getAttrInfoArray();
        this.skuInfos = this.goodsItem.getSkuInfo();
        attrCount = attrInfos.size();
        String[] strFirst;
        String[] strSecond;
        // Enabled by default. Only a product without attributes and with stock exactly "0" starts
        // with the buttons disabled.
        setSubmitEnabled(true);
        if (attrCount == 0) {//无规格
            if ("0".equals(this.goodsItem.getStock()))
                setSubmitEnabled(false);
            else
                setSubmitEnabled(true);
        } else if (attrCount == 1) {//只有一个规格
            titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());
        } else if (attrCount == 2) {
            titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName() + " " + attrInfos.get(1).getAttrName());
        }
        if (attrInfos.size() > 0) {
            firstAttrNameText.setText(attrInfos.get(0).getAttrName());

            // Values are one comma-separated string, so "S,M,L" yields three holders. Because SKU
            // names join values with a comma, a value containing a comma would never match a SKU.
            strFirst = attrInfos.get(0).getAttrValues().split(",");
            firstValues.clear();
            for (int i = 0; i < strFirst.length; i++) {
                AttrValueHolder attrHolder = new AttrValueHolder();
                attrHolder.value = strFirst[i];
                attrHolder.enabled = true;
                this.firstValues.add(attrHolder);
            }
            firstAttrLayout.setVisibility(View.VISIBLE);
            firstAttrContainer.removeAllViews();
            for (int i = 0; i < strFirst.length; i++) {
                // The container is cleared first, so child i always corresponds to firstValues i,
                // which refreshAttrEnabled and selectAttrValue rely on.
                FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.item_attrvalues_gridnew, secondAttrContainer, false);
                CheckBox rb = (CheckBox) frameLayout.findViewById(R.id.you_rb);
                rb.setText(firstValues.get(i).value);
                rb.setEnabled(firstValues.get(i).enabled);
                // With one attribute, the SKU name is the value itself, so stock can be checked up
                // front. With two, a value is disabled only after a value of the other row is
                // picked.
                if (attrCount == 1 && !isSkuAvailable(firstValues.get(i).value)) {//如果商品只存在第一个属性，则由该属性决定是否可选，如果有两个属性，就无法判断该属性可不可选
                    firstValues.get(i).enabled = false;
                    rb.setEnabled(false);
                }
                // true marks the first row; the listener passes i back to onFirstAttrChecked.
                rb.setOnCheckedChangeListener(new AttrCheckListener(i, true));
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = UIUtil.dip2px(activity, 12);
                layoutParams.bottomMargin = UIUtil.dip2px(activity, 8);
                firstAttrContainer.addView(frameLayout,firstAttrContainer.getChildCount());
            }
        } else {
            firstAttrLayout.setVisibility(View.GONE);
            secondAttrLayout.setVisibility(View.GONE);
        }
        if (attrInfos.size() > 1) {
            secondAttrLayout.setVisibility(View.VISIBLE);
            secondAttrNameText.setText(attrInfos.get(1).getAttrName());
            strSecond = attrInfos.get(1).getAttrValues().split(",");
            secondValues.clear();
            for (int i = 0; i < strSecond.length; i++) {
                AttrValueHolder attrHolder = new AttrValueHolder();
                attrHolder.value = strSecond[i];
                attrHolder.enabled = true;
                this.secondValues.add(attrHolder);
            }
            FrameLayout frameLayout;
            // Boxes are appended in secondValues order, and the listener's index is that position.
            for (int i = 0; i < strSecond.length; i++) {
                frameLayout = (FrameLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.item_attrvalues_gridnew, this.secondAttrContainer, false);
                CheckBox rb = (CheckBox) frameLayout.findViewById(R.id.you_rb);
                rb.setText(this.secondValues.get(i).value);
                rb.setEnabled(this.secondValues.get(i).enabled);
                rb.setOnCheckedChangeListener(new AttrCheckListener(i, false));
                this.secondAttrContainer.addView(frameLayout, this.secondAttrContainer.getChildCount());
            }
            // Posted to run after the pending layout pass, so the container redraws with its new
            // children.
            this.secondAttrContainer.post(new Runnable() {
                @Override
                public void run() {
                    SkuBuyDialog.this.secondAttrContainer.postInvalidate();
                }
            });

        } else if (attrInfos.size() > 0 && attrInfos.size() < 2) {//只有一个属性的时候
            secondAttrLayout.setVisibility(View.GONE);

        }

        refreshPrice();
        // parsePrice truncates the stock string, so "12.0" gives 12 and an unparsable string gives
        // 0.
        this.stock =(int) parsePrice(this.goodsItem.getStock());
        stockText.setText(activity.getResources().getString(R.string.sku_stock, stock));
        // getLimitBuy must hold an integer string. "3" shows the max_buy text with 3 and sets
        // limitBuy to 3, while 0 or a negative number means no limit beyond stock.
        if (Integer.parseInt(this.goodsItem.getLimitBuy()) > 0) {
            maxNumText.setText(activity.getResources().getString(R.string.max_buy, this.goodsItem.getLimitBuy()));
            maxNumText.setVisibility(View.VISIBLE);
            limitBuy = Integer.parseInt(this.goodsItem.getLimitBuy());
            refreshNumButtons();
        } else {
            maxNumText.setVisibility(View.VISIBLE);
            maxNumText.setText(activity.getResources().getString(R.string.max));
            limitBuy = 0;
            refreshNumButtons();
        }
        // Pictures is a comma-separated URL list, and its first entry becomes both the main and
        // the current picture.
        currentPicUrl = mainPicUrl = this.goodsItem.getPictures().split(",")[0];
        RequestManager.getImageRequest(activity).startImageRequest(currentPicUrl, picView, ImageOptions.getDefaultOption(activity));
    }

    /**
     * Handles a check change in the first row. Checking records the index, disables second values
     * without an in-stock SKU combined with it, and updates stock and title. Unchecking the
     * current value clears the index, restores product stock and re-enables every second value.
     */
    private void onFirstAttrChecked(int i, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // This uncheck re-enters this method with the old index while firstIndex still equals
            // it. For example, going from index 0 to 2: the nested call resets firstIndex to -1,
            // restores stock and re-enables the second row, and then the outer call sets
            // firstIndex to 2 and recomputes.
            if (selectedFirstBox != null) {
                selectedFirstBox.setChecked(false);
            }
            this.firstIndex = i;
            selectedFirstBox = (CheckBox) buttonView;

            // For first value "Red", second value "M" stays enabled only if a SKU named "Red,M"
            // exists with stock other than "0". With a single attribute secondValues is empty and
            // nothing changes.
            for (AttrValueHolder attrHolder : secondValues) {
                attrHolder.enabled = isSkuAvailable(firstValues.get(i).value + "," + attrHolder.value);
            }
            refreshAttrEnabled(2);

            SkuInfoItem infoItemfirst;
            // findAvailableSku skips zero-stock SKUs. If the value has none in stock, stock keeps
            // its previous value and refreshStock is not called.
            if (attrCount == 1) {
                infoItemfirst = findAvailableSku(firstValues.get(i).value);
                if (infoItemfirst != null) {
                    stock = Integer.parseInt(infoItemfirst.getStock());
                    refreshStock();

                }
                titleText.setText(activity.getString(R.string.Choised) + " " + firstValues.get(firstIndex).value);
                setSubmitEnabled(true);
            } else if (attrCount == 2) {
                //获取库存
                if (secondIndex != -1) {
                    SkuInfoItem infoItem = findAvailableSku(firstValues.get(i).value + "," + secondValues.get(secondIndex).value);
                    if (infoItem != null) {
                        stock = Integer.parseInt(infoItem.getStock());
                        refreshStock();

                    }
                    titleText.setText(activity.getString(R.string.Choised) + " \"" + firstValues.get(firstIndex).value + "\" \"" + secondValues.get(secondIndex).value + "\"");
                } else {
                    titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(1).getAttrName());
                    setSubmitEnabled(true);
                }

            }
        } else {
            // The nested uncheck from a switch, or a user uncheck, lands here. Only the currently
            // recorded value resets the selection, so unchecking a stale box does not clear a
            // newer choice.
            if (i == firstIndex) {
                selectedFirstBox = null;
                this.firstIndex = -1;
                setSubmitEnabled(true);
                this.stock =(int) parsePrice(this.goodsItem.getStock());
                stockText.setText(activity.getResources().getString(R.string.sku_stock, stock));
            }
            for (AttrValueHolder attrHolder : secondValues) {
                attrHolder.enabled = true;
            }
            refreshAttrEnabled(2);
            if (attrCount == 1) {//标题  请选择第一项属性
                setSubmitEnabled(true);
                titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());
            } else if (attrCount == 2) {

                setSubmitEnabled(true);
                // If the second row is still selected, only the first attribute remains to be
                // chosen, and the title names just that one.
                if (secondIndex != -1) {
                    titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());
                } else {
                    titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName() + " " + attrInfos.get(1).getAttrName());
                }

            }
        }
    }

    /**
     * Mirrors onFirstAttrChecked for the second row. Combined SKU names are always built as first
     * value, comma, second value, whichever row changed.
     */
    private void onSecondAttrChecked(int index, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (selectedSecondBox != null) {
                selectedSecondBox.setChecked(false);
            }
            this.secondIndex = index;
            selectedSecondBox = (CheckBox) buttonView;
            // Each first value is enabled only if the pair "first,chosen second" has an in-stock
            // SKU.
            for (AttrValueHolder attrHolder : firstValues) {
                attrHolder.enabled = isSkuAvailable(attrHolder.value + "," + secondValues.get(index).value);
            }
            refreshAttrEnabled(1);
            // Stock and the "Choised" title need both values, so they are updated only when the
            // first row is already selected.
            if (firstIndex != -1) {
                setSubmitEnabled(true);
                //获取库存
                SkuInfoItem infoItem = findAvailableSku(firstValues.get(firstIndex).value + "," + secondValues.get(index).value);
                if (infoItem != null) {
                    stock = Integer.parseInt(infoItem.getStock());
                    refreshStock();

                }
                titleText.setText(activity.getString(R.string.Choised) + " \"" + firstValues.get(firstIndex).value + "\" \"" + secondValues.get(secondIndex).value + "\"");

            } else {
                setSubmitEnabled(true);
                titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());

            }
        } else {
            // Unchecking re-enables the whole first row, because no second value constrains it any
            // longer.
            if (index == secondIndex) {
                selectedSecondBox = null;
                this.secondIndex = -1;
                setSubmitEnabled(true);
                this.stock = (int)parsePrice(this.goodsItem.getStock());
                stockText.setText(activity.getResources().getString(R.string.sku_stock, stock));
            }
            for (AttrValueHolder attrHolder : this.firstValues) {
                attrHolder.enabled = true;
            }
            refreshAttrEnabled(1);
            if (firstIndex != -1) {
                setSubmitEnabled(true);
                titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(1).getAttrName());
            } else {
                setSubmitEnabled(true);
                titleText.setText(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName() + " " + attrInfos.get(1).getAttrName());
            }
        }

    }

    /**
     * When the start-up flag is not "Y", the product-level price is always shown, using the final
     * price for group-buy products and the final amount otherwise. With the flag on, the exact SKU
     * price is shown once every attribute is chosen, and the price range otherwise. priceOfSku
     * returns "" when no SKU name matches, which leaves the price blank.
     */
    private void refreshPrice() {
        if (!isShowSkuPrice()) {
            priceText.setText("\u00a5" + formatPrice(goodsItem.isGroupBuyProduct() ? goodsItem.getFinalPrice() : goodsItem.getFinalAmount()));
        } else if (attrCount > 0) {
            if (attrCount > 1) {
                if (firstIndex != -1 && secondIndex != -1) {
                    String firstAttrName = "";
                    String secondAttrName = "";
                    firstAttrName = firstValues.get(firstIndex).value;
                    secondAttrName = secondValues.get(secondIndex).value;
                    priceText.setText(priceOfSku(firstAttrName + "," + secondAttrName));
                } else {
                    priceText.setText(getPriceRange());
                }
            } else if (attrCount == 1) {
                if (firstIndex != -1) {
                    String firstAttrName = "";
                    firstAttrName = firstValues.get(firstIndex).value;
                    priceText.setText(priceOfSku(firstAttrName));
                } else {
                    priceText.setText(getPriceRange());
                }
            }
        } else {
            priceText.setText(getPriceRange());
        }

    }

    /**
     * Builds the spec text sent with cart requests. For attributes "Color" and "Size" with "Red"
     * and "M" chosen it returns ["Color:Red","Size:M"], and with only "Red" it returns
     * ["Color:Red"]. With no first selection it returns "", even if a second value is chosen.
     */
    private String buildSpecString() {
        //规格字段 ["属性名:属性值","属性名:属性值"]
        String guige = "";
        if (firstIndex != -1) {
            guige += "[\"" + attrInfos.get(0).getAttrName() + ":" + firstValues.get(firstIndex).value + "\"";
            if (secondIndex != -1) {
                guige += ",\"" + attrInfos.get(1).getAttrName() + ":" + secondValues.get(secondIndex).value + "\"]";
            } else {
                guige += "]";
            }
        }
        return guige;
    }

    private void initViews() {
        rootLayout = (RelativeLayout) dialogView.findViewById(R.id.rlRoot);
        rootLayout.setOnClickListener(this);
        // ARGB 0x40000000 is black at an alpha of 0x40 out of 0xFF, so the screen behind the popup
        // is dimmed slightly.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        setBackgroundDrawable(dw);

        firstAttrContainer = (FlexboxLayout) dialogView.findViewById(R.id.flFirst);
        secondAttrContainer = (FlexboxLayout) dialogView.findViewById(R.id.flSecond);
        firstAttrLayout = (LinearLayout) dialogView.findViewById(R.id.llAttrFirst);
        secondAttrLayout = (LinearLayout) dialogView.findViewById(R.id.llAttrSecond);
        stockText = (TextView) dialogView.findViewById(R.id.tvStock);

        firstAttrNameText = (TextView) dialogView.findViewById(R.id.tvAttrNameFirst);
        secondAttrNameText = (TextView) dialogView.findViewById(R.id.tvAttrNameSecond);

        minusText = dialogView.findViewById(R.id.tvJian);
        plusText = dialogView.findViewById(R.id.tvJia);
        minusIcon = dialogView.findViewById(R.id.imgJian);
        plusIcon = dialogView.findViewById(R.id.imgJia);
        minusText.setOnClickListener(this);
        plusText.setOnClickListener(this);
        deleteView = dialogView.findViewById(R.id.ivDelete);
        deleteView.setOnClickListener(this);

        picView = (ImageView) dialogView.findViewById(R.id.ivPic);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picView.setOnClickListener(this);

        titleText = (TextView) dialogView.findViewById(R.id.tvTitle);
        priceText = (TextView) dialogView.findViewById(R.id.tvDaoshoujia);
        maxNumText = (TextView) dialogView.findViewById(R.id.tvMaxNum);
        submitButton = (Button) dialogView.findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);


        secondSubmitButton = (Button) dialogView.findViewById(R.id.btSubmit0);
        // Only type 3 shows and wires the extra add-to-cart button. Other types hide it, although
        // setSubmitEnabled still toggles it.
        if (selectedType == 3) {
            this.submitButton.setText(R.string.buyNow);
            this.secondSubmitButton.setVisibility(View.VISIBLE);
            this.secondSubmitButton.setOnClickListener(this);
        } else
            this.secondSubmitButton.setVisibility(View.GONE);
        numEdit = (EditText) dialogView.findViewById(R.id.tvNum);
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNumButtons();
                if (stock == 0) {
                    ToastUtils.showToast("没有库存了,不能购买");
                } else {
                    int inputNum = getInputNum();

                    if (inputNum > getMaxBuyNum()) {
                        ToastUtils.showToast("最多购买" + getMaxBuyNum() + "件");
                        setBuyNum(getMaxBuyNum());
                    }

                }
            }
        });
    }

    private int getMaxBuyNum() {
        // The cap is the smaller of stock and limitBuy, or stock alone when limitBuy is 0. For
        // example, stock 10 with limit 3 gives 3, and stock 2 with limit 3 gives 2.
        return limitBuy == 0 ? stock : (stock > limitBuy ? limitBuy : stock);
    }

    private void setBuyNum(int i) {
        // The cursor moves to the end so further typing appends to the number.
        numEdit.setText("" + i);
        numEdit.setSelection(numEdit.getText().toString().length());
    }

    /**
     * Returns 0 for empty text and for text that does not parse as an int after trimming; the
     * parse error is only printed.
     */
    private int getInputNum() {

        int i = 0;
        if (TextUtils.isEmpty(numEdit.getText())) {
            return 0;
        } else {
            try {
                i = Integer.parseInt(numEdit.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }

    /**
     * 1 syncs the first row's boxes and 2 the second row's, copying each holder's enabled flag
     * onto the box at the same position. Any other value does nothing.
     */
    private void refreshAttrEnabled(int index) {
        switch (index) {
            case 1://第一项属性
                for (int i = 0; i < firstAttrContainer.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) ((FrameLayout) firstAttrContainer.getChildAt(i)).getChildAt(0);
                    checkBox.setEnabled(firstValues.get(i).enabled);
                }
                break;
            case 2://第二项属性
                for (int i = 0; i < secondAttrContainer.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) ((FrameLayout) secondAttrContainer.getChildAt(i)).getChildAt(0);
                    checkBox.setEnabled(secondValues.get(i).enabled);
                }
                break;
        }
    }

    /**
     * Resolves the SKU ID of the current selection and sends the request for the chosen action.
     * skuId stays "" for products without attributes, for incomplete selections and when no SKU
     * name matches. finalSkuId exists so the anonymous callbacks can capture it.
     */
    private void commit(int type) {
        String skuId = "";

        if (attrCount <= 0) {
            skuId = "";
        } else if (attrCount > 1) {
            if (firstIndex != -1 && secondIndex != -1) {
                String firstAttrName = "";
                String secondAttrName = "";
                firstAttrName = firstValues.get(firstIndex).value;
                secondAttrName = secondValues.get(secondIndex).value;
                skuId = getSkuId(firstAttrName + "," + secondAttrName);
            }
        } else if (attrCount == 1) {
            if (firstIndex != -1) {
                String firstAttrName = "";
                firstAttrName = firstValues.get(firstIndex).value;
                skuId = getSkuId(firstAttrName);
            }
        }
        final String finalSkuId = skuId;
        switch (type) {
            case 1:
                // The cart request runs inside the command's execute. The quantity and spec are
                // read at that moment, not when the button was pressed.
                LoginCommandManager.getInstance().commitCommand(activity, new LoginCommand() {
                    @Override
                    public void execute() {
                        cartRequestHelper.addToCart(productId, getInputNum() + "", finalSkuId, buildSpecString(), null, new CartRequestHelper.CartLoadedCallback() {
                            @Override
                            public void onLoaded(CartListEntity data) {
                                // The returned cart data is marked buy-now and passed to the order
                                // confirmation screen together with the recommendation source.
                                // resultType 1 is set before dismiss so onDismissed receives it.
                                Intent intent = new Intent(activity, OrderConfirmActivity.class);
                                data.setBuyNow(true);
                                intent.putExtra("Hm_Source", source);
                                intent.putExtra("checkOutList", data);
                                intent.putExtra("Need_BackEvent", true);
                                activity.startActivity(intent);
                                resultType = 1;
                                SkuBuyDialog.this.dismiss();
                            }
                        });
                    }
                });
                break;
            case 2:
                // Marks the request as pending before the animation starts, so onFlyEnd does not
                // dismiss until a response arrives.
                addCartDone = false;
                // The animation needs both cart coordinates, otherwise only the request is sent.
                if (cartLocation != null && cartLocation.length >= 2) {
                    prepareFly();
                }
                CartRequestHelper.addToCartFromReferer(activity, productId, getInputNum() + "", finalSkuId, buildSpecString(), source, new EntityRequestCallback(activity, AddCartData.class) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // On success the cart-count broadcast is sent and the server message is
                        // shown. The popup closes here only if no animation is still running;
                        // otherwise onFlyEnd closes it.
                        if (requestResult != null && requestResult instanceof AddCartData) {
                            AddCartData addCartEntity = (AddCartData) requestResult;
                            Intent intent = new Intent("toRefresCarCount");
                            SkuBuyDialog.this.activity.sendBroadcast(intent);
                            ToastUtils.showToast(addCartEntity.msg);
                            addCartDone = true;
                            if (animating) {
                                resultType = 2;
                                SkuBuyDialog.this.dismiss();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // After an error, a running animation still closes the popup when it ends,
                        // because addCartDone is true again.
                        addCartDone = true;
                        return super.onRequestError(errorCode, des);
                    }
                });
                break;
        }
    }

    /**
     * Checks that every attribute has a selected value before committing. For a two-attribute
     * product, the toast names both attributes, or only the missing one, depending on which
     * indices are still -1.
     */
    private void checkAndCommit(int type) {

        if (attrCount <= 0) {//无规格
            commit(type);
        } else if (attrCount > 1) {//两个规格

            if (firstIndex == -1 && secondIndex == -1) {//两项属性都没有选择状态
                ToastUtils.showToast(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName() + " " + attrInfos.get(1).getAttrName());

            } else if (firstIndex == -1) {
                ToastUtils.showToast(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());

            } else if (secondIndex == -1) {
                ToastUtils.showToast(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(1).getAttrName());
            } else {
                commit(type);
            }
        } else if (attrCount == 1) {//有一个规格
            if (firstIndex == -1) {
                ToastUtils.showToast(activity.getString(R.string.pleaseChoise) + " " + attrInfos.get(0).getAttrName());
            } else {
                commit(type);
            }
        }

    }

    /**
     * Zero stock forces the quantity to 0 and disables both buttons, while positive stock
     * re-enables them. The numeric buttons are refreshed after the quantity change.
     */
    private void refreshStock() {
        if (stock == 0) {
            ToastUtils.showToast(activity.getString(R.string.notEngth));
        }
        stockText.setText(activity.getResources().getString(R.string.sku_stock, stock));
        if (stock > 0) {
            refreshNumButtons();
            setSubmitEnabled(true);
        } else {
            numEdit.setText("" + 0);
            refreshNumButtons();
            setSubmitEnabled(false);
        }
    }

    /**
     * 判断使用该属性时，是否有可用选项
     */
    private boolean isSkuAvailable(String skuName) {
        if (!TextUtils.isEmpty(skuName))
            for (SkuInfoItem skuInfoItem : skuInfos) {
                String name = skuInfoItem.getSkuName();
                if (skuName.equals(name) && !"0".equals(skuInfoItem.getStock())) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Returns the raw SKU price string with a yuan sign in front, without formatPrice, so it can
     * differ in decimals from the range text.
     */
    private String priceOfSku(String skuName) {
        if (!TextUtils.isEmpty(skuName))
            for (SkuInfoItem skuInfoItem : skuInfos) {
                if (skuName.equals(skuInfoItem.getSkuName())) {
                    return "\u00a5" + skuInfoItem.getPrice();
                }
            }
        return "";
    }

    /**
     * Returns the ID of the first SKU whose name matches exactly, or "" if none does.
     */
    private String getSkuId(String skuName) {
        if (!TextUtils.isEmpty(skuName))
            for (SkuInfoItem skuInfoItem : skuInfos) {
                if (skuName.equals(skuInfoItem.getSkuName())) {
                    return skuInfoItem.getSkuID();
                }
            }
        return "";
    }

    /**
     * Prices are truncated to whole numbers by parsePrice before comparing. SKUs priced 19.9 and
     * 29.5 give 19 and 29, shown as "¥19.00-¥29.00". When there are no SKUs or all truncated
     * prices are equal, the product-level price is shown instead. -1 marks "not yet set".
     */
    private String getPriceRange() {

        long minPrice = -1l;
        long maxPrice = -1l;
        long p = 0;
        String strPrice;
        for (SkuInfoItem skuInfoItem : skuInfos) {
            strPrice = skuInfoItem.getPrice();
            p =  parsePrice(strPrice);
            if (minPrice == -1) {
                minPrice = p;
            } else {
                if (minPrice > p)
                    minPrice = p;
            }
            if (maxPrice == -1) {
                maxPrice = p;
            } else {
                if (maxPrice < p)
                    maxPrice = p;
            }
        }
        if (minPrice == -1 || maxPrice == -1 || minPrice >= maxPrice)
            return "\u00a5" + formatPrice(goodsItem.isGroupBuyProduct() ? goodsItem.getFinalPrice() : goodsItem.getFinalAmount());
        return "\u00a5" + formatPrice("" + minPrice) + "-\u00a5" + formatPrice("" + maxPrice);
    }

    /**
     * Like isSkuAvailable but returns the item. It is null when the only match has stock "0" or
     * nothing matches, and it calls getSkuName on every item.
     */
    private SkuInfoItem findAvailableSku(String skuName) {
        SkuInfoItem needFind = null;
        for (SkuInfoItem skuInfoItem : skuInfos) {
            if (skuInfoItem.getSkuName().equals(skuName) && !"0".equals(skuInfoItem.getStock())) {
                needFind = skuInfoItem;
                break;
            }
        }
        return needFind;
    }

    private void setSubmitEnabled(boolean bVisibility) {
        submitButton.setEnabled(bVisibility);
        secondSubmitButton.setEnabled(bVisibility);
    }

    /**
     * Minus is enabled when the quantity is above 1, plus when it is below getMaxBuyNum. With a
     * cap of 0, both are disabled.
     */
    private void refreshNumButtons() {
        minusText.setEnabled(getInputNum() > 1);
        minusIcon.setEnabled(getInputNum() > 1);
        plusIcon.setEnabled(getInputNum() < getMaxBuyNum());
        plusText.setEnabled(getInputNum() < getMaxBuyNum());
    }

    /**
     * Null, empty or unparsable input gives 0. Other input is parsed as a double and truncated
     * toward zero, so "12.9" becomes 12 and "-0.5" becomes 0.
     */
    public long parsePrice(String priceString) {
        long price = 0;
        try {
            if (priceString == null || priceString.equals("")) {
                price = 0;
            } else {
                price = (long) Double.parseDouble(priceString);
            }
        } catch (Exception e) {
        }

        return price;
    }

    /**
     * Always two decimals with at least one integer digit: "5" gives "5.00", "0.456" gives "0.46",
     * and null, empty or unparsable input gives "0".
     */
    public String formatPrice(String priceString) {
        String s = "0";
        try {
            if (priceString == null || priceString.equals("")) {
                s = "0";
            } else {
                DecimalFormat fnum = new DecimalFormat("##0.00");
                s = fnum.format(Double.parseDouble(priceString));
            }
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Reads the flag from the cached start-up data until a non-empty value has been stored, then
     * reuses it. Only exactly "Y" turns on SKU pricing.
     */
    private boolean isShowSkuPrice() {
        if (TextUtils.isEmpty(showSkuPrice)) {
            StartUpData startUpData = StartUpManager.getCachedStartUpData();
            if (startUpData != null && startUpData.getSystem_get_config() != null) {
                showSkuPrice = startUpData.getSystem_get_config().getShowSKUPrice();
            }
        }
        return "Y".equals(showSkuPrice);
    }

    /**
     * animating stays false until onFlyEnd. The flying image is created once per dialog and takes
     * the drawable shown in picView at that moment, and later flights reuse it.
     */
    private void prepareFly() {
        animating = false;
        if (flyImage == null) {
            flyImage = new ImageView(activity);
            flyImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            flyImage.setImageDrawable(picView.getDrawable());
        }
        runFlyAnimation();
    }

    /**
     * Removes the flying image and marks the animation finished. The dismiss is posted to run
     * after the current frame, and only when the cart request has already returned; otherwise the
     * success handler dismisses.
     */
    private void onFlyEnd() {
        if (flyImage != null) {
            flyImage.clearAnimation();
            flyImage.setVisibility(View.GONE);
            if (flyImage.getParent() != null) {
                rootLayout.removeView(flyImage);
            }
        }
        animating = true;
        if (addCartDone) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Both locations are window coordinates, so the translation is their difference. A picture at
     * (40, 900) and a cart at (600, 1700) move by 560 and 800 while spinning three full turns and
     * shrinking to 20% over 800 ms.
     */
    private void runFlyAnimation() {
        int[] perLocation = new int[2];
        picView.getLocationInWindow(perLocation);

        final View view = placeFlyView(perLocation);

        int duration = 800;
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 1080f);
        rotationAnimator.setDuration(duration);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, this.cartLocation[0] - perLocation[0]);
        translationXAnimator.setDuration(duration);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, this.cartLocation[1] - perLocation[1]);
        translationYAnimator.setDuration(duration);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.2f);
        scaleXAnimator.setDuration(duration);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.2f);
        scaleYAnimator.setDuration(duration);
        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.playTogether(rotationAnimator,
                translationXAnimator,
                translationYAnimator,
                scaleXAnimator,
                scaleYAnimator);
        // Ending and cancelling both call onFlyEnd, so the popup can still close if the animation
        // is cut short.
        mAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onFlyEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onFlyEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimationSet.start();
    }

    /**
     * Copies the picture's size and places the flying image with left and top margins equal to the
     * picture's window position. It is added to rootLayout only if it is not already attached, so
     * a repeated flight reuses it.
     */
    private View placeFlyView(int[] startLoc) {

        int x = startLoc[0];
        int y = startLoc[1];

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(picView.getLayoutParams());
        lp.leftMargin = x;
        lp.topMargin = y;
        final View view = flyImage;
        if (flyImage.getParent() == null) {
            rootLayout.addView(flyImage);
        }
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Builds the gallery once per showing: the main picture first with a fixed label, then any SKU
     * pictures. The start page is the entry equal to currentPicUrl, defaulting to 0 when none
     * matches.
     */
    private void showSkuPictures() {
        DebugLog.d("skupic", "showBigSkuPictures");
        if (skuPicUrls == null) {
            ArrayList<SkuPicture> skuPictures = new ArrayList<SkuPicture>();
            skuPictures.add(new SkuPicture("商品图", mainPicUrl));
            if (goodsItem.getSkuPictures() != null && goodsItem.getSkuPictures().size() > 0) {
                skuPictures.addAll(goodsItem.getSkuPictures());
            }

            int size = skuPictures.size();
            skuPicUrls = new ArrayList<String>(size);
            skuPicNames = new ArrayList<String>(size);
            SkuPicture pic;
            for (int i = 0; i < size; i++) {
                pic = skuPictures.get(i);
                skuPicUrls.add(pic.getPicture());
                skuPicNames.add(pic.getValueName());
            }
        }
        int index = 0;
        if (!TextUtils.isEmpty(currentPicUrl) && skuPicUrls != null && skuPicUrls.size() > 0) {
            int size = skuPicUrls.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(currentPicUrl) && currentPicUrl.equals(skuPicUrls.get(i))) {
                    index = i;
                    break;
                }
            }

        }
        Intent intent = new Intent(activity, SkuImagesActivity.class);
        intent.putExtra("Index", index);
        intent.putStringArrayListExtra("SkuPictures", skuPicUrls);
        intent.putStringArrayListExtra("SkuPicInfos", skuPicNames);
        activity.startActivity(intent);
    }

    /**
     * Looks for a picture for the selected first value, then for the second value, and otherwise
     * falls back to the main picture. The thumbnail is loaded into the view while currentPicUrl
     * keeps the full-size URL for the gallery.
     */
    private void refreshSkuPicture() {
        DebugLog.d("skupic", "refreshSkuPicture");
        String temp = mainPicUrl;
        currentPicUrl = temp;
        if (attrCount > 0) {
            SkuPicture skuPicture = null;

            if (firstIndex != -1) {
                String firstAttr = firstValues.get(firstIndex).value;
                skuPicture = goodsItem.getSkuPictureByName(firstAttr);
            }
            if (skuPicture == null && secondIndex != -1) {
                String secondAttr = secondValues.get(secondIndex).value;
                skuPicture = goodsItem.getSkuPictureByName(secondAttr);
            }

            if (skuPicture != null && !TextUtils.isEmpty(skuPicture.getPicture())) {
                currentPicUrl = skuPicture.getPicture();
                temp = skuPicture.getPictureThumb();
            }

        }
        RequestManager.getImageRequest(activity).startImageRequest(temp, picView, ImageOptions.getDefaultOption(activity));
    }
}
