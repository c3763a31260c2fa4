/*
 * Lets the user write an arbitration reason of up to 200 characters, attach up to three pictures,
 * and submit it either as a new arbitration application or as added proof, chosen by an intent
 * flag. onCreate reads the dispute data from the intent and closes at once if it is missing;
 * otherwise it inflates the layout, injects the views and wires the text watcher that keeps the
 * character counter current. On commit the input is checked, then the request goes through the
 * image upload helper with a progress dialog, or as a plain request when no pictures are picked.
 * Both paths share one result listener that closes the dialog and, on success, closes the screen,
 * while the back key and the title back icon ask for confirmation when there is unsaved input.
 */
package com.seldalor.order.refund;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.UploadCallback;
import com.seldalor.activity.UploadSingleCallback;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ImageUploadHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.album.view.PictureSelectView;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderArgueDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加仲裁信息页(申请仲裁或补充仲裁凭证)
 */
public class AddArbitrationInfoActivity extends BaseActivity implements TextWatcher {
    /**
     * Set once from the runtime class name and returned by getPageName.
     */
    private final String pageName = getClass().getSimpleName();
    @ViewInject(R.id.arbitrationText)
    private EditText arbitrationEditText;
    @ViewInject(R.id.textCountTip)
    private TextView countTextView;
    @ViewInject(R.id.pictureView)
    private PictureSelectView pictureSelectView;

    /**
     * Upper bound for the reason text, shared by validation, the counter and the overflow toast.
     */
    private final int maxContentLength = 200;

