/*
 * Lets the user create a new delivery address or edit an existing one, then submits it through
 * AddressModel. The intent chooses the mode: the string extra "new" set to "new" means create,
 * otherwise the "AddressInfo" item prefills the form and "AddressID" names the record to update.
 * Province, city and area are shared fields filled from the province picker's result, from a saved
 * item, or from a Tencent location fix turned into an address by the Baidu GeoCoder. On a
 * successful save the screen returns result code 1002 and closes.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.seldalor.entity.AddressDetailEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.GpsData;
import com.lanvarex.activity.BaseContentActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.AddressModel;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.BaseResponse;
import unnamed.ToastUtil;
import unnamed.JsonUtil;
import unnamed.TextUtil;

/**
 * The activity is its own click, reverse-geocode and location listener, so each callback below
 * writes straight into the same form fields and region strings.
 */
public class UpdateAddressActivity extends BaseContentActivity implements OnClickListener, OnGetGeoCoderResultListener,
        TencentLocationListener {

    private Button btSubmit;
    private EditText tvName;
    private EditText tvPhoneNum;
    private EditText tvYoubian;
    private TextView tvChioseAddress;
    private EditText tvAddressDetial;
    private CheckBox cbDefultAddress;
    private RelativeLayout rlDefultAddress;
    private Context context;
    private AddressListItem addressListItem;
    /**
     * Server id of the address being edited; read only on the update path.
     */
    private String AddressID;
    private boolean isnew = false;
    /**
     * Province, city and area are kept apart from the displayed text because submit sends them as
     * separate values, while the text view only shows their concatenation.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Created on the first submit tap and reused for any later taps.
     */
    private AddressModel addressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init must set isnew before initTitle picks the title, and initTitle
        // must add the layout before initView and setData can find their views.
        init();
        initTitle();
        initView();
        setlistener();
        setData();
    }

    private void init() {
        context = this;
        // Only the exact string "new" switches to create mode; a missing extra leaves isnew false,
        // so setData then expects a non-null "AddressInfo" item.
        if ("new".equals(this.getIntent().getStringExtra("new"))) {
            isnew = true;
        }
        mLocationManager = TencentLocationManager.getInstance(this); // 初始化定位sdk
        // Fixes are requested in GCJ-02 coordinates, and onLocationChanged passes them unchanged
        // to the Baidu reverse geocoder.
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        AddressID = getIntent().getStringExtra("AddressID");
        addressListItem = (AddressListItem) this.getIntent().getSerializableExtra("AddressInfo");
    }

    private void setData() {
        // The views are looked up again here, which gives the same instances initView already
        // stored.
        btSubmit = (Button) findViewById(R.id.btSubmit);
        tvName = (EditText) findViewById(R.id.tvName);
        tvPhoneNum = (EditText) findViewById(R.id.tvPhoneNum);
        tvYoubian = (EditText) findViewById(R.id.tvYoubian);
        tvAddressDetial = (EditText) findViewById(R.id.tvAddressDetial);
        cbDefultAddress = (CheckBox) findViewById(R.id.cbDefultAddress);
        tvChioseAddress = (TextView) findViewById(R.id.tvChioseAddress);

        if (!isnew) {
            tvName.setText(addressListItem.getName());
            // Puts the cursor after the prefilled name so typing appends to it.
            if (tvName.getText().toString().length() > 0) {
                tvName.setSelection(tvName.getText().length());
            }
            tvPhoneNum.setText(addressListItem.getPhone());
            tvYoubian.setText(addressListItem.getZipcode());
            province = addressListItem.getProvince();
            city = addressListItem.getCity();
            area = addressListItem.getArea();
            // If any part is null, the concatenation shows the text "null" in its place.
            tvChioseAddress.setText(province + city + area);
            if ("Y".equals(addressListItem.getIsDefault())) {
                cbDefultAddress.setChecked(true);
            } else {
                cbDefultAddress.setChecked(false);
            }

            tvAddressDetial.setText(addressListItem.getDetail());
        }
    }

    private void initTitle() {
        // The inflated layout replaces the base content view a few lines below; every findViewById
        // later in onCreate depends on this having been done.
        View view = this.getLayoutInflater().inflate(R.layout.activity_update_address, null);
        this.top_view.setVisibility(View.VISIBLE);
        if (isnew) {
            this.top_view.setTitleTextview(getString(R.string.new_address));
        } else {
            this.top_view.setTitleTextview(getString(R.string.update_address));
        }
        this.top_view.setBackIconEnable(true);
        this.top_view.setTitleTextviewEnable(true);
        this.top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        this.SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        this.RemoveContentView();
        this.AddContentView(view);
        this.top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        this.top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        this.top_view.setBackIconEnable(true);
    }

    private void initView() {
        rlDefultAddress = (RelativeLayout) findViewById(R.id.rlDefultAddress);
        btSubmit = (Button) findViewById(R.id.btSubmit);
        tvName = (EditText) findViewById(R.id.tvName);
        tvPhoneNum = (EditText) findViewById(R.id.tvPhoneNum);
        tvYoubian = (EditText) findViewById(R.id.tvYoubian);
        tvAddressDetial = (EditText) findViewById(R.id.tvAddressDetial);
        cbDefultAddress = (CheckBox) findViewById(R.id.cbDefultAddress);
        tvChioseAddress = (TextView) findViewById(R.id.tvChioseAddress);
        // Tapping anywhere on the row flips the checkbox, so the whole row acts as the toggle.
        rlDefultAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cbDefultAddress.isChecked()) {
                    cbDefultAddress.setChecked(false);
                } else {
                    cbDefultAddress.setChecked(true);
                }
            }
        });
        tvChioseAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showArea();

            }
        });
        // In create mode the form starts blank except the phone, which is prefilled from the
        // stored "USERMOBILE" preference, or left empty when it is absent.
        if (isnew) {
            String userMobile = "";
            if (PreferenceUtils.getString(AppContext.context, "USERMOBILE") != null) {
                userMobile = PreferenceUtils.getString(AppContext.context, "USERMOBILE");
            }

            tvName.setText("");
            tvPhoneNum.setText(userMobile);
            tvYoubian.setText("");
            tvAddressDetial.setText("");
            tvChioseAddress.setText("");
        }

        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivLocation.setOnClickListener(this);

        // One GeoCoder serves every reverse lookup on this screen; its results arrive in
        // onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    private void setlistener() {
        btSubmit.setOnClickListener(this);
        // ivLocation already got this listener in initView; assigning it again keeps the same
        // handler.
        ivLocation.setOnClickListener(this);
    }

    private void showArea() {
        Intent intent = new Intent(this, ShowProvinceListActivity.class);
        // Request code 100 marks the picker, but onActivityResult does not check it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = "";
        if (null != data) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            if (null != province) {
                str += province;
            }
            if (null != city) {
                str += city;
            }
            if (null != area) {
                str += area;
            }
            tvChioseAddress.setText(str);

        }

    }

    /**
     * Checks name, phone, chosen region and detail in that order and stops at the first empty one,
     * showing its toast. Whitespace-only text counts as filled.
     */
    private boolean checkEmpty() {
        if (tvName.getText().toString().equals("")) {
            ToastUtil.showToast(this, this.getString(R.string.empty_shoujianname));
            return false;
        }
        if (tvPhoneNum.getText().toString().equals("")) {
            ToastUtil.showToast(this, this.getString(R.string.empty_username));
            return false;
        }
        if (tvChioseAddress.getText().toString().equals("")) {
            ToastUtil.showToast(this, this.getString(R.string.empty_seletctaddress));
            return false;
        }
        if (tvAddressDetial.getText().toString().equals("")) {
            ToastUtil.showToast(this, this.getString(R.string.empty_detail_address));
            return false;
        }
        return true;
    }

    /**
     * Static, so other screens can read it after this activity finishes; set only after a new
     * address is saved.
     */
    public static String address = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btSubmit:
                if (checkEmpty()) {
                    if (isnew) {
                        // Both branches map the checkbox to the "Y"/"N" flag that the server and
                        // setData use for the default address.
                        String isDefult = "Y";
                        if (cbDefultAddress.isChecked()) {
                            isDefult = "Y";
                        } else {
                            isDefult = "N";
                        }

                        if (addressModel == null) {
                            addressModel = new AddressModel(this);
                        }
                        // Create sends no id. The server's reply, handled by addAddressListHandle,
                        // supplies the new one.
                        addressModel.addAddress(tvName.getText().toString(), province, city, area, tvAddressDetial
                                .getText().toString(), tvPhoneNum.getText().toString(), tvYoubian.getText().toString(),
                                isDefult, new addAddressListHandle());
                    } else {
                        String isDefult = "Y";
                        if (cbDefultAddress.isChecked()) {
                            isDefult = "Y";
                        } else {
                            isDefult = "N";
                        }

                        if (addressModel == null) {
                            addressModel = new AddressModel(this);
                        }
                        // Update sends the same fields as create plus AddressID, and uses the same
                        // handler class. That handler branches on isnew.
                        addressModel.updateAddress(AddressID, tvName.getText().toString(), province, city, area,
                                tvAddressDetial.getText().toString(), tvPhoneNum.getText().toString(), tvYoubian
                                        .getText().toString(), isDefult, new addAddressListHandle());
                    }
                }
                break;
            case R.id.ivLocation:
                startLocation();
                break;
        }
    }

    /**
     * Handles replies to both add and update. Failures go to the base handler unchanged, and the
     * screen stays open.
     */
    public class addAddressListHandle extends JsonResponseHandler {

        protected addAddressListHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            if (isnew) {
                // For a new address, the caller gets the server-assigned id, the full address
                // string, and the recipient's name and phone as result extras under code 1002.
                AddressDetailEntity addressDetailEntity = JsonUtil
                        .parse(result.toString(), AddressDetailEntity.class);
                String addressId = addressDetailEntity.getData().getAddressID();
                String strAddress = addressDetailEntity.getData().getProvince()
                        + addressDetailEntity.getData().getCity() + addressDetailEntity.getData().getArea()
                        + addressDetailEntity.getData().getDetail();
                String strShoujianName = addressDetailEntity.getData().getName();
                String strShoujianPhone = addressDetailEntity.getData().getPhone();

                Intent intent = new Intent();
                intent.putExtra("addressId", addressId);
                intent.putExtra("strAddress", strAddress);
                intent.putExtra("strShoujianName", strShoujianName);
                intent.putExtra("strShoujianPhone", strShoujianPhone);
                UpdateAddressActivity.this.setResult(1002, intent);
                // This value comes from the form's text fields, not from the server reply used for
                // the "strAddress" extra.
                UpdateAddressActivity.address = tvChioseAddress.getText().toString()
                        + tvAddressDetial.getText().toString();
                finish();
            } else {
                // For an update, only the server message is shown. Code 1002 is returned without
                // extras, so the caller has to reload the address itself.
                BaseResponse response = JsonUtil.parse(result.toString(), BaseResponse.class);
                ToastUtil.showToast(context, response.msg);
                UpdateAddressActivity.this.setResult(1002);
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking runs only when AppConfig.isDebug is true.
        if (AppConfig.isDebug) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isDebug) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result and a geocoder error give the same "apologetic" toast. So does a success
        // with an empty address. In each case the region fields keep their old values.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showToast(this, getResources().getString(R.string.apologetic));
            return;
        }
        if (TextUtil.isEmpty(result.getAddress())) {
            ToastUtil.showToast(this, getResources().getString(R.string.apologetic));
        } else {
            // Baidu's district fills the area field, so a located address is submitted with the
            // same three parts as one picked from the list.
            province = result.getAddressDetail().province;
            city = result.getAddressDetail().city;
            area = result.getAddressDetail().district;
            tvChioseAddress.setText(result.getAddressDetail().province + result.getAddressDetail().city
                    + result.getAddressDetail().district);
        }
    }

    private TencentLocationManager mLocationManager;
    GeoCoder mSearch = null; // 搜索模块
    private ImageView ivLocation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates in case the activity is destroyed while a fix is still pending.
        stopLocation();
    }

    public void setLocationData(GpsData gpsData) {
        // Reverse-geocodes only when no region is shown yet, so a choice already made is never
        // replaced.
        if (tvChioseAddress.getText().length() == 0) {
            LatLng ptCenter = new LatLng(gpsData.getLatitude(), gpsData.getLongitude());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }
    }

    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 3000 ms. onLocationChanged stops updates at the first callback,
        // so each tap on the location icon yields at most one fix.
        request.setInterval(3000);
        mLocationManager.requestLocationUpdates(request, this);
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Updates are stopped before the error check, so a failed fix also ends the request. The
        // user has to tap again to retry.
        stopLocation();
        if (error == TencentLocation.ERROR_OK) {
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        } else {
            // 定位出错
            ToastUtil.showToast(this, getResources().getString(R.string.apologetic_hand));
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
