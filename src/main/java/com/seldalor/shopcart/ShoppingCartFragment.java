/*
 * Shows the shopping cart as a pull-to-refresh expandable list of sellers and their products. A
 * bottom bar holds select-all, the totals and checkout, and in edit mode it switches to batch
 * favorite and delete menus. The fragment is the passive view of a ShopCartPresenter: adapter
 * callbacks, clicks and lifecycle events go to the presenter, which calls back through CartView
 * methods such as showCart, updateSelectState and showPromotions. The presenter is created and
 * registered on the default EventBus in onCreate and unregistered in onDestroy. Checkout and login
 * screens are started for result, and their result codes decide whether the cart reloads or the
 * host closes.
 */
package com.seldalor.shopcart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.ShoppingCartContract;
import com.seldalor.activity.CartCountEvent;
import com.seldalor.activity.CartListAdapter;
import com.seldalor.activity.CartRequestHelper;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.SearchResultListAdapter;
import com.seldalor.activity.ShopCartPresenter;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshExpandableListView;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.PromotionsData;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.pay.orderconfirm.OrderConfirmActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.collection.view.EmptyView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能说明:购物车fragment
 */
public class ShoppingCartFragment extends BaseFragment implements ShoppingCartContract.CartView {

    private static final String TAG = ShoppingCartFragment.class.getSimpleName();

    /**
     * Created in onCreate, before any view exists, so every listener and lifecycle callback below
     * can use it without a null check.
     */
    private ShoppingCartContract.CartPresenter presenter;

    //显示账单内容
    private PullToRefreshExpandableListView pullToRefreshListView;
    /**
     * The inner list taken from pullToRefreshListView in initView; groups hold sellers and
     * children hold their products, matching the group and child positions the adapter callbacks
     * pass on.
     */
    private ExpandableListView listView;
    //批量购买的checkbox
    private CheckBox selectAllCheckBox;
    //共计价格
    private TextView totalPriceTv;
    //优惠价格
    private TextView discountTv;
    //结算按钮
    private Button settlementBtn;
    /**
     * Created once in initView; later loads replace its data through setSellers instead of
     * building a new adapter.
     */
    private CartListAdapter cartAdapter;
    //购物车是空的的提示
    @ViewInject(R.id.emptyView)
    private EmptyView emptyView;
    //购物车空的时候显示那你喜欢
    private SearchResultListAdapter suggestAdapter;
    private BaseCommonTitle titleView;
    private View bottomLayout;
    private TextView editTv;
    //提示文字
    @ViewInject(R.id.noticeTv)
    private TextView noticeTv;
    //结算按钮布局
    @ViewInject(R.id.containerMenuPay)
    private View payMenuContainer;
    //批量按钮布局
    @ViewInject(R.id.containerMenuEdit)
    private View editMenuContainer;
    /**
     * Set in onCreate and cleared in onDestroy; the presenter reads it through isActive before
     * touching the view.
     */
    private boolean alive;