    /**
     * Built lazily by showProgressDialog and set back to null when dismissed, so the null checks
     * in the upload callbacks skip updates once it is gone.
     */
    private ProgressDialog progressDialog;
    /**
     * Dispute data passed in by the caller; it supplies the escrow, product and sku ids sent with
     * the request.
     */
    private OrderArgueDetailData argueDetail;
    /**
     * 是申请仲裁还是添加仲裁
     */
    private boolean isCreateArbitration = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the null check; a missing flag defaults to applying for
        // arbitration.
        argueDetail = (OrderArgueDetailData) getIntent().getSerializableExtra("REFUND_ORDER_DATA_KEY");
        isCreateArbitration = getIntent().getBooleanExtra("IS_CREATE_ARBIRATION", true);
        // Without dispute data there is no escrow id to submit, so the screen finishes before any
        // view is inflated.
        if (argueDetail == null) {
            finish();
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.activity_arbitration, null);
        // Injection must run before the fields annotated with ViewInject are used in the lines
        // below.
        ViewUtils.inject(this, contentView);
        addContentView(contentView);
        pictureSelectView.setMaxSelectNum(3);
        pictureSelectView.setIsNeedFilter(false);
        pictureSelectView.setIsNeedSticker(false);
        arbitrationEditText.addTextChangedListener(this);
        countTextView.setText("0/" + maxContentLength);
        // Picks the title by mode, for example a false flag gives the add-proof title.
        topView.setTitle(isCreateArbitration ? R.string.apply_arbitration : R.string.add_arbiration_voucher);

    }


    public void onCommitClick(View view) {
        // Nothing is sent unless validation passes, and validation shows its own toast when it
        // fails.
        if (isInputValid()) {
            submitArbitration();
        }
    }

    /**
     * 判断输入内容是否合法.
     *
     * @return true if input is valid.
     */
    private boolean isInputValid() {
        boolean isValid = false;
        // Empty text is rejected first; then the string length is compared with 200, so 201
        // characters shows the max-size tip and reopens the keyboard after 100 ms.
        if (TextUtils.isEmpty(arbitrationEditText.getText().toString())) {
            ToastUtils.showToast(R.string.arbration_content_empty_tip);
        } else if ((arbitrationEditText.getText().toString().length() > maxContentLength)) {
            ToastUtils.showToast(String.format(this.getString(R.string.arbration_max_size_tip), maxContentLength + ""));
            UIUtil.showSoftInputDelay(this, arbitrationEditText, 100);
        } else {
            isValid = true;
        }
        return isValid;
    }


    private void submitArbitration() {
        // Starts with the add-proof endpoint and switches to the apply endpoint only in create
        // mode.
        String addURL = ApiEndpoints.getAddArbitrationProofUrl();
        if (isCreateArbitration) {
            addURL = ApiEndpoints.getApplyArbitrationUrl();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowID", argueDetail.getEscrowID());
        params.put("Reason", arbitrationEditText.getText().toString());
        // Product and sku ids are added only when non-empty, so blank values are left out of the
        // request.
        if (!TextUtils.isEmpty(argueDetail.getProductID())) {
            params.put("ProductID", argueDetail.getProductID());
        }
        if (!TextUtils.isEmpty(argueDetail.getSkuID())) {
            params.put("SkuID", argueDetail.getSkuID());
        }
        //提交仲裁的回调.
        OnRequestResultListener orl = new EntityRequestCallback(this, BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                dismissProgressDialog();
                finish();
                return false;
            }

            @Override
            public boolean onRequestError(int statusCode, String error) {
                dismissProgressDialog();
                return super.onRequestError(statusCode, error);
            }
        };

        // The picture list decides the path: a non-empty list goes through the upload helper,
        // otherwise the params go straight to the request manager.
        ArrayList<String> pictures = pictureSelectView.getCurrentPictrues();
        if (pictures != null && !pictures.isEmpty()) {
            UploadCallback uploadCallback = new UploadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(List<String> uploadSuccessedUrls) {

                }

                @Override
                public void onError(List<String> errors, List<String> uploadSuccessedUrls) {
                    // A failed upload closes the dialog; failures of single pictures are also
                    // toasted by the single callback.
                    dismissProgressDialog();
                }
            };
            UploadSingleCallback singleCallback = new UploadSingleCallback() {

                @Override
                public void onStart(int index, int size) {
                    if (progressDialog != null) {
                        // Retitles the dialog for each picture with the total and the current
                        // index.
                        progressDialog.setTitle(buildUploadTitle(size, index));
                    }
                }

                @Override
                public void onProgress(int index, int size, int precent) {
                    if (progressDialog != null) {
                        // Progress is reported per picture on a 0 to 100 scale, matching the max
                        // set in showProgressDialog.
                        progressDialog.setProgress(precent);
                    }
                }

                @Override
                public void onSuccess(int index, int size, String localPath, String httpUrl) {

                }

                @Override
                public void onFailure(int index, int size, int statusCode, String errorMessage) {
                    ToastUtils.showToast(errorMessage);
                }
            };
            // The dialog is shown before the upload starts, titled as picture 1 of the total.
            showProgressDialog(pictures.size());
            // Pictures are sent under the field name Pictures together with the same params and
            // the shared listener.
            ImageUploadHelper.upload(getApplicationContext(), addURL, false, params, "Pictures", pictures, uploadCallback, singleCallback, orl);
        } else {
            RequestManager.getRequest(this).startRequest(
                    addURL, params, orl);
        }
    }

    private void showProgressDialog(int size) {
        // Reuses an existing dialog rather than building a second one, so only the first call sets
        // its style, title and range.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(buildUploadTitle(size, 1));
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next submit build a fresh dialog and makes the callbacks
            // skip a dismissed one.
            progressDialog = null;
        }
    }

    private String buildUploadTitle(int size, int index) {
        // The format string receives the total first and the index second, for example 3 and then
        // 2.
        String uploadTitle = this.getString(R.string.pics_upload_dialog_tip);
        return String.format(uploadTitle, size, index);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit and warns with the overflow count, so 205 characters shows 超出5字.
        if (s != null && s.length() > maxContentLength) {
            ToastUtils.showToast("超出" + (s.length() - maxContentLength) + "字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            int size = s.toString().length();
            // Over the limit the count is colored through an HTML font tag, for example 210/200 in
            // red; otherwise it is plain text such as 12/200.
            if (size > maxContentLength) {
                String tip = "<font color=#ff5657>" + size + "</font>/" + maxContentLength;
                countTextView.setText(Html.fromHtml(tip));
            } else {
                countTextView.setText(s.toString().length() + "/" + maxContentLength);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open so it is not left showing for a destroyed activity.
        dismissProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when text or pictures exist; returning true consumes the key so
        // the confirm dialog decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<String> pictures = pictureSelectView.getCurrentPictrues();
            if (arbitrationEditText.getText().toString().length() > 0 || (pictures != null && !pictures.isEmpty())) {
                showQuitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showQuitConfirm() {
        // Cancel has no listener and just closes the dialog; only confirm finishes the activity
        // and drops the input.
        final CommonDialog builder = DialogFactory.createSingleButtonDialog(this, false);
        builder.setSubTitle(R.string.dynamic_quit_message);
        builder.setCancelButton(R.string.cancel, null);
        builder.setConfirmButton(R.string.dynamic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setTitle(R.string.apply_arbitration);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
            }

            @Override
            public void onMessageIconClick(View view) {
            }

            @Override
            public void onLeftIconClick(View view) {
                // Same check as the back key: leaves at once when nothing was entered, otherwise
                // asks first.
                ArrayList<String> pictures = pictureSelectView.getCurrentPictrues();
                if (arbitrationEditText.getText().toString().length() > 0 || (pictures != null && !pictures.isEmpty())) {
                    showQuitConfirm();
                } else {
                    finish();
                }
            }
        });

    }

}
