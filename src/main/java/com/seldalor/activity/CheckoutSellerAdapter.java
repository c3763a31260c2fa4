/*
 * Builds each seller block of the order confirmation list: seller name, product subtotal, item
 * count, shipping, cart promotion, tariff, shop coupon and the net amount to pay, plus a nested
 * product list and a message field. setItems creates one ProductListAdapter per seller, so each
 * nested ListView keeps its own adapter when rows are recycled. Message edits, selection and
 * coupon taps are passed on by position to the SellerCallback given to setCallback. Tariff and
 * contact taps start activities directly.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.pay.view.TariffView;
import com.seldalor.query.AskActivity;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认(购物车)页面 ，中间的list
 */
public class CheckoutSellerAdapter extends ListBaseAdapter<CartSellerData> {

    /**
     * Receives per-seller user actions. Every call carries the row position, which indexes the
     * list passed to setItems.
     */
    public interface SellerCallback {
        void onMessageChanged(int position, String message);

        void onSelectChanged(int position, boolean select);

        void onCouponsClick(int position);
    }

    private SellerCallback listener;
    /**
     * Runs parallel to items: entry i serves the nested product list of seller i. Only setItems
     * rebuilds it, so its size matches items only when data arrives through setItems.
     */
    private List<ProductListAdapter> goodsAdapters = new ArrayList<>();

    /**
     * Overrides the base version to rebuild goodsAdapters together with the data. The list must
     * not be null, since its size is read. Setting items any other way would leave goodsAdapters
     * out of step, and getView indexes it by position.
     */
    @Override
    public void setItems(List<CartSellerData> list) {
        items = list;
        goodsAdapters.clear();
        for (int i = 0; i < items.size(); i++) {
            goodsAdapters.add(new ProductListAdapter());
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CartSellerData data = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SellerViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the holder stored as the
        // view tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_confirm_seller, parent, false);
            viewHolder = new SellerViewHolder();
            viewHolder.sellerName = (TextView) convertView.findViewById(R.id.tvSellerName);
            viewHolder.homeButton = (ImageView) convertView.findViewById(R.id.ivGotoHome);
            viewHolder.productsPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
            viewHolder.shipFee = (TextView) convertView.findViewById(R.id.tvshipPrice);
            viewHolder.cartPromotion = (TextView) convertView.findViewById(R.id.tvCartPromotion);
            viewHolder.taxView = (TariffView) convertView.findViewById(R.id.llTaxValue);
            viewHolder.goodsCount = (TextView) convertView.findViewById(R.id.tvNum);
            viewHolder.payTotal = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.messageInput = (EditText) convertView.findViewById(R.id.etMessage);
            viewHolder.productList = (ListView) convertView.findViewById(R.id.pullListViewSeller);
            viewHolder.couponContainer = (ViewGroup) convertView.findViewById(R.id.shopPromotionContainer);
            viewHolder.couponCountText = (TextView) convertView.findViewById(R.id.shopPromotionNumTv);
            viewHolder.couponAmount = (PriceTextView) convertView.findViewById(R.id.shop_promotion_amount);
            viewHolder.rmbMark = (TextView) convertView.findViewById(R.id.tvRmbMark);
            viewHolder.focusContainer = (RelativeLayout) convertView.findViewById(R.id.rlFocusTA);
            viewHolder.divider = convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SellerViewHolder) convertView.getTag();
        }
        viewHolder.sellerName.setText(data.getSellerName());

        // 计算订单总额
        double tPrice = calcProductsTotal(data.getProducts());
        // Postage is parsed from text. A value of 0 shows the free-shipping string and hides the
        // yuan mark instead of printing an amount.
        double sPrice = CommonUtil.parseDoubleSafe(data.getPostages());


        viewHolder.productsPrice.setText(CommonUtil.formatMoney(tPrice));
        // Item count is the sum of each product's parsed quantity; for example, quantities "2" and
        // "3" show 5.
        long num = 0;
        for (CartProductData product : data.getProducts()) {
            num += CommonUtil.parseLongOrZero(product.getQuantity());
        }
        viewHolder.goodsCount.setText(num + "");
        if (sPrice == 0) {
            viewHolder.shipFee.setText(parent.getContext().getString(R.string.baoyou));
            viewHolder.rmbMark.setVisibility(View.GONE);
        } else {
            viewHolder.shipFee.setText(CommonUtil.formatMoney(sPrice));
            viewHolder.rmbMark.setVisibility(View.VISIBLE);
        }