    /**
     * Only the pull-down callback does anything, because initView and stopRefresh both set the
     * mode to PULL_FROM_START, so pull-up never fires.
     */
    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // The spinner keeps running until stopRefresh is called after the reload.
            presenter.onRetry();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

        }
    };

    /**
     * Passes item events from CartListAdapter to the presenter with the seller (group) and product
     * (child) positions unchanged; only clearing invalid items and long presses first show a
     * dialog here.
     */
    private CartListAdapter.CartActionListener cartActionListener = new CartListAdapter.CartActionListener() {
        @Override
        public void onShopSelect(int shopPos) {
            presenter.onShopSelectClick(shopPos);
        }

        /**
         * 清除失效产品
         */
        @Override
        public void onClearClick() {
            showClearInvalidDialog();
        }

        /**
         * 产品选择
         */
        @Override
        public void onProductSelect(int groupPosition, int childPosition) {
            presenter.onProductSelectClick(groupPosition, childPosition);
        }

        @Override
        public void onShopEdit(int shopPosition) {
            presenter.onShopEditClick(shopPosition);
        }

        @Override
        public void onProductLongClick(int groupPosition, int childPosition) {
            showActionDialog(groupPosition, childPosition);
        }

        @Override
        public void onShopItemClick(int position) {
            presenter.onShopClick(position);
        }

        @Override
        public void onProductItemClick(int sellerPos, int position) {
            presenter.onProductClick(sellerPos, position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
        // The presenter gets this view and a new CartRequestHelper, and the same instance is
        // registered on EventBus here and unregistered in onDestroy.
        presenter = new ShopCartPresenter(this, new CartRequestHelper());
        EventBus.getDefault().register(presenter);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_shopping_cart, container, false);
        // Injection must run before initView, because initView uses emptyView and the other
        // @ViewInject fields.
        ViewUtils.inject(this, view);
        initView(view);
        // The first load is requested only after initView, so showCart finds the adapter, the
        // empty view and the title already in place.
        presenter.loadCart();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefererHelper.setPageRefererCode(getActivity(), PageVersionMap.getVersion("SHOPING_CAR"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 6008 from request 6008, which startCheckout uses, closes the
        // host, and only when the host is not MainEntryActivity.
        if (requestCode == 6008 && resultCode == 6008) {
            if (isNotFromMain()) {
                getActivity().finish();
            }
        } else if (resultCode == 6009) {
            presenter.loadCart();
        } else if (requestCode == 6009 && resultCode == 6001) {
            presenter.loadCart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RefererHelper.setPageRefererCode(getActivity(), PageVersionMap.getVersion("SHOPPING_CART"));
        AnalyticsHelper.onEvent2(getActivity(), "cart");
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public String getPageName() {
        return "shopping_trolley";
    }

    @Override
    public void setParams(Map<?, ?> params) {

    }

    @Override
    public void recycle() {

    }

    private void initView(View rootView) {
        // The title goes first because it creates editTv, which showCart later shows or hides.
        initTitleView(rootView);

        //init empty view
        emptyView.setImageResource(R.drawable.empty_cart);
        emptyView.setNumColumns(2);
        emptyView.setListAdapter(new SearchResultListAdapter());
        suggestAdapter = new SearchResultListAdapter();
        // This is the adapter kept in suggestAdapter, which showCart fills with suggested products
        // when the cart is empty.
        emptyView.setListAdapter(suggestAdapter);
        String emptyHint = "购物车居然是空的";
        emptyView.setText(emptyHint);
        emptyView.setLableText(R.string.empty_products_lable);

        //init list view
        pullToRefreshListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.exListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(refreshListener);

        listView = pullToRefreshListView.getRefreshableView();
        listView.setGroupIndicator(null);
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.setChildDivider(getResources().getDrawable(R.drawable.transparent));

        //inti bottom pages 提交购买的
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cbChoixAll);
        discountTv = (TextView) rootView.findViewById(R.id.tvDiscount);
        totalPriceTv = (TextView) rootView.findViewById(R.id.tvTotalPrice);
        settlementBtn = (Button) rootView.findViewById(R.id.btSettlement);
        // The label starts at a count of 0, so the button reads correctly before any selection
        // exists.
        settlementBtn.setText(String.format(getString(R.string.settlement), "0"));
        bindSelectListeners();

        //底部编辑和完成
        bottomLayout = rootView.findViewById(R.id.rlBottom);

        //init cartAdapter
        cartAdapter = new CartListAdapter(getContext(), cartActionListener);
        listView.setAdapter(cartAdapter);
    }

    //批量收藏
    @SuppressWarnings("unused")
    @OnClick(R.id.btnBatchFavorite)
    private void clickBatchFavorite(View v) {
        // Called through the @OnClick binding that ViewUtils.inject sets up in createContentView,
        // so nothing in the code calls it directly.
        AnalyticsHelper.onEventWithLog(getActivity(), "cart_allCollect");
        presenter.onFavorite();
    }

    //批量删除
    @SuppressWarnings("unused")
    @OnClick(R.id.btnBatchDelete)
    private void clickBatchDelete(View v) {
        AnalyticsHelper.onEventWithLog(getActivity(), "cart_alldelete");
        presenter.onDeleteSelected();
    }


    private void initTitleView(View rootView) {
        titleView = (BaseCommonTitle) rootView.findViewById(R.id.commonTitle);
        // The title shows 0 until showCart supplies the real count.
        setTitleCount(0);
        initEditButton();
        // editTv has to be built before it can be added as the title's right button.
        titleView.addRightButton(editTv);

        // When hosted elsewhere, for example by ShoppingCartListActivity, a visible back arrow
        // broadcasts the cart count and finishes the activity; inside MainEntryActivity the arrow
        // and the message container are hidden.
        if (isNotFromMain()) {
            titleView.getLeftImg().setVisibility(View.VISIBLE);
            titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleView.getLeftImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCartCountBroadcast();
                    getActivity().finish();
                }
            });
        } else {
            titleView.getLeftImg().setVisibility(View.GONE);
            titleView.getContainerMsg().setVisibility(View.GONE);
        }
        titleView.setTitleColor(Color.parseColor("#333333"));
    }

    private void initEditButton() {
        editTv = new TextView(getContext());
        // Hidden until showCart finds a non-empty cart.
        editTv.setVisibility(View.GONE);
        editTv.setText("编辑");
        editTv.setTextSize(16f);
        editTv.setTextColor(Color.parseColor("#333333"));
        // A right padding of 12dp, converted to pixels for the screen density.
        editTv.setPadding(0, 0, UIUtil.dip2px(getActivity(), 12), 0);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(getActivity(), "cart_alledit");
                // The label is not changed here; showEditMode and hideEditMode set it.
                presenter.toggleEditMode();
            }
        });
    }

    /**
     * bind the select-all checkbox and the settlement button
     */
    private void bindSelectListeners() {
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only notifies the presenter; the box's checked state is overwritten
                // whenever updateSelectState or showCart runs.
                presenter.onSelectAllClick();
            }
        });

        settlementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCheckout();
            }
        });
    }

    /**
     * update the text of select buy button
     */
    private void updateSettlement(List<CartProductData> selectedData) {
        // A null list and an empty list both count as 0 and clear the prices through
        // showPromotions(null); otherwise prices are fetched for the selection, so three selected
        // products give the label count 3 and one fetchPromotions call.
        int selectCount;
        if (selectedData == null) {
            selectCount = 0;
        } else {
            selectCount = selectedData.size();
        }
        String temp = String.format(getString(R.string.settlement), selectCount + "");
        settlementBtn.setText(temp);
        if (selectedData == null || selectedData.isEmpty()) {
            showPromotions((PromotionsData) null);
        } else {
            presenter.fetchPromotions(selectedData);
        }
    }

    private void sendCartCountBroadcast() {
        // An implicit broadcast that carries only the action and no extras.
        Intent intent = new Intent("toRefresCarCount");
        getContext().sendBroadcast(intent);
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment has no activity, so callers such
        // as sendCartCountBroadcast and the dialogs never receive null.
        Context context = getActivity();
        if (context == null) {
            Log.d(TAG, "getActivity() == nul");
            context = HaitaoApplication.getContext();
        }
        return context;
    }

    /**
     * judge whether the cart is hosted outside MainEntryActivity
     *
     * @return true if it is not hosted by MainEntryActivity
     */
    private boolean isNotFromMain() {
        // instanceof is false for a null activity, so a detached fragment counts as not coming
        // from main.
        boolean result = getActivity() instanceof MainEntryActivity;
        return !result;
    }

    @Override
    public void onPaused() {
        // Only while alive: hides the soft keyboard from whichever view holds focus in the host
        // activity.
        if (isActive()) {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void showCart(CartListEntity cartListEntity) {
        // A null or empty seller list selects the empty state: suggestions are shown and the
        // bottom bar and edit button are hidden. Otherwise the selection is reset to count 0, zero
        // totals and an unchecked select-all, and every seller group is expanded.
        boolean isEmpty;
        if (cartListEntity.getData() == null || cartListEntity.getData().isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        //设置数据
        cartAdapter.setSellers(cartListEntity.getData());

        //设置购物车的数量
        updateCartCount(cartListEntity.getCount());

        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            editTv.setVisibility(View.GONE);
            suggestAdapter.setItems(cartListEntity.getSuggestProducts());
        } else {
            emptyView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            editTv.setVisibility(View.VISIBLE);
            // Passing null resets the label and prices to 0 without asking the presenter for
            // promotions.
            updateSettlement(null);
            selectAllCheckBox.setChecked(false);
            // Expand all sellers
            for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
                // This runs after setSellers, so getGroupCount already reflects the new sellers.
                listView.expandGroup(i);
            }
        }

        // With no extra object, the previous notice stays as it was.
        if (cartListEntity.getExtra() != null) {
            showNotice(cartListEntity.getExtra().getNotice());
        }
    }

    @Override
    public void stopRefresh() {
        // stopRefresh may follow a load that was not started by a pull, so the refresh is only
        // completed when one is in progress.
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
            // The mode is set back to pull-from-start once the refresh completes.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void showLoading() {
        PageHelper.showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        PageHelper.dismissLoadingDialog();
    }

    /**
     * 进入编辑状态
     */
    @Override
    public void showEditMode() {
        editTv.setText("完成");
        // Rows take the global edit flag from the adapter, so the list is refreshed, and the
        // bottom bar swaps the pay menu for the batch edit menu.
        cartAdapter.setGlobalEditMode(true);
        cartAdapter.notifyDataSetChanged();
        payMenuContainer.setVisibility(View.GONE);
        editMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 退出编辑状态
     */
    @Override
    public void hideEditMode() {
        editTv.setText("编辑");
        cartAdapter.setGlobalEditMode(false);
        cartAdapter.notifyDataSetChanged();
        payMenuContainer.setVisibility(View.VISIBLE);
        editMenuContainer.setVisibility(View.GONE);
    }

    public void showNotice(String notice) {
        // A null or empty notice hides the bar; the analytics event fires only when a notice is
        // shown.
        if (TextUtils.isEmpty(notice)) {
            noticeTv.setVisibility(View.GONE);
        } else {
            AnalyticsHelper.onEvent2(getActivity(), "cart_hint");
            noticeTv.setVisibility(View.VISIBLE);
            noticeTv.setText(notice);
        }
    }

    @Override
    public void refreshList() {
        // Guarded because cartAdapter exists only once initView has run.
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSelectState(boolean isAllSelected, List<CartSellerData> cartSellerDataList) {
        // The seller list both replaces the adapter data and supplies the selection, so the label
        // and the price request match what the list holds.
        cartAdapter.setSellers(cartSellerDataList);

        selectAllCheckBox.setChecked(isAllSelected);
        updateSettlement(collectSelectedProducts(cartSellerDataList));
    }

    private List<CartProductData> collectSelectedProducts(List<CartSellerData> cartSellerDataList) {
        // Collects selected products from every seller in list order; null or empty input gives an
        // empty list, which updateSettlement treats like null. For example, sellers with products
        // [selected, unselected] and [selected] yield two items.
        List<CartProductData> selectedProducts = new ArrayList<>();
        if (cartSellerDataList == null || cartSellerDataList.isEmpty()) {
            return selectedProducts;
        }
        for (CartSellerData sellerData : cartSellerDataList) {
            for (CartProductData productData : sellerData.getProducts()) {
                if (productData.isSelected()) {
                    selectedProducts.add(productData);
                }
            }
        }
        return selectedProducts;
    }

    private boolean hasShownTaxTip() {
        // The default is false, so the dialog appears on the first call.
        return SettingsStore.getInstance().getBoolean("sp_k_showed_tax_cannot_merge", false);
    }

    private void markTaxTipShown() {
        SettingsStore.getInstance().setSetting("sp_k_showed_tax_cannot_merge", true);
    }

    /**
     * 弹出含有保税商品的提示
     */
    @Override
    public void showPartialSelectTip() {
        // The long dialog is shown once per install, since the flag persists in SettingsStore; every
        // later warning is only a toast.
        if (!hasShownTaxTip()) {
            CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), true);
            builder.setTitle("含有保税区标志的商品暂不支持与其它商品合并付款,请您确认!");
            builder.setCancelButton(getString(R.string.iKnow), null);
            builder.show();
            // The flag is stored right after show, so it counts as shown even if the dialog is
            // dismissed at once.
            markTaxTipShown();
        } else {
            ToastUtil.showToast("保税区商品请单独结算");
        }
    }

    /**
     * 价格的显示
     */
    @Override
    public void showPromotions(PromotionsData data) {
        if (data == null) {
            // Both the total and the discount fall back to the text "0".
            String temp = "0";
            totalPriceTv.setText(temp);
            discountTv.setText(String.format(getString(R.string.discount), temp));
        } else {
            // The values are shown as PromotionsData returns them, with no formatting here.
            totalPriceTv.setText(data.getFinalAmount());
            discountTv.setText(String.format(getString(R.string.discount), data.getCartPromotion()));
        }
    }

    /**
     * 要购买进行订单提交就激活此方法，传递订单信息到提交订单页面
     */
    @Override
    public void startCheckout(CartListEntity cartListEntity) {
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        // The entity is marked as not buy-now before it goes into the intent under checkOutList.
        cartListEntity.setBuyNow(false);
        intent.putExtra("checkOutList", cartListEntity);
        // Started from the host activity rather than the fragment, so the result goes to the
        // activity first; ShoppingCartListActivity forwards it to this fragment's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 6008);
    }

    @Override
    public void showCheckoutError() {
        Intent intentLogin = new Intent();
        intentLogin.setClass(getActivity(), LoginDialogActivity.class);
        // Request 6009 with CLEAR_TOP; a 6001 or 6009 result then reloads the cart in
        // onActivityResult.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivityForResult(intentLogin, 6009);
    }

    @Override
    public void runWithLogin(LoginCommand command) {
        LoginCommandManager.getInstance().commitCommand(getActivity(), command);
    }

    @Override
    public void openProduct(CartProductData data) {
        // With no utm source the referer is the cart page code alone; otherwise the source follows
        // it after a comma, as code + "," + source.
        if (TextUtils.isEmpty(data.getUtm_Source())) {
            RefererHelper.setPageRefererCode(getActivity(), PageVersionMap.getVersion("SHOPPING_CART"));
        } else {
            RefererHelper.setPageRefererCode(getActivity(), (PageVersionMap.getVersion("SHOPPING_CART") + "," + data.getUtm_Source()));
        }

        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("ProductID", data.getProductID());
        getActivity().startActivity(intent);

    }

    @Override
    public void openShop(CartSellerData data) {
        MallHomeActivity.MallHomeNavigator.start(getActivity(), data);
    }

    @Override
    public boolean isActive() {
        return alive;
    }

    private void setTitleCount(int count) {
        // The count is boxed so the format string's argument receives an Integer.
        titleView.setTitle(String.format(getString(R.string.shoppingCart), Integer.valueOf(count)));
    }

    private void updateCartCount(int count) {
        // The count is capped before it reaches the title and the posted event, so 150 becomes 99.
        if (count > 99) {
            count = 99;
        }
        setTitleCount(count);
        CartCountEvent.postCartCount(count);
    }

    private void showClearInvalidDialog() {
        AnalyticsHelper.onEvent2(getContext(), "cart_clear_Failureproduct");
        // A confirm-only dialog; clearing happens only when the confirm button is pressed.
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setTitle("确认要清除失效宝贝吗? ");
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.clearInvalidProducts();
            }
        });
        builder.show();
    }

    @Override
    public void showGlobalEditingTip() {
        ToastUtil.showToast("请点击右上角的完成哦");
    }

    @Override
    public void showShopEditingTip() {
        ToastUtil.showToast("请先完成店铺的编辑");
    }

    private void showActionDialog(final int sellerPosition, final int productPosition) {
        // A new dialog is built on each long press, and the final positions let the listener act
        // on the item that was pressed.
        final Dialog actionDialog = new Dialog(getActivity());
        actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cart_item_action, null);

        TextView collectTv = (TextView) view.findViewById(R.id.collectTv);
        TextView deleteTv = (TextView) view.findViewById(R.id.deleteTv);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before dispatching, so the dialog closes whichever row was tapped.
                actionDialog.dismiss();
                int id = v.getId();
                if (id == R.id.collectTv) {
                    // The collect row goes through presenter.checkProductStock with the same
                    // positions.
                    presenter.checkProductStock(sellerPosition, productPosition);
                } else if (id == R.id.deleteTv) {
                    presenter.removeProductAt(sellerPosition, productPosition);
                } else {
                    Log.e("", "showActionDialog : unknow view");
                }
            }
        };
        collectTv.setOnClickListener(listener);
        deleteTv.setOnClickListener(listener);

        actionDialog.setContentView(view);
        // Tapping outside closes the dialog without calling the presenter.
        actionDialog.setCanceledOnTouchOutside(true);
        actionDialog.show();
    }

    @Override
    public void onDestroy() {
        // alive is cleared and the presenter unregistered before super.onDestroy, so presenter
        // work that arrives late sees isActive return false.
        alive = false;
        EventBus.getDefault().unregister(presenter);
        super.onDestroy();
    }
}
