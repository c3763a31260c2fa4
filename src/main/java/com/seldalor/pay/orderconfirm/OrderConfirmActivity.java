/*
 * Screen for confirming an order before payment. It injects its views, builds an
 * OrderConfirmController from the view, the shared pay view and the pay, account and address data
 * sources, and then hands it the launching intent before starting it. From then on the controller
 * drives the screen through the view callbacks below, which show the address, the seller list, the
 * amounts, the coupon chooser and the ID-code field. User actions, seller row edits and results
 * from child screens are all passed back to the controller.
 */
package com.seldalor.pay.orderconfirm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CartContract;
import com.seldalor.activity.ChoiceCouponDialog;
import com.seldalor.activity.CheckoutSellerAdapter;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.LiveStateEvent;
import com.seldalor.activity.OrderConfirmController;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PayDataSourceProvider;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.UserAccountApiHolder;
import com.seldalor.activity.R;
import com.seldalor.base.mpv.BasePresenterActivity;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartSellerData;
import com.seldalor.pay.PayMode;
import com.seldalor.pay.common.PayCommonView;
import com.seldalor.pay.view.AddressView;
import com.seldalor.userinfo.UpdateAddressActivity;
import com.seldalor.userinfo.address.AddressActivity;
import com.seldalor.userinfo.address.datasource.AddressDataSource;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderConfirmActivity extends BasePresenterActivity implements CartContract.OrderConfirmView {
    @ViewInject(R.id.lvSeller)
    private ListView sellerListView;
    @ViewInject(R.id.payCommonView)
    private PayCommonView payCommonView;
    @ViewInject(R.id.addressView)
    private AddressView addressView;
    @ViewInject(R.id.realPayTv)
    private PriceTextView realPayView;
    @ViewInject(R.id.shouldPayTv)
    private TextView shouldPayView;
    @ViewInject(R.id.inputIdCodeNameTv)
    private TextView idCodeNameView;
    @ViewInject(R.id.inputIdCodeEt)
    private EditText idCodeEdit;
    @ViewInject(R.id.containerInputIdCode)
    private View idCodeContainer;
    private CheckoutSellerAdapter sellerAdapter;
    private CartContract.OrderConfirmPresenter presenter;
    /**
     * Request codes for the address chooser and the new-address screen. Both are forwarded
     * unchanged, with the result, to presenter.onActivityResult.
     */
    public static int ADDRESS_REQUEST_CODE = 2001;
    public static int NEW_ADDRESS_REQUEST_CODE = 2002;
    /**
     * Read from the "Need_BackEvent" extra, defaulting to false; when true, a back press also
     * posts a LiveStateEvent.
     */
    private boolean needBackEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_order_confirm);
        // Must run before payCommonView is handed to the controller and before the list is used,
        // since the injected fields are null until this call.
        ViewUtils.inject(this);
        needBackEvent = getIntent().getBooleanExtra("Need_BackEvent", false);
        // The activity serves as the controller's view, and payCommonView is shared with it so the
        // controller can read the chosen payment settings.
        this.presenter = new OrderConfirmController(this, payCommonView, PayDataSourceProvider.getDataSource(), UserAccountApiHolder.getUserAccountApi(), new AddressDataSource());
        payCommonView.setIsOrderConfirm(true);
        sellerAdapter = new CheckoutSellerAdapter();
        sellerListView.setAdapter(sellerAdapter);
        // The callback must be in place before the controller starts filling the list, or the
        // first row edits would go unreported.
        sellerAdapter.setCallback(sellerCallback);
        // The launching intent is given to the controller before start(), so its data is in place
        // when the first load runs.
        presenter.onAddressResult(getIntent());
        presenter.start();
    }

    /**
     * Forwards each seller row event to the controller together with the row's position in the
     * adapter.
     */
    private CheckoutSellerAdapter.SellerCallback sellerCallback = new CheckoutSellerAdapter.SellerCallback() {
        @Override
        public void onMessageChanged(int pos, String message) {
            presenter.setSellerNote(pos, message);
        }

        @Override
        public void onSelectChanged(int pos, boolean isChecked) {
            presenter.setCouponChecked(pos, isChecked);
        }

        @Override
        public void onCouponsClick(int pos) {
            presenter.selectAddress(pos);
        }
    };

    /**
     * xUtils binds this handler to a view id written as a raw number; the click asks the
     * controller to load the cart.
     */
    @OnClick(2131689929)
    private void onAddressClick(View view) {
        presenter.loadCart();
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.setTitle("下单确认");
    }

    @Override
    public void showAddress(AddressListItem data) {
        addressView.setAddress(data);
    }

    @Override
    public void showCart(CartListEntity cartListEntity) {
        sellerAdapter.setItems(cartListEntity.getData());
        // Runs after setItems so the list height is measured from the new rows.
        PageHelper.setListViewHeightBasedOnChildren(sellerListView);
    }

    @Override
    public void showResult(boolean isShow, String haiguanidcodename) {
        // The ID-code field and its label show only when the controller asks for them; otherwise
        // the whole container is removed from layout with GONE.
        if (isShow) {
            idCodeNameView.setText(haiguanidcodename);
            idCodeContainer.setVisibility(View.VISIBLE);
        } else {
            idCodeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAddressChooser(String curAddressId) {
        // Opens the address list with the current address marked. The list is asked to close
        // itself once a new address is created, and the result comes back under
        // ADDRESS_REQUEST_CODE.
        Intent i = new Intent(this, AddressActivity.class);
        i.putExtra("extra_chosen_address_id", curAddressId);
        i.putExtra("extra_auto_close_when_create_address", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, ADDRESS_REQUEST_CODE);
    }

    @Override
    public void showEmptyCart() {
        // Opens the address editor in new, first-time and default mode, with its result returned
        // under NEW_ADDRESS_REQUEST_CODE.
        Intent locationIntent = new Intent(this, UpdateAddressActivity.class);
        locationIntent.putExtra("isNew", true);
        locationIntent.putExtra("isFirst", true);
        locationIntent.putExtra("IS_NEW_DEFAULT", true);
        locationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(locationIntent, NEW_ADDRESS_REQUEST_CODE);
    }

    @Override
    public void showBalance(double needPay) {
        realPayView.setPrice(needPay);
    }

    @Override
    public void showPayAmount(double realPay) {
        // Shows the amount as text with a "¥ " prefix. The amount in showBalance goes to the
        // PriceTextView instead.
        shouldPayView.setText("¥ " + CommonUtil.formatMoney(realPay));
    }

    @Override
    public void showCoupons(final int shopPos, List<CartSellerData.AvailableCoupon> data, CartSellerData.AvailableCoupon selectedCoupon) {
        // The dialog gets the shop's coupons and the current pick. A selected position of -2 only
        // closes it; any other position, -1 included, is sent to the controller with the shop
        // position.
        final ChoiceCouponDialog choiceShopCouponDialog = new ChoiceCouponDialog(OrderConfirmActivity.this, data, selectedCoupon);
        choiceShopCouponDialog.setListener(new ChoiceCouponDialog.CouponSelectListener() {
            @Override
            public void onCouponSelected(int selectedPos) {
                choiceShopCouponDialog.dismiss();
                if (selectedPos != -2) {
                    presenter.setCouponIndex(shopPos, selectedPos);
                }
            }
        });
        choiceShopCouponDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child-screen result, whatever its request code, goes to the controller, which owns
        // the address and payment flow.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.nextBtn)
    private void onSubmitClick(View view) {
        // The typed ID code is handed to the controller as the first step of submitting. The
        // analytics event is logged afterwards, only when the CMB payment mode is chosen, whatever
        // the result of submitting.
        this.presenter.applyCoupon(idCodeEdit.getText().toString());
        if (payCommonView.getChoicePayMode() == PayMode.CMB) {
            AnalyticsHelper.onEvent(this, "order_confirmation_zhaoshang");
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; the event is posted only for screens opened with
        // the back-event extra.
        super.onBackPressed();
        if (needBackEvent)
            EventBus.getDefault().post(new LiveStateEvent());
    }

    @Override
    public void hideCoupons() {
        // A single-button dialog with the bonded-area customs notice. Its "知道了" button stores
        // false under "is_free_tax_choice_selected" in the settings store.
        CommonDialog simpleDialog = DialogFactory.createSingleButtonDialog(OrderConfirmActivity.this, true);
        simpleDialog.show();
        simpleDialog.setTitle("保税区个人清关承诺");
        simpleDialog.setSubTitle(getString(R.string.freetax_hint));
        simpleDialog.setCancelButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsStore.getInstance().setSetting("is_free_tax_choice_selected", false);
            }
        });
    }
}