        double cartPromotion = CommonUtil.parseDoubleSafe(data.getCartPromotion());
        viewHolder.cartPromotion.setText(CommonUtil.formatMoney(cartPromotion));

        double taxValue = CommonUtil.parseDoubleSafe(data.getTaxValue());
        viewHolder.taxView.setTariff(taxValue);
        // The seller is stored on the tariff view so the click handler reads the data bound to the
        // view at click time. The listener is cleared first so a recycled row does not keep the
        // handler of a seller that had tax.
        viewHolder.taxView.setTag(data);
        viewHolder.taxView.setOnClickListener(null);
        viewHolder.taxView.setVisibility(data.isFromFreeTradeZone() ? View.VISIBLE : View.GONE);

        // Only a positive tariff makes the view clickable. Whether it is visible at all depends
        // only on the free trade zone flag.
        if (taxValue > 0) {
            viewHolder.taxView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null == v.getContext()) return;
                    Object tag = v.getTag();
                    if (null == tag || !(tag instanceof CartSellerData)) return;
                    AnalyticsHelper.onEventWithLog(v.getContext(), "order_confirmation_tariff");

                    CartSellerData data = (CartSellerData) tag;

                    List<CartProductData> products = data.getProducts();

                    if (null == products || products.isEmpty()) return;
                    // Builds id:quantity pairs joined by commas. For example, products A with 2
                    // and B with 1 give "A:2,B:1", which is appended to the tariff URL and opened
                    // in ComWebViewActivity through the "WAP" extra.
                    String urlParam = "";
                    for (int i = 0; i < products.size(); i++) {
                        CartProductData product = products.get(i);
                        //格式：a:1,b:2,c:3
                        String productId = product.getProductID();
                        String quantity = product.getQuantity();
                        urlParam += productId + ":" + quantity;
                        if (i != products.size() - 1) {
                            urlParam += ",";
                        }
                    }
                    String url = ApiEndpoints.getTariffUrl() + urlParam;
                    Intent intent = new Intent(parent.getContext(),
                            ComWebViewActivity.class);
                    intent.putExtra("WAP", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    v.getContext().startActivity(intent);
                }
            });
        }
        // Amount to pay = subtotal + postage + tariff − cart promotion − chosen shop coupon,
        // floored at 0. Example: 100 + 10 + 5 − 20 − 10 = 85; with a 150 coupon instead it shows
        // 0.
        double total = tPrice + sPrice + taxValue - cartPromotion - data.getChosenShopCouponAmount();
        if (total < 0) {
            total = 0;
        }
        viewHolder.payTotal.setText(CommonUtil.formatMoney(total));
        viewHolder.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSellerContact(parent.getContext(), data);
            }
        });
        // The previous watcher is kept in the EditText tag and removed before a new one is added.
        // Without this, a recycled row would keep watchers bound to earlier positions and report
        // one edit for several sellers.
        Object oldWatcher = viewHolder.messageInput.getTag();
        if (oldWatcher instanceof TextWatcher) {
            viewHolder.messageInput.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher messageWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onMessageChanged(position, s.toString());
                }
            }
        };
        viewHolder.messageInput.addTextChangedListener(messageWatcher);
        viewHolder.messageInput.setTag(messageWatcher);
        if (data.getProducts() != null && !data.getProducts().isEmpty()) {
            viewHolder.productList.setVisibility(View.VISIBLE);
        }

        // The adapter is swapped only when the recycled row holds another seller's adapter. The
        // products are then set, and the helper sizes the nested ListView from its children.
        if (viewHolder.productList.getAdapter() != goodsAdapters.get(position)) {
            viewHolder.productList.setAdapter(goodsAdapters.get(position));
        }
        goodsAdapters.get(position).setItems(data.getProducts());
        PageHelper.setListViewHeightBasedOnChildren(viewHolder.productList);

        CheckBox checkBox = (CheckBox) viewHolder.focusContainer.findViewById(R.id.cbSelect);
        // Passes the checkbox state after the click to onSelectChanged for this seller.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectChanged(position, ((CheckBox) v).isChecked());
                }
            }
        });

        viewHolder.focusContainer.setVisibility(View.GONE);
        viewHolder.couponContainer.setVisibility(data.hasShopCoupons() ?
                View.VISIBLE : View.GONE);
        DebugLog.i("ThCheckoutDataAdapter", "at position: " + position + ", hasShopCoupons: " + data
                .hasShopCoupons());
        // The count label shows the number of available coupons. Tapping logs an analytics event
        // and asks the callback to handle coupon choice for this seller.
        if (data.hasShopCoupons()) {
            viewHolder.couponCountText.setText(data.getAvailableCoupons().size() + "张可用");
            viewHolder.couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEventWithLog(v.getContext(), "order_confirmation_StoreCoupons");
                    if (listener != null) {
                        listener.onCouponsClick(position);
                    }
                }
            });
        }
        // Shows the same chosen coupon amount that was subtracted from the total above.
        viewHolder.couponAmount.setPrice(data.getChosenShopCouponAmount());
        // The divider is hidden only for the first seller block.
        viewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the child views of one seller row so that getView skips findViewById on recycled
     * rows.
     */
    class SellerViewHolder {
        TextView sellerName;
        TextView rmbMark;
        TextView productsPrice;
        //凑单优惠
        TextView cartPromotion;
        TariffView taxView;
        TextView shipFee;
        TextView goodsCount;
        TextView payTotal;
        EditText messageInput;
        ListView productList;
        ImageView homeButton;
        RelativeLayout focusContainer;
        ViewGroup couponContainer;
        TextView couponCountText;
        PriceTextView couponAmount;
        View divider;
    }

    /**
     * 计算订单总额
     *
     * @param productDatas 商品信息列表
     */
    private double calcProductsTotal(List<CartProductData> productDatas) {
        // Adds each product's parsed amount; a null list gives 0.0. For example, amounts "30" and
        // "12.5" give 42.5.
        double price = 0.0;
        if (productDatas != null) {
            for (CartProductData cpd : productDatas) {
                price += CommonUtil.parseDoubleSafe(cpd.getAmount());
            }
        }
        return price;
    }

    /**
     * When not logged in, opens the login dialog and nothing else. When logged in, the
     * ConfigManager flag chooses AskActivity or ChatActivity. AskActivity gets the seller id and
     * the cast and product ids of the first product, so the product list must not be empty.
     * ChatActivity gets the seller id, name, a seller role and a product message built from the
     * cart data. A null seller does nothing.
     */
    private void openSellerContact(Context context, CartSellerData cartSellerData) {
        if (!PageHelper.isLogin()) {
            Intent intentLogin = new Intent();
            intentLogin.setClass(context, LoginDialogActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentLogin);
        } else {
            if (cartSellerData != null) {
                if (ConfigManager.getInstance().isEnabled()) {
                    Intent intentAsk = new Intent();
                    intentAsk.setClass(context, AskActivity.class);
                    // 数据部分
                    intentAsk.putExtra("ReceiveUID", cartSellerData.getSellerID());
                    intentAsk.putExtra("CastID", cartSellerData.getProducts().get(0).getCastID());
                    intentAsk.putExtra("ProductID", cartSellerData.getProducts().get(0).getProductID());
                    // 其他部分
                    intentAsk.putExtra("lianxi", 1);
                    intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentAsk);
                } else {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", cartSellerData.getSellerID());
                    intent.putExtra("NickName", cartSellerData.getSellerName());
                    intent.putExtra("MemberRole", "Seller");
                    intent.putExtra("IDefineMessageFlag",
                            ChatMessageUtils.productMessageFromCart(cartSellerData));
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Every listener checks the callback when the event happens, so it can be set at any time.
     * Events that occur while it is null are dropped.
     */
    public void setCallback(SellerCallback callback) {
        this.listener = callback;
    }

}
