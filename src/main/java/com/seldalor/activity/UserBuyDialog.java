/*
 * Shows a full-screen popup where the shopper picks up to two attribute values of a product, sets
 * a quantity, and then either checks out that single item or adds it to the cart. Product data
 * comes either directly through the first constructor or from a detail request whose handler calls
 * setData. setData builds one CheckBox per attribute value and wires listeners that keep
 * indexFirst and indexSecond, the enabled state of the other row, the stock figure and the
 * quantity buttons in step. A combination is matched against the SKU list by the key first,second,
 * or by the value alone when there is one attribute. The submit button runs submit, which checks
 * the selections and calls commit; its handlers either open the order confirmation screen or
 * broadcast a cart refresh, and then close the popup.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.orderconfirm.OrderConfirmActivity;
import com.seldalor.common.FlowLayout;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.AddCartEntity;
import com.seldalor.entity.AttrInfoItem;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.entity.SkuInfoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.JsonResponseHandler;
import unnamed.GoodsModel;
import unnamed.ShoppingCartModel;
import unnamed.CommonUtils;
import unnamed.ToastUtil;
import unnamed.JsonUtil;

/**
 * PopupWindow subclass built on the dialog_buy layout. Both constructors cast the context to
 * Activity and use its layout inflater, so a context that is not an Activity throws
 * ClassCastException.
 */
public class UserBuyDialog extends PopupWindow implements View.OnClickListener {
    /**
     * Builds the popup from an already loaded detail entity, so setData runs at once. initView
     * must run before setData, because setData writes into the views that initView looks up. The
     * name argument is not stored here; setData later takes name from the product's nick name.
     */
    public UserBuyDialog(Context context, GoodsDetailEntity detailEntity,
                         String name, int type) {
        super(context);
        this.type = type;
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        this.context = (Activity) context;
        mContentView = this.context.getLayoutInflater().inflate(R.layout.dialog_buy, null);
        setContentView(mContentView);
        setOutsideTouchable(true);
        this.detailEntity = detailEntity;
        initView();
        setListener();
        setData();
    }

    /**
     * Builds the popup from a product id alone: init sets the content view and starts the detail
     * request, and the response handler fills the views through setData. The views that setData
     * needs are looked up by initView. type stays -1 in this path, so commit sends nothing until
     * initData supplies TYPEBUY or TYPECAR.
     */
    public UserBuyDialog(Context context, String pid, String name) {
        super(context);
        this.pid = pid;
        this.name = name;
        this.context = (Activity) context;
        mContentView = this.context.getLayoutInflater().inflate(R.layout.dialog_buy, null);
        setOutsideTouchable(true);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        init();
        initView();
        setListener();
    }

    /**
     * Reloads an existing popup with new product data. The checked boxes and indices are cleared
     * before setData because setData replaces every CheckBox; a leftover cbFirst would point at a
     * removed view and would be unchecked on the next selection. buyNum is not reset here.
     */
    public void initData(GoodsDetailEntity detailEntity, String name, int type) {
        this.type = type;
        this.detailEntity = detailEntity;
        cbFirst = null;
        cbSecond = null;
        indexFirst = -1;
        indexSecond = -1;
        setData();
    }

    /**
     * Callbacks that tell the owner when the popup is shown through showAtLocation and when it is
     * dismissed.
     */
    public interface PopWindowLinster {
        void popOpen();

        void popClose();
    }

    private PopWindowLinster popWindowLinster;

    public void setPopWindowLinster(PopWindowLinster popWindowLinster) {
        this.popWindowLinster = popWindowLinster;
    }

