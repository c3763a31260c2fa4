/*
 * Shows the user's addresses in a pull-to-refresh list in one of two modes. In selection mode,
 * tapping a row selects it. In manager mode, rows show edit, delete and set-default controls. The
 * mode lives in the static managerMode flag, which the row views also read. AddressPresenter does
 * all data work and calls back into this activity to show the list, open the editor, report
 * whether a default exists, return the chosen address and toggle loading. Adding an address first
 * asks the presenter about a default address, then opens UpdateAddressActivity with request code
 * 1002. Editing uses code 1003, and both results are handed back to the presenter.
 */
package com.seldalor.userinfo.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.activity.AddressAdapter;
import com.seldalor.activity.AddressContract;
import com.seldalor.activity.AddressPresenter;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.R;
import com.seldalor.base.mpv.BasePresenterActivity;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.view.NoDataView;
import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.UpdateAddressActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class AddressActivity extends BasePresenterActivity implements AddressContract.View2 {


    /**
     * Read from the launch intent. When true, manager mode is forced on, the mode toggle is
     * hidden, and back closes the screen directly.
     */
    private boolean onlyManagerMode = false;// 只管理模式

    private AddressAdapter adapter = new AddressAdapter();

    private View addAddressView;

    public NoDataView noDataView;

    private PullToRefreshListView listView;
    /**
     * Pull-down fetches the list again and pull-up does nothing; setLoading(false) ends the
     * refresh animation and resets the mode.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.fetchAddressList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    /**
     * Assigned at the end of onCreate; the adapter callbacks and refresh listener only dereference
     * it when they fire, after that assignment.
     */
    private AddressPresenter presenter;
    private TextView manageTextView;
    /**
     * Static, so one value is shared by every instance of this screen and by AddressItemView.bind;
     * finish and onBackPressed set it back to false.
     */
    public static boolean managerMode = false;// 是否进入管理模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onlyManagerMode = getIntent().getBooleanExtra("extra_is_only_manager_mode", false);
        if (onlyManagerMode) {
            managerMode = true;
        }

        // Must run before initListView, because it installs the layout holding pull_listview,
        // addAddress and llNoData; otherwise those findViewById calls would find nothing.
        setupTopView();

        initListView();
        listView.setAdapter(adapter);

        // Each callback passes the row position to the presenter, which maps it to an address.
        adapter.setCallback(new AddressAdapter.Callback() {
            @Override
            public void onDefaultClick(int pos) {
                presenter.setDefaultAddress(pos);
                AnalyticsHelper.onEvent(AddressActivity.this, "manageaddress_default");
            }

            @Override
            public void onEditClick(int pos) {
                presenter.editAddress(pos);
                AnalyticsHelper.onEvent(AddressActivity.this, "manageaddress_edit");
            }

            @Override
            public void onDeleteClick(int pos) {
                deleteAddress(pos);
                AnalyticsHelper.onEvent(AddressActivity.this, "manageaddress_delete");
            }

            @Override
            public void onItemClick(int pos) {
                // In manager mode, row taps are ignored, so selection only happens in selection
                // mode.
                if(!managerMode){
                    presenter.selectAddress(pos);
                }
            }
        });

        // 开始拉取数据
        presenter = new AddressPresenter(this);
        // The launch intent is parsed before start() begins fetching data.
        presenter.parseIntent(getIntent());
        presenter.start();
    }

    @Override
    public String getPageName() {
        return "my_address";
    }

    /**
     * 顶部状态栏
     */
    private void setupTopView() {
        // Inflated with no parent; it becomes the content only through addContentView below.
        View view = getLayoutInflater().inflate(R.layout.activity_address_manger, null);
        manageTextView = new TextView(this);
        manageTextView.setTextColor(Color.parseColor("#333333"));
        manageTextView.setTextSize(14);
        topView.addRightButton(manageTextView);
        topView.getMessageRightIcon().setVisibility(View.INVISIBLE);
        topView.getMessageRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        topView.setVisibility(View.VISIBLE);
        // With the toggle hidden, the user cannot leave manager mode on this screen.
        if (onlyManagerMode) {
            manageTextView.setVisibility(View.GONE);
        }
        // Sets the initial title and button text from the current mode; each call also logs the
        // matching analytics event.
        updateTopView();
        topView.applyDefaultStyle();

        manageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the static flag, then notifyDataSetChanged makes every row bind again and
                // read the new mode.
                managerMode = !managerMode;
                updateTopView();
                adapter.notifyDataSetChanged();
            }
        });

        setContentViewBgColor(getResources().getColor(R.color.login_bg));
        removeContentView();
        addContentView(view);

        // 添加新地址
        ViewUtils.inject(this);
    }

    @Override
    public void initTopView() {
    }

    /**
     * Example: managerMode true gives the manager title with "完成"; false gives the selection title
     * with "管理". Each case logs its own analytics event.
     */
    private void updateTopView() {
        if (managerMode) {// 管理模式
            topView.setTitle(getResources().getString(R.string.address_manager));
            manageTextView.setText("完成");
            AnalyticsHelper.onEvent(this, "manageaddress");
        } else {
            topView.setTitle(getResources().getString(R.string.address_choise));
            manageTextView.setText("管理");
            AnalyticsHelper.onEvent(this, "Choiceaddress");
        }
    }

    @OnClick(R.id.addAddress)
    private void onAddAddressClick(View view) {
        // Opening the editor goes through the presenter's default-address check. Its answer comes
        // back as notifyHasDefault(isDefault).
        presenter.checkDefaultAddress();
        // The analytics event name depends on the mode at tap time.
        if (managerMode) {
            AnalyticsHelper.onEvent(this, "manageaddress_add");
        } else {
            AnalyticsHelper.onEvent(this, "Choiceaddress_add");
        }
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        addAddressView = findViewById(R.id.addAddress);
        noDataView = (NoDataView) findViewById(R.id.llNoData);
        // When the list is empty, the no-data view's button goes through the same add-address
        // path.
        noDataView.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAddressClick(v);
            }
        });
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void setLoading(boolean isShow) {
        super.setLoading(isShow);
        // Only the hide case is handled here: it stops the pull-refresh indicator and restores
        // pull-from-start mode.
        if (!isShow) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void showEditAddress(AddressListItem data) {
        // The editor gets both the id and the whole item; its result comes back as request code
        // 1003 through onActivityResult.
        Intent intent = new Intent(AddressActivity.this, UpdateAddressActivity.class);
        intent.putExtra("extra_address_id", data.getAddressID());
        intent.putExtra("AddressInfo", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1003);
    }

    /**
     * Only the confirm button deletes; the cancel listener does nothing, so cancelling leaves the
     * list unchanged.
     */
    public void deleteAddress(final int pos) {
        // 删除
        final CommonDialog builder = DialogFactory.createSingleButtonDialog(AddressActivity.this, false);
        builder.setTitle(getString(R.string.delete_tishi));
        builder.setConfirmButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                presenter.deleteAddress(pos);
            }
        });
        builder.setCancelButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.show();
    }

    @Override
    public void notifyHasDefault(boolean isDefault) {
        Intent intent = new Intent(AddressActivity.this, UpdateAddressActivity.class);
        intent.putExtra("isNew", true);
        // IS_NEW_DEFAULT is the negation of isDefault, so the new address becomes the default when
        // no default exists.
        intent.putExtra("IS_NEW_DEFAULT", !isDefault);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Code 1002 identifies the new-address result when it returns through onActivityResult.
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code; the presenter tells 1002
        // and 1003 apart.
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Example: opened normally, the user taps manage, so onlyManagerMode is false and
        // managerMode is true. The first back press only returns to selection mode, and the second
        // confirms the selection and closes.
        if (onlyManagerMode || !managerMode) {
            presenter.confirmSelection();
            super.onBackPressed();
        } else {
            managerMode = false;
            updateTopView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAddressList(List<AddressListItem> data) {
        // An empty list shows the no-data view and hides the add button, because the no-data
        // button takes its place; a non-empty list does the reverse. data must not be null.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        addAddressView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void returnSelectedAddress(AddressListItem data) {
        // Only sets the result; the activity stays open, and the result reaches the caller when it
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("extra_address", data);
        setResult(RESULT_OK, intent);
    }

    /**
     * Read by AddressItemView.bind to decide which controls each row shows.
     */
    public static boolean isManagerMode() {
        return managerMode;
    }

    @Override
    public void finish() {
        // Runs on every way out, so the next launch starts in selection mode unless the intent
        // asks for manager mode.
        managerMode = false;
        presenter.confirmSelection();
        super.finish();
    }
}
