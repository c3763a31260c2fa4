/*
 * Lets the user add a new delivery address or edit an existing one, depending on the "isNew"
 * extra. onCreate reads the extras and sets up the Baidu location client first, because initTopBar
 * and initForm branch on isNew. initTopBar attaches the layout, initForm and bindViews look up its
 * views, and bindViews fills them from the "AddressInfo" item when editing. Province, city and
 * area are shared fields, set from the existing item, from the province picker result or from a
 * location fix, and refreshAddressText shows them. Submit validates the form and posts an add or
 * update request, which sets RESULT_OK and finishes on success.
 */
package com.seldalor.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.arealist.ShowProvinceListActivity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.AddressDetailEntity;
import com.seldalor.entity.AddressListItem;

import java.util.HashMap;
import java.util.Map;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {
    private static final String LOG_TAG = UpdateAddressActivity.class.getSimpleName();
    private Button submitButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private TextView addressTextView;
    private LocationClient locationClient;

    private String addressId;
    private AddressListItem addressItem;
    /**
     * Decides whether a new address is sent as default ("Y") or not ("N"). Edits ignore it and
     * keep the item's own IsDefault value.
     */
    private boolean newAsDefault;

    private String province;
    private String city;
    private String area;

    /**
     * Chooses add or edit mode for the title, the form prefill, the submit request and the back
     * handling.
     */
    private boolean isNew = false;

    /**
     * Set after a successful add to the shown region text followed by the detail text. Because it
     * is static, it keeps the last value for the whole process and is shared by all instances.
     */
    public static String savedAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationClient();
        initTopBar();
        initForm();
        setClickListeners();
        bindViews();
    }

    private void initLocationClient() {
        // Read here rather than in initForm because initTopBar runs first and already needs it for
        // the title.
        isNew = getIntent().getBooleanExtra("isNew", false) ? true : false;

        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // A 3000 ms scan span asks for repeated fixes, but onReceiveLocation stops the client
        // after its first callback, so each tap on the location row yields one result.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);

        // When isNew is false, the "AddressInfo" extra must be present, because bindViews reads
        // its fields without a null check.
        addressId = getIntent().getStringExtra("extra_address_id");
        addressItem = (AddressListItem) getIntent().getSerializableExtra("AddressInfo");
        newAsDefault = getIntent().getBooleanExtra("IS_NEW_DEFAULT", false);
    }

    private void bindViews() {
        submitButton = (Button) findViewById(R.id.btSubmit);
        nameEdit = (EditText) findViewById(R.id.tvName);
        phoneEdit = (EditText) findViewById(R.id.tvPhoneNum);
        detailEdit = (EditText) findViewById(R.id.tvAddressDetial);
        addressTextView = (TextView) findViewById(R.id.tvChioseAddress);

        if (!isNew) {
            nameEdit.setText(addressItem.getName());
            if (nameEdit.getText().toString().length() > 0) {
                // The cursor moves to the end of the prefilled name so typing continues it.
                nameEdit.setSelection(nameEdit.getText().length());
            }
            phoneEdit.setText(addressItem.getPhone());
            province = addressItem.getProvince();
            city = addressItem.getCity();
            area = addressItem.getArea();
            // Here the three parts are joined without spaces, while refreshAddressText puts spaces
            // between them: parts A, B and C show as "ABC" here and as "A B C" after a pick or a
            // location fix.
            setAddressText(province + city + area);
            detailEdit.setText(addressItem.getDetail());
        }
    }

    private void initTopBar() {
        View view = getLayoutInflater().inflate(R.layout.activity_update_address, null);
        topView.setVisibility(View.VISIBLE);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onMessageIconClick(View view) {
            }

            @Override
            public void onLeftIconClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightIconClick(View view) {
            }
        });

        if (isNew) {
            topView.setTitle("添加收货地址");
        } else {
            topView.setTitle(getString(R.string.update_address));
        }
        topView.showLeftIcon();
        setContentViewBgColor(getResources().getColor(R.color.login_bg));
        removeContentView();
        addContentView(view);
    }

    private void initForm() {
        // These lookups work only because initTopBar has already attached the layout; bindViews
        // repeats them later.
        submitButton = (Button) findViewById(R.id.btSubmit);
        nameEdit = (EditText) findViewById(R.id.tvName);
        phoneEdit = (EditText) findViewById(R.id.tvPhoneNum);
        detailEdit = (EditText) findViewById(R.id.tvAddressDetial);
        addressTextView = (TextView) findViewById(R.id.tvChioseAddress);
        addressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProvinceList();
            }
        });

        if (isNew) {
            // A new address starts with an empty form. The phone field is prefilled with the
            // cached user mobile when one is stored, and left empty otherwise.
            String userMobile = "";
            String cacheMobile = UserManager.getInstance().getMobile();
            if (!TextUtils.isEmpty(cacheMobile)) {
                userMobile = cacheMobile;
            }
            nameEdit.setText("");
            phoneEdit.setText(userMobile);
            detailEdit.setText("");
            // Setting empty text makes setAddressText show the placeholder.
            setAddressText("");
        }
    }

    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        findViewById(R.id.containerLoc).setOnClickListener(this);
    }

    private void openProvinceList() {
        Intent intent = new Intent(this, ShowProvinceListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result that carries data is treated as a picker result, whatever the
        // request code. A pick cancelled without data leaves the current values.
        if (data != null) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            DebugLog.i(LOG_TAG, "province: " + province + ", city: " + city + ", area: " + area);
            fillCityIfEmpty();
            refreshAddressText();
        }
    }

    /**
     * Fields are checked in form order, and the first empty one shows a toast and makes the method
     * return false. Of the region, only the province is required, so an empty city or area passes.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (nameEdit.getText().toString().equals("")) {
            ToastUtils.showToast(getString(R.string.empty_shoujianname));
        } else if (phoneEdit.getText().toString().equals("")) {
            ToastUtils.showToast(getString(R.string.empty_username));
        } else if (TextUtils.isEmpty(province)) {
            ToastUtils.showToast(getString(R.string.empty_seletctaddress));
        } else if (detailEdit.getText().toString().equals("")) {
            ToastUtils.showToast(getString(R.string.empty_detail_address));
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSubmit:
                if (validateInput()) {
                    if (isNew) {
                        String isDefult = "N";
                        if (newAsDefault) {
                            isDefult = "Y";
                        }
                        addAddress(nameEdit.getText().toString(), province, city, area, detailEdit.getText().toString(), phoneEdit.getText()
                                .toString(), isDefult);
                    } else {
                        // Edits resend the item's existing default flag, so editing never changes
                        // whether the address is the default.
                        String isDefult = addressItem.getIsDefault();
                        updateAddress(addressId, nameEdit.getText().toString(), province, city, area, detailEdit.getText().toString(), phoneEdit
                                .getText().toString(), isDefult);
                    }
                }
                break;
            case R.id.containerLoc:
                startLocation();
                break;
        }
    }

    /**
     * Sends the address id with all form fields through postProfile. On success it logs an
     * analytics event, shows the server message, sets RESULT_OK and closes.
     */
    public void updateAddress(String AddressID, String Name, String Province, String City, String Area, String Detail, String Phone, String IsDefault) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("AddressID", AddressID);
        param.put("Name", Name);
        param.put("Province", Province);
        param.put("City", City);
        param.put("Area", Area);
        param.put("Detail", Detail);
        param.put("Phone", Phone);
        param.put("IsDefault", IsDefault);
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                AnalyticsHelper.onEvent2(UpdateAddressActivity.this, "edit_address");
                BaseHaitaoEntity addressListEntity = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(addressListEntity.msg);
                UpdateAddressActivity.this.setResult(RESULT_OK);
                UpdateAddressActivity.this.finish();
                return true;
            }
        };
        UserInfoRequestManager.postProfile(this, param, listener);
    }

    /**
     * Sends the same fields without an id and parses the reply as AddressDetailEntity, so
     * handleAddResult can return the created address to the caller.
     */
    private void addAddress(String Name, String Province, String City, String Area, String Detail, String Phone, String IsDefault) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("Name", Name);
        param.put("Province", Province);
        param.put("City", City);
        param.put("Area", Area);
        param.put("Detail", Detail);
        param.put("Phone", Phone);
        param.put("IsDefault", IsDefault);
        EntityRequestCallback listener = new EntityRequestCallback(this, AddressDetailEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                handleAddResult((AddressDetailEntity)requestResult);
                AnalyticsHelper.onEvent2(UpdateAddressActivity.this, "add_address");
                return true;
            }

        };
        UserInfoRequestManager.postSettings(this, param, listener);
    }

    private void handleAddResult(AddressDetailEntity addressDetailEntity) {
        if (isNew) {
            // In add mode the created address from the response goes back in the "extra_address"
            // extra with RESULT_OK. The other branch only shows the message and sets RESULT_OK
            // with no data.
            Intent intent = new Intent();
            intent.putExtra("extra_address", addressDetailEntity.getData());
            setResult(RESULT_OK, intent);
            savedAddress = addressTextView.getText().toString() + detailEdit.getText().toString();
            finish();
        } else {
            ToastUtils.showToast(addressDetailEntity.msg);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is also stopped here, which covers a location request still running when the
        // screen closes.
        stopLocation();
    }

    public void startLocation() {
        locationClient.start();
    }

    public void stopLocation() {
        locationClient.stop();
    }

    @Override
    public String getPageName() {
        return UpdateAddressActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only GPS, network and offline fix types are accepted. A null result or any other type
        // leaves the current region unchanged and shows an apology toast.
        if (bdLocation != null
                && (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation
                        .getLocType() == BDLocation.TypeOffLineLocation)) {
            province = bdLocation.getProvince();
            city = bdLocation.getCity();
            area = bdLocation.getDistrict();
            fillCityIfEmpty();
            refreshAddressText();
        } else {
            DebugLog.i(LOG_TAG, "loc failed, errcode: " + (bdLocation == null ? "null" : bdLocation.getLocType()));
            ToastUtils.showToast(getString(R.string.apologetic_hand));
        }
        // The client is stopped after every callback, successful or not, so each request gives one
        // result.
        stopLocation();
    }

    // Municipalities report no city, so the province is used in its place
    private void fillCityIfEmpty() {
        // Example: province "P", empty city and area "D" give city "P", so the region reads "P P
        // D". If area is also empty, city stays empty.
        if (TextUtils.isEmpty(city)) {
            if (!TextUtils.isEmpty(area)) {
                city = province;
            }
        }
    }

    private void refreshAddressText() {
        StringBuilder sb = new StringBuilder();
        // Empty parts are skipped, so a missing city gives "P D" without a double space. The text
        // starts with a space when the province is empty but the city or area is not.
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(" ").append(city);
        }
        if (!TextUtils.isEmpty(area)) {
            sb.append(" ").append(area);
        }
        setAddressText(sb.toString());
    }

    @Override
    public void onBackPressed() {
        // Only add mode asks before leaving; in edit mode, back exits at once. Confirming the
        // dialog finishes the activity.
        if (isNew && hasUnsavedInput()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setTitle("地址未添加成功，确定返回吗？");
        builder.setConfirmButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private boolean hasUnsavedInput() {
        // A filled name, phone, province or detail counts as unsaved input; city and area are not
        // checked.
        return !TextUtils.isEmpty(nameEdit.getText())
                || !TextUtils.isEmpty(phoneEdit.getText())
                || !TextUtils.isEmpty(province)
                || !TextUtils.isEmpty(detailEdit.getText());
    }

    /**
     * The text is set first and then replaced with the "省市区" placeholder when it is empty, so an
     * empty or null region always shows the placeholder.
     */
    public void setAddressText(String detail) {
        addressTextView.setText(detail);
        if(TextUtils.isEmpty(detail)){
            addressTextView.setText("省市区");
        }
    }
}