    /**
     * All clicks are handled by the per-view listeners set in setListener; this handler does
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Notifies the listener after the window is shown, if a listener is set. Only this show method
     * is overridden, so other ways of showing the popup do not call popOpen.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (popWindowLinster != null)
            popWindowLinster.popOpen();
    }

    /**
     * Tapping the root, a successful checkout and a successful add to cart all go through this
     * method, so popClose fires after each of them when a listener is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindowLinster != null)
            popWindowLinster.popClose();
    }

    private Activity context;
    private View mContentView;
    /**
     * Values of type that choose what commit does: check out this item alone, or add it to the
     * cart.
     */
    public static final int TYPEBUY = 1;
    public static final int TYPECAR = 2;
    /**
     * Stays -1 until a constructor or initData sets it; commit ignores any value other than the
     * two constants.
     */
    private int type = -1;
    /**
     * Quantity shown in etNum and sent by commit. It starts at 1, and setStockTv sets it to 0 or 1
     * whenever a SKU stock is applied.
     */
    private int buyNum = 1;
    private String pid;
    private String name;
    private TextView tvAttrNameFirst;
    private TextView tvAttrNameSecond;
    private TextView tvStock;
    private TextView tvMaxNum;
    private TextView tvJian;
    private TextView tvJia;
    private FlowLayout flFirst;
    private FlowLayout flSecond;
    private LinearLayout llAttrFirst;
    private LinearLayout llAttrSecond;
    /**
     * The currently checked box in each row, or null. It is kept so that checking another value
     * can uncheck this one, which makes each row behave as a single choice.
     */
    private CheckBox cbFirst = null;
    private CheckBox cbSecond = null;
    /**
     * Index of the chosen value in attrFirst or attrSecond, or -1 when nothing is chosen.
     * getGuige, submit and the SKU lookups all read these.
     */
    private int indexFirst = -1;
    private int indexSecond = -1;
    /**
     * One holder per value of each attribute, in the same order as the CheckBoxes in flFirst and
     * flSecond; refreshAttr pairs holders and boxes by index.
     */
    private ArrayList<AttrHolder> attrFirst = new ArrayList<UserBuyDialog.AttrHolder>();
    private ArrayList<AttrHolder> attrSecond = new ArrayList<UserBuyDialog.AttrHolder>();
    private RoundedImageView ivPic;
    private RelativeLayout rlRoot;
    private TextView tvTitle;
    private TextView tvDaoshoujia;
    /**
     * Purchase limit: -1 before any data arrives, 0 for no limit, otherwise the product's LimitBuy
     * value.
     */
    private int maxNum = -1;
    /**
     * Stock of the chosen SKU, or of the whole product when no full combination is chosen; the
     * plus button is capped by it.
     */
    private int stockNum = 0;
    /**
     * Number of attribute rows. submit requires one selection per row, treating any count above
     * one as two rows, before it calls commit.
     */
    private int attrNum = 0;
    private Button btSubmit;
    private TextView etNum;
    private ArrayList<AttrInfoItem> attrInfoItems;
    private ArrayList<SkuInfoItem> skuInfoItems;
    private GoodsDetailEntity detailEntity;
    private ShoppingCartModel shoppingCartModel;
    private GoodsModel goodsModel;

    /**
     * Sets the content view, then asks the goods model for the detail of pid; the reply is handled
     * by getGoodsDetialHandle.
     */
    private void init() {
        setContentView(mContentView);
        goodsModel = new GoodsModel(context);
        goodsModel.getGoodsDetail(pid, new getGoodsDetialHandle());
    }

