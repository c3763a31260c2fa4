/*
 * Shows every brand in a list grouped under sticky letter headers, with a side letter bar for
 * jumping between letters. onCreate wires the list, the retry view and the side bar, then calls
 * requestBrands, which fetches all brands (param "Recommend" = "All") behind a loading dialog. On
 * success showBrands sorts the brands on a background thread through the adapter and posts the
 * sorted list to handler. The handler, on the main thread, installs the list, builds the side
 * letters from the adapter's sections and shows the list. On error the list and side bar are
 * hidden and the exception view is shown; tapping it requests again, and tapping a brand opens its
 * product page.
 */
package com.seldalor.search.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BrandIndexAdapter;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.stickylistheaders.StickyListHeadersListView;
import com.seldalor.entity.HotBrandData;
import com.seldalor.entity.HotBrandEntity;
import com.seldalor.message.sortlist.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener {
    private static final String TAG = AllBrandActivity.class.getSimpleName();
    private StickyListHeadersListView brandListView;
    private BrandIndexAdapter brandAdapter;
    private Dialog loadingDialog;
    private ExceptionView exceptionView;
    private SideBar sideBar;
    private TextView charDialog;

    private boolean dataLoaded = false;

    /**
     * Starts the screen with no extras; everything it shows comes from the brand request.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AllBrandActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_all_brand_layout, null);
        this.addContentView(view);
        brandAdapter = new BrandIndexAdapter(this);
        brandListView = (StickyListHeadersListView) view.findViewById(R.id.stickylistBrand);
        brandListView.setOnItemClickListener(this);
        brandListView.setOnStickyHeaderChangedListener(this);
        // ColorDrawable(0) is fully transparent, so rows get no divider line and no pressed
        // highlight.
        brandListView.setDivider(new ColorDrawable(0));
        brandListView.setSelector(new ColorDrawable(0));
        brandListView.setAreHeadersSticky(true);
        brandListView.setAdapter(brandAdapter);

        exceptionView = (ExceptionView) view.findViewById(R.id.exceptionView);
        // Retrying reruns the whole request, so it logs the analytics event again and shows a
        // fresh loading dialog.
        exceptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBrands();
            }
        });

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        charDialog = (TextView) view.findViewById(R.id.char_dialog);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sort_icon);
        sideBar.setTopIcon(icon);
        sideBar.setTextView(charDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = -1;
                // A single space stands for the top entry and jumps to position 0. Any other
                // letter asks the adapter for the first row under that letter, for example "B"
                // gives the first B brand. If the result is still -1, the list is left where it
                // is.
                if (" ".equals(s)) {
                    position = 0;
                } else if (s != null && s.length() > 0) {
                    position = brandAdapter.getPositionForLetter(s.charAt(0));
                }
                if (position != -1) {
                    brandListView.setSelection(position);
                }
            }
        });
        requestBrands();
    }

    private void requestBrands() {
        // The event is logged on every request, including retries from the exception view.
        AnalyticsHelper.onEventWithLog(this, "spree_shopping_brand");
        // A new dialog is built on every call, and loadingDialog keeps only the latest one, which
        // is the one dismissDialog closes.
        loadingDialog = DialogFactory.createSheetDialog(this);
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Recommend", "All");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getBrandsUrl(), params,
                new EntityRequestCallback(this, HotBrandEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Only a HotBrandEntity result reaches showBrands; other results leave the
                        // screen as it is.
                        if (requestResult != null && (requestResult instanceof HotBrandEntity)) {
                            HotBrandEntity hotBrandEntity = (HotBrandEntity) requestResult;
                            showBrands(hotBrandEntity.getData());
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // On failure the list and side bar are hidden and the exception view is
                        // shown, so the user can tap it to retry.
                        dismissDialog();
                        brandListView.setVisibility(View.INVISIBLE);
                        exceptionView.setVisibility(View.VISIBLE);
                        sideBar.setVisibility(View.INVISIBLE);
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    private void dismissDialog() {
        // Null and showing checks let this run before any dialog exists or after the dialog is
        // already closed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showBrands(final ArrayList<HotBrandData> brands) {

        // With no brands, only the dialog is closed; the list, the side bar and the exception view
        // keep their current visibility.
        if (brands == null || brands.isEmpty()) {
            dismissDialog();
            return;
        }

        // Sorting runs off the main thread. The sorted list then goes through handler, which runs
        // on the main thread, because views and the adapter must only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<HotBrandData> sortedBrands = brandAdapter.sortBrands(brands);
                handler.obtainMessage(loadMessage, sortedBrands).sendToTarget();
            }
        }).start();

    }

    /**
     * Because it is a final int set from a constant, loadMessage is a compile-time constant and so
     * can be used as the case label below.
     */
    private final int loadMessage = 100;
    /**
     * A Handler built with no Looper argument binds to the thread that creates it. This field is
     * set while the activity is constructed on the main thread, so handleMessage runs on the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    dismissDialog();
                    // msg.obj is the sorted list that showBrands posted.
                    brandAdapter.setBrands((ArrayList<HotBrandData>) msg.obj);
                    Object[] sections = brandAdapter.getSections();
                    // With no sections, the side bar is neither given letters nor made visible.
                    if (null != sections) {
                        // Slot 0 is left empty for the bar's top entry and the section letters
                        // follow, so sections {A, B, C} become {"", "A", "B", "C"}.
                        String[] sideLetters = new String[sections.length + 1];
                        sideLetters[0] = "";
                        for (int i = 0; i < sections.length; i++) {
                            sideLetters[i + 1] = String.valueOf(sections[i]);
                        }
                        sideBar.setSideLetters(sideLetters);
                        sideBar.setVisibility(View.VISIBLE);
                    }

                    // The sorted brands were stored above on the main thread, so the list
                    // redraws with the new data.
                    brandAdapter.notifyDataSetChanged();
                    brandListView.setVisibility(View.VISIBLE);
                    exceptionView.setVisibility(View.INVISIBLE);
                    dataLoaded = true;
                    break;
            }
        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.setTitleCentered(true);
        topView.setTitle(R.string.all_brand);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotBrandData data = brandAdapter.getBrandAt(position);
        // The brand's id and name are passed on, and the belong-to value is fixed to
        // "YANXUANZIYING".
        BrandProductActivity.start(this, data.getBrandID(), data.getCName(), "YANXUANZIYING");
    }

    @Override
    @TargetApi(11)
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // When a new header sticks to the top, the letter of the row at itemPosition is
        // highlighted in the side bar, so the bar follows scrolling.
        String letter = String.valueOf(brandAdapter.getLetterAt(itemPosition));
        sideBar.setSelectLetter(letter);
    }

}