    /**
     * @Description:数据载入
     */
    private void setData() {
        // Keeps pid in step with the entity, so commit sends the id of the product currently
        // shown.
        pid = detailEntity.getData().getProductID();
        // A sellout risk flag of Y only shows a warning toast; it does not block buying.
        if (detailEntity.getData().getSelloutRisk() != null) {
            if (detailEntity.getData().getSelloutRisk().equals("Y")) {
                ToastUtil.show(context, context.getResources().getString(R.string.productnumnervous));
            }
        }
        attrInfoItems = detailEntity.getData().getAttrInfoArray();

        skuInfoItems = detailEntity.getData().getSkuInfo();
        attrNum = attrInfoItems.size();
        // With no attributes, the product stock alone decides the submit button: a stock string of
        // exactly 0 disables it. With one or two attributes, the title asks for the attribute
        // names instead.
        btSubmit.setEnabled(true);
        if (attrNum == 0) {
            if ("0".equals(detailEntity.getData().getStock())) {
                btSubmit.setEnabled(false);
            } else {
                btSubmit.setEnabled(true);
            }
        } else if (attrNum == 1) {
            tvTitle.setText(context.getString(R.string.pleaseChoise) + " "
                    + attrInfoItems.get(0).getAttrName());
        } else if (attrNum == 2) {
            tvTitle.setText(context.getString(R.string.pleaseChoise) + " "
                    + attrInfoItems.get(0).getAttrName() + " "
                    + attrInfoItems.get(1).getAttrName());
        }
        if (attrInfoItems.size() > 0) {
            tvAttrNameFirst.setText(attrInfoItems.get(0).getAttrName());
            // Values arrive as one comma-separated string; for example Red,Blue gives two holders,
            // both enabled at first.
            String[] strFirst = attrInfoItems.get(0).getAttrValues().split(",");
            attrFirst.clear();
            for (int i = 0; i < strFirst.length; i++) {
                AttrHolder attrHolder = new AttrHolder();
                attrHolder.attrName = strFirst[i];
                attrHolder.attrStatus = true;
                attrFirst.add(attrHolder);
            }
            llAttrFirst.setVisibility(View.VISIBLE);
            flFirst.removeAllViews();
            for (int j = 0; j < strFirst.length; j++) {
                final int i = j;
                final CheckBox rb = (CheckBox) context.getLayoutInflater().inflate(
                        R.layout.item_attrvalues_gridnew, null);
                rb.setText(attrFirst.get(i).attrName);
                rb.setEnabled(attrFirst.get(i).attrStatus);
                // With a single attribute, each value is itself a SKU name, so a value with no
                // SKU, or whose SKU stock is the string 0, is greyed out straight away. With two
                // attributes, no value is greyed until the other row has a choice.
                if (attrNum == 1) {
                    if (!isInSku(attrFirst.get(i).attrName)) {
                        attrFirst.get(i).attrStatus = false;
                        rb.setEnabled(false);
                    }
                }
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking a box unchecks the previous one first. That nested uncheck runs
                        // this listener for the old box while indexFirst still holds the old
                        // index, so the else branch resets the selection, the stock and the second
                        // row; only after that is the new index stored. For example, with value 0
                        // chosen, tapping value 2 first runs the reset for 0 and then sets
                        // indexFirst to 2.
                        if (isChecked) {
                            if (cbFirst != null) {
                                cbFirst.setChecked(false);
                            }
                            indexFirst = i;
                            cbFirst = (CheckBox) buttonView;
                            // Enables only the second-row values that form an in-stock SKU with
                            // this first value. The key is first,second with no space, so Red with
                            // M looks up Red,M.
                            for (AttrHolder attrHolder : attrSecond) {
                                attrHolder.attrStatus = (isInSku(attrFirst
                                        .get(i).attrName
                                        + ","
                                        + attrHolder.attrName));
                            }
                            refreshAttr(2);
                            // For one attribute, the value alone is the SKU key. Integer.parseInt
                            // throws on a stock string that is not a plain integer. setStockTv
                            // also resets the quantity to 1, or to 0 when the SKU is out of stock.
                            if (attrNum == 1) {
                                SkuInfoItem infoItemfirst = getInSku(attrFirst
                                        .get(i).attrName);
                                if (infoItemfirst != null) {
                                    stockNum = Integer.parseInt(infoItemfirst
                                            .getStock());
                                    setStockTv();
                                }
                                tvTitle.setText(context
                                        .getString(R.string.Choised)
                                        + " "
                                        + attrFirst.get(indexFirst).attrName);
                                btSubmit.setEnabled(true);
                            } else if (attrNum == 2) {
                                // With two attributes, the stock and the Choised title change only
                                // once the second row also has a choice; until then the title asks
                                // for the second attribute.
                                if (indexSecond != -1) {
                                    SkuInfoItem infoItem = getInSku(attrFirst
                                            .get(i).attrName
                                            + ","
                                            + attrSecond
                                            .get(indexSecond).attrName);
                                    if (infoItem != null) {
                                        stockNum = Integer.parseInt(infoItem
                                                .getStock());
                                        setStockTv();
                                    }
                                    tvTitle.setText(context
                                            .getString(R.string.Choised)
                                            + " \""
                                            + attrFirst.get(indexFirst).attrName
                                            + "\" \""
                                            + attrSecond.get(indexSecond).attrName
                                            + "\"");
                                } else {
                                    tvTitle.setText(context
                                            .getString(R.string.pleaseChoise)
                                            + " "
                                            + attrInfoItems.get(1).getAttrName());
                                    btSubmit.setEnabled(true);
                                }
                            }
                        } else {
                            // Only the recorded box clears the selection. The product-wide stock
                            // then replaces the SKU stock, while buyNum keeps its current value.
                            if (i == indexFirst) {
                                cbFirst = null;
                                indexFirst = -1;
                                btSubmit.setEnabled(true);
                                stockNum = (int) CommonUtils.toDouble(detailEntity.getData().getStock());
                                tvStock.setText("("
                                        + context.getResources()
                                        .getString(R.string.repertory)
                                        + stockNum
                                        + context.getResources().getString(R.string.jian)
                                        + ")");
                            }
                            // Any first-row uncheck re-enables every second-row value, since no
                            // first value limits them any more.
                            for (AttrHolder attrHolder : attrSecond) {
                                attrHolder.attrStatus = true;
                            }
                            refreshAttr(2);
                            // The title then names what still has to be chosen: only the first
                            // attribute if the second is already chosen, otherwise both.
                            if (attrNum == 2) {
                                if (indexSecond != -1) {
                                    btSubmit.setEnabled(true);
                                    tvTitle.setText(context
                                            .getString(R.string.pleaseChoise)
                                            + " " + attrInfoItems.get(0).getAttrName());
                                } else {
                                    btSubmit.setEnabled(true);
                                    tvTitle.setText(context
                                            .getString(R.string.pleaseChoise)
                                            + " "
                                            + attrInfoItems.get(0).getAttrName()
                                            + " "
                                            + attrInfoItems.get(1).getAttrName());
                                }
                            } else if (attrNum == 1) {
                                btSubmit.setEnabled(true);
                                tvTitle.setText(context
                                        .getString(R.string.pleaseChoise) + " " + attrInfoItems
                                        .get(0).getAttrName());
                            }
                        }
                    }
                });
                flFirst.addView(rb);
            }
        } else {
            llAttrFirst.setVisibility(View.GONE);
            llAttrSecond.setVisibility(View.GONE);
        }
        // The second row mirrors the first with the roles swapped. Its values are never greyed
        // when the row is built, only after a first-row choice.
        if (attrInfoItems.size() > 1) {
            llAttrSecond.setVisibility(View.VISIBLE);
            tvAttrNameSecond.setText(attrInfoItems.get(1).getAttrName());
            String[] strSecond = attrInfoItems.get(1).getAttrValues().split(",");
            attrSecond.clear();
            for (int i = 0; i < strSecond.length; i++) {
                AttrHolder attrHolder = new AttrHolder();
                attrHolder.attrName = strSecond[i];
                attrHolder.attrStatus = true;
                attrSecond.add(attrHolder);
            }
            flSecond.removeAllViews();
            for (int j = 0; j < strSecond.length; j++) {
                final int i = j;
                final CheckBox rb = (CheckBox) context.getLayoutInflater().inflate(
                        R.layout.item_attrvalues_gridnew, null);
                rb.setText(attrSecond.get(i).attrName);
                rb.setEnabled(attrSecond.get(i).attrStatus);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Same single-choice pattern as the first row: unchecking the old box runs
                        // its reset before indexSecond takes the new index.
                        if (isChecked) {
                            if (cbSecond != null) {
                                cbSecond.setChecked(false);
                            }
                            indexSecond = i;
                            cbSecond = (CheckBox) buttonView;
                            // Greys out first-row values that have no in-stock SKU with this
                            // second value. The key still puts the first value in front, for
                            // example Red,M.
                            for (AttrHolder attrHolder : attrFirst) {
                                attrHolder.attrStatus = (isInSku(attrHolder.attrName
                                        + "," + attrSecond.get(i).attrName));
                            }
                            refreshAttr(1);
                            // Stock and the Choised title change only when the first row is chosen
                            // too; otherwise the title asks for the first attribute.
                            if (indexFirst != -1) {
                                btSubmit.setEnabled(true);
                                SkuInfoItem infoItem = getInSku(attrFirst
                                        .get(indexFirst).attrName
                                        + ","
                                        + attrSecond.get(i).attrName);
                                if (infoItem != null) {
                                    stockNum = Integer.parseInt(infoItem
                                            .getStock());
                                    setStockTv();
                                }
                                tvTitle.setText(context
                                        .getString(R.string.Choised)
                                        + " \""
                                        + attrFirst.get(indexFirst).attrName
                                        + "\" \""
                                        + attrSecond.get(indexSecond).attrName
                                        + "\"");
                            } else {
                                btSubmit.setEnabled(true);
                                tvTitle.setText(context
                                        .getString(R.string.pleaseChoise) + " "
                                        + attrInfoItems.get(0).getAttrName());
                            }
                        } else {
                            // Clears the selection only when the recorded box is the one
                            // unchecked, and restores the product-wide stock.
                            if (i == indexSecond) {
                                cbSecond = null;
                                indexSecond = -1;
                                btSubmit.setEnabled(true);
                                stockNum = (int) CommonUtils.toDouble(detailEntity.getData().getStock());
                                tvStock.setText("("
                                        + context.getResources()
                                        .getString(R.string.repertory)
                                        + stockNum
                                        + context.getResources().getString(R.string.jian)
                                        + ")");
                            }
                            for (AttrHolder attrHolder : attrFirst) {
                                attrHolder.attrStatus = true;
                            }
                            refreshAttr(1);
                            // If the first row still has a choice, only the second attribute is
                            // left to ask for; otherwise the title asks for both.
                            if (indexFirst != -1) {
                                btSubmit.setEnabled(true);
                                tvTitle.setText(context
                                        .getString(R.string.pleaseChoise)
                                        + " " + attrInfoItems.get(1).getAttrName());
                            } else {
                                btSubmit.setEnabled(true);
                                tvTitle.setText(context
                                        .getString(R.string.pleaseChoise) + " "
                                        + attrInfoItems.get(0).getAttrName()
                                        + " " + attrInfoItems.get(1).getAttrName());
                            }
                        }
                    }
                });
                flSecond.addView(rb);
            }
        } else if (attrInfoItems.size() > 0 && attrInfoItems.size() < 2) {
            llAttrSecond.setVisibility(View.GONE);
        }
        name = detailEntity.getData().getNickName();
        // Shows the product-wide stock; a later SKU choice replaces it through setStockTv.
        stockNum = (int) CommonUtils.toDouble(detailEntity.getData().getStock());
        tvStock.setText("("
                + context.getResources().getString(R.string.repertory)
                + stockNum
                + context.getResources().getString(R.string.jian)
                + ")");
        // Integer.parseInt throws if LimitBuy is not an integer string. A positive limit is shown
        // and stored in maxNum. Minus is active only above 1, and plus only while buyNum is below
        // both the limit and the stock. For example, with limit 3, stock 10 and buyNum 1, minus is
        // off and plus is on.
        if (Integer.parseInt(detailEntity.getData().getLimitBuy()) > 0) {
            tvMaxNum.setText("("
                    + context.getResources().getString(R.string.max_buy)
                    + detailEntity.getData().getLimitBuy()
                    + context.getResources().getString(R.string.jian)
                    + ")");
            tvMaxNum.setVisibility(View.VISIBLE);
            maxNum = Integer.parseInt(detailEntity.getData().getLimitBuy());
            if (buyNum <= 1) {
                tvJian.setTextColor(context.getResources().getColor(R.color.text_hui));
                tvJian.setClickable(false);
            } else {
                tvJian.setTextColor(context.getResources().getColor(R.color.text_title));
                tvJian.setClickable(true);
            }
            if (buyNum < maxNum && buyNum < stockNum) {
                tvJia.setTextColor(context.getResources().getColor(R.color.text_title));
                tvJia.setClickable(true);
            } else {
                tvJia.setTextColor(context.getResources().getColor(R.color.text_hui));
                tvJia.setClickable(false);
            }
        } else {
            // With no positive limit, maxNum becomes 0, which means no limit, so plus depends on
            // stock alone; for example, stock 1 with buyNum 1 leaves plus off.
            tvMaxNum.setVisibility(View.VISIBLE);
            tvMaxNum.setText("("
                    + context.getResources().getString(R.string.max) + ")");
            maxNum = 0;
            if (buyNum <= 1) {
                tvJian.setTextColor(context.getResources().getColor(R.color.text_hui));
                tvJian.setClickable(false);
            } else {
                tvJian.setTextColor(context.getResources().getColor(R.color.text_title));
                tvJian.setClickable(true);
            }
            if (maxNum == 0 && buyNum < stockNum) {
                tvJia.setTextColor(context.getResources().getColor(R.color.text_title));
                tvJia.setClickable(true);
            } else {
                tvJia.setTextColor(context.getResources().getColor(R.color.text_hui));
                tvJia.setClickable(false);
            }
        }
        // Shows the formatted final price and the quantity, then loads the first picture of the
        // comma-separated list using the application's display options.
        tvDaoshoujia.setText(CommonUtils.formatPrice(
                detailEntity.getData().getFinalPrice()));
        getGoodsTotalPrice();
        ImageLoader.getInstance().displayImage(detailEntity.getData().getPictures().split(",")[0],
                ivPic, HaitaoApplication.options);
    }

    /**
     * Builds the chosen spec as a JSON-style array of name:value strings. For example, attributes
     * Color and Size with Red and M chosen give ["Color:Red","Size:M"], and only Color chosen
     * gives ["Color:Red"]. Returns an empty string when no first value is chosen, even if a second
     * value is.
     */
    private String getGuige() {
        String guige = "";
        if (indexFirst != -1) {
            guige = guige + "[\"" + attrInfoItems.get(0).getAttrName() + ":"
                    + attrFirst.get(indexFirst).attrName + "\"";
            if (indexSecond != -1) {
                guige = guige + ",\"" + attrInfoItems.get(1).getAttrName()
                        + ":" + attrSecond.get(indexSecond).attrName + "\"]";
            } else {
                guige = guige + "]";
            }
        }
        return guige;
    }

    /**
     * @Description:初始化视图
     */
    private void initView() {
        rlRoot = (RelativeLayout) mContentView.findViewById(R.id.rlRoot);
        // A translucent dark drawable set as the window background behind the content.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        setBackgroundDrawable(dw);
        flFirst = (FlowLayout) mContentView.findViewById(R.id.flFirst);
        flSecond = (FlowLayout) mContentView.findViewById(R.id.flSecond);
        llAttrFirst = (LinearLayout) mContentView.findViewById(R.id.llAttrFirst);
        llAttrSecond = (LinearLayout) mContentView.findViewById(R.id.llAttrSecond);
        tvStock = (TextView) mContentView.findViewById(R.id.tvStock);
        tvAttrNameFirst = (TextView) mContentView.findViewById(R.id.tvAttrNameFirst);
        tvAttrNameSecond = (TextView) mContentView.findViewById(R.id.tvAttrNameSecond);
        tvJian = (TextView) mContentView.findViewById(R.id.tvJian);
        tvJia = (TextView) mContentView.findViewById(R.id.tvJia);
        ivPic = (RoundedImageView) mContentView.findViewById(R.id.ivPic);
        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPic.setCornerRadius(8.0F);
        ivPic.setBorderWidth(1.0F);
        ivPic.setBorderColor(context.getResources().getColor(R.color.text_hui));
        ivPic.setMutateBackground(true);
        tvTitle = (TextView) mContentView.findViewById(R.id.tvTitle);
        tvDaoshoujia = (TextView) mContentView.findViewById(R.id.tvDaoshoujia);
        tvMaxNum = (TextView) mContentView.findViewById(R.id.tvMaxNum);
        // The quantity view is a TextView with id tvNum; only getGoodsTotalPrice writes to it.
        etNum = (TextView) mContentView.findViewById(R.id.tvNum);
        btSubmit = (Button) mContentView.findViewById(R.id.btSubmit);
    }

    // 通过顺序改变图的灰色
    private void refreshAttr(int index) {
        // Copies each holder's attrStatus to the CheckBox at the same index: 1 selects the first
        // row, 2 the second, and any other value does nothing. This relies on each row's children
        // being added in holder order, as setData does.
        switch (index) {
            case 1:
                for (int i = 0; i < flFirst.getChildCount(); i++) {
                    ((CheckBox) flFirst.getChildAt(i)).setEnabled(attrFirst
                            .get(i).attrStatus);
                }
                break;
            case 2:
                for (int i = 0; i < flSecond.getChildCount(); i++) {
                    ((CheckBox) flSecond.getChildAt(i)).setEnabled(attrSecond
                            .get(i).attrStatus);
                }
                break;
        }
    }

    // 修改页面数量
    private void getGoodsTotalPrice() {
        // Only writes buyNum into the quantity view; no price is computed here.
        etNum.setText(buyNum + "");
    }

    /**
     * @Description:联动及响应类相关
     */
    private void setListener() {
        // rlRoot is the root of the full-screen content, so a tap on it closes the popup through
        // dismiss and the listener's callback.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        tvJian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Never goes below 1. After the change, minus greys out at 1. Plus is enabled
                // again when there is room under the stock and either there is no limit (maxNum 0)
                // or buyNum is under the limit. The two literal colors are the pair used for the
                // off and on states throughout these listeners.
                if (buyNum > 1) {
                    buyNum--;
                    getGoodsTotalPrice();
                }
                if (buyNum <= 1) {
                    tvJian.setTextColor(0xFFA7A7A7);
                    tvJian.setClickable(false);
                } else {
                    tvJian.setTextColor(0xFF60646F);
                    tvJian.setClickable(true);
                }

                if (maxNum == 0 && buyNum < stockNum) {
                    tvJia.setTextColor(0xFF60646F);
                    tvJia.setClickable(true);
                } else if (buyNum < maxNum && buyNum < stockNum) {
                    tvJia.setTextColor(0xFF60646F);
                    tvJia.setClickable(true);
                } else {
                    tvJia.setTextColor(0xFFA7A7A7);
                    tvJia.setClickable(false);
                }
            }
        });
        tvJia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increments when there is no limit or buyNum is below the limit. Stock is not
                // checked at this step, so plus relies on being disabled once buyNum reaches
                // stock. For example, with no limit, stock 3 and buyNum 2, a tap gives 3; 3 < 3
                // fails, so a toast shows and plus greys out. Before data arrives, maxNum is -1,
                // which fails both tests, so nothing is added.
                if (maxNum == 0 || buyNum < maxNum) {
                    buyNum++;
                    getGoodsTotalPrice();
                }
                if (buyNum <= 1) {
                    tvJian.setTextColor(0xFFA7A7A7);
                    tvJian.setClickable(false);
                } else {
                    tvJian.setTextColor(0xFF60646F);
                    tvJian.setClickable(true);
                }
                if (maxNum == 0 && buyNum < stockNum) {
                    tvJia.setTextColor(0xFF60646F);
                    tvJia.setClickable(true);
                } else if (buyNum < maxNum && buyNum < stockNum) {
                    tvJia.setTextColor(0xFF60646F);
                    tvJia.setClickable(true);
                } else {
                    ToastUtil.show(context,
                            context.getString(R.string.maxed));
                    tvJia.setTextColor(0xFFA7A7A7);
                    tvJia.setClickable(false);
                }
            }
        });
        // The button goes through submit, which checks the required selections before calling
        // commit.
        btSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Sends the product id, the quantity as a string and the spec from getGuige. The cart model is
     * created on first use and then reused. Only TYPEBUY and TYPECAR send anything.
     */
    private void commit() {
        switch (type) {
            case TYPEBUY:// 快速购买
                if (shoppingCartModel == null) {
                    shoppingCartModel = new ShoppingCartModel(context);
                }
                shoppingCartModel.checkOutSingle(pid, buyNum + "",
                        getGuige(), new checkOutSingleHandle());
                break;
            case TYPECAR:// 加入购物车
                if (shoppingCartModel == null) {
                    shoppingCartModel = new ShoppingCartModel(context);
                }
                shoppingCartModel.addToCart(pid, buyNum + "", getGuige(),
                        new addCartHandle());
                break;
        }
    }

    /**
     * With attrNum 0, commit runs at once. With two or more attributes, both rows must be chosen,
     * and the toast names whichever attribute or attributes are still missing. With one, the first
     * row must be chosen. Stock is not checked here; setStockTv disables the button for an empty
     * SKU.
     */
    private void submit() {
        if (attrNum <= 0) {
            commit();
        } else if (attrNum > 1) {
            if (indexFirst == -1 && indexSecond == -1) {
                ToastUtil.show(context, context.getString(
                        R.string.pleaseChoise)
                        + " "
                        + attrInfoItems.get(0).getAttrName()
                        + " "
                        + attrInfoItems.get(1).getAttrName());
            } else if (indexFirst == -1) {
                ToastUtil.show(context, context.getString(
                        R.string.pleaseChoise) + " " + attrInfoItems.get(0).getAttrName());
            } else if (indexSecond == -1) {
                ToastUtil.show(context, context.getString(
                        R.string.pleaseChoise)
                        + " " + attrInfoItems.get(1).getAttrName());
            } else {
                commit();
            }
        } else if (attrNum == 1) {
            if (indexFirst == -1) {
                ToastUtil.show(context, context.getString(
                        R.string.pleaseChoise)
                        + " " + attrInfoItems.get(0).getAttrName());
            } else {
                commit();
            }
        }

    }

    /**
     * One value of an attribute, plus whether its CheckBox is enabled. setData and the listeners
     * set attrStatus, and refreshAttr applies it to the view.
     */
    class AttrHolder {
        String attrName;
        boolean attrStatus = true;

        private AttrHolder() {
        }
    }

    /**
     * Pairs a bonus item with a status flag, in the same way AttrHolder does for attribute values.
     */
    class BounsHolder {
        BonusListItem bonusListItem;
        boolean bonusStatus = true;

        private BounsHolder() {
        }
    }

    /**
     * Handles the detail reply requested by init: the whole JSON result is parsed into a
     * GoodsDetailEntity, which then drives setData.
     */
    public class getGoodsDetialHandle extends JsonResponseHandler {

        protected getGoodsDetialHandle() {
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            detailEntity = (GoodsDetailEntity) JsonUtil.fromJson(result.toString(), GoodsDetailEntity.class);
            setData();
        }
    }

    public class checkOutSingleHandle extends JsonResponseHandler {
        protected checkOutSingleHandle() {
        }

        /**
         * Parses the reply into a cart list, opens the order confirmation screen with it under
         * checkOutList and Single set to true, then closes the popup.
         */
        @Override
        public void onLoadSuccess(JSONObject result) {
            CartListEntity checkOutListEntity = (CartListEntity) JsonUtil.fromJson(result.toString(), CartListEntity.class);
            Intent intent = new Intent(UserBuyDialog.this.context, OrderConfirmActivity.class);
            intent.putExtra("checkOutList", checkOutListEntity);
            intent.putExtra("Single", true);
            UserBuyDialog.this.context.startActivity(intent);
            UserBuyDialog.this.dismiss();
        }

    }

    public class addCartHandle extends JsonResponseHandler {

        protected addCartHandle() {
        }

        /**
         * After an add to cart, sends a broadcast with action toRefresCarCount and no extras,
         * shows the server's msg as a toast and closes the popup.
         */
        @Override
        public void onLoadSuccess(JSONObject result) {
            AddCartEntity addCartEntity = (AddCartEntity) JsonUtil.fromJson(result.toString(), AddCartEntity.class);
            Intent intent = new Intent("toRefresCarCount");
            UserBuyDialog.this.context.sendBroadcast(intent);
            ToastUtil.show(UserBuyDialog.this.context,
                    addCartEntity.msg);
            UserBuyDialog.this.dismiss();
        }

    }

    /**
     * 设置库存数据
     */
    private void setStockTv() {
        // Applies stockNum after a SKU choice. Zero shows a toast, and zero or less sets the
        // quantity to 0 and disables minus, plus and submit. Otherwise the quantity goes back to 1
        // and minus greys out. Plus greys out when the stock is 1 and is enabled when the stock is
        // above 1 and the limit is 0 or above 1.
        if (stockNum == 0) {
            ToastUtil.show(context, context.getString(R.string.notEngth));
        }
        tvStock.setText("("
                + context.getString(R.string.repertory)
                + stockNum
                + context.getString(R.string.jian) + ")");
        if (stockNum <= 0) {
            buyNum = 0;
            getGoodsTotalPrice();
            tvJian.setTextColor(context.getResources().getColor(R.color.text_hui));
            tvJian.setClickable(false);
            tvJia.setTextColor(context.getResources().getColor(R.color.text_hui));
            tvJia.setClickable(false);
            btSubmit.setEnabled(false);
        } else {
            buyNum = 1;
            getGoodsTotalPrice();
            tvJian.setTextColor(context.getResources().getColor(R.color.text_hui));
            tvJian.setClickable(false);
            if (buyNum < stockNum) {
                if (maxNum == 0 || buyNum < maxNum) {
                    tvJia.setTextColor(context.getResources()
                            .getColor(
                                    R.color.text_email_title));
                    tvJia.setClickable(true);
                }
            } else {
                tvJia.setTextColor(context.getResources().getColor(R.color.text_hui));
                tvJia.setClickable(false);
            }
            btSubmit.setEnabled(true);
        }
    }

    // 判断能否能点击
    private boolean isInSku(String name) {
        // True only for a SKU whose name equals the key exactly and whose stock string is not 0. A
        // key with its parts in another order, or with spaces, finds nothing.
        for (SkuInfoItem skuInfoItem : skuInfoItems) {
            if (skuInfoItem.getSkuName().equals(name)
                    && !"0".equals(skuInfoItem.getStock())) {
                return true;
            }
        }
        return false;
    }

    // 属性库存
    private SkuInfoItem getInSku(String name) {
        // Uses the same match as isInSku but returns the SKU itself. A SKU with stock string 0
        // yields null, and callers then keep the previous stockNum.
        for (SkuInfoItem skuInfoItem : skuInfoItems) {
            if (skuInfoItem.getSkuName().equals(name)
                    && !"0".equals(skuInfoItem.getStock())) {
                return skuInfoItem;
            }
        }
        return null;
    }

}
