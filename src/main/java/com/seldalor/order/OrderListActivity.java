/*
 * The order list screen. It has five status tabs: all, unpaid, not shipped, awaiting receipt and
 * refund. Each tab is a pull-to-refresh list page in a ViewPager, and the activity is the view
 * side of an OrderContract presenter. onCreate builds the title bar, the tab strip, the per-tab
 * lists and the pager, then hands the launch intent to the presenter and starts it. The presenter
 * then calls back by tab index through showOrderDetail, showOrderList, showResult, onPageLoaded
 * and removeOrder. In the other direction, tab taps, page swipes, list pulls, item actions,
 * broadcasts and activity results all turn into presenter calls.
 */
package com.seldalor.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.OrderContract;
import com.seldalor.activity.OrderListAdapter;
import com.seldalor.activity.OrderListPresenter;
import com.seldalor.activity.OrderRequestHelper;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.TypeEvent;
import com.seldalor.base.mpv.BasePresenterActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;
import com.seldalor.order.search.OrderSearchActivity;
import com.seldalor.pay.payall.PayAllActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表页
 *
 */
public class OrderListActivity extends BasePresenterActivity implements View.OnClickListener,OrderContract.OrderListView {
    private static final String logTag = OrderListActivity.class.getSimpleName();
    /**
     * Cached in onCreate before initTabs, which inflates one tab layout per title.
     */
    private LayoutInflater inflater;

    /**
     * The merged-payment bar. showResult shows or hides it, and the backtoRefreshOrder broadcast
     * hides it.
     */
    private View payBar;
    private TextView totalPriceText;
    private Button allPayButton;

    private HScrollActionBar tabBar;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles;



    /**
     * tabs and adapters are parallel lists filled together in initTabs, one entry per title in
     * tabTitles. A tab index from the presenter or the pager picks the same page in both lists.
     */
    private List<TabViewHolder> tabs = new ArrayList<TabViewHolder>();
    //每页对应一个列表适配器
    private ArrayList<OrderListAdapter> adapters = new ArrayList<OrderListAdapter>();
    /**
     * Created first in onCreate, because the adapter callbacks, the refresh listener and the
     * receivers all call into it.
     */
    private OrderContract.OrderPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrderListPresenter(new OrderRequestHelper(), this);
        inflater = getLayoutInflater();

        // The order matters. setupTitleBar sets the content layout so that findViews can resolve
        // ids. initTabs needs tabBar and fills tabs. initPager needs the filled tabs. Only then
        // does the presenter read the intent and start.
        setupTitleBar();
        findViews();
        initTabs();
        initPager();
        initListeners();
        registerReceivers();
        presenter.handleIntent(getIntent());
        presenter.start();
    }

    @Override
    public void onPageLoaded(int index) {
        // Guarded because the presenter may call back before findViews has set the pager. Moving
        // the pager also fires TabPageChangeListener.onPageSelected.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void showOrderDetail(int index, OrderEntity orderEntity) {
        // The empty state follows orderEntity.isEmpty() before the items are set. When the
        // presenter reports that everything is loaded, the no-more-data marker is shown and
        // pull-up is turned off, leaving only pull-down refresh. Otherwise both directions are
        // allowed.
        setTabEmptyState(index, orderEntity.isEmpty());
        adapters.get(index).setItems(orderEntity.getData());
        if(orderEntity.getExtra().alreadyLoadAll()) {
            tabs.get(index).listView.setNoMoreDataVisible(true);
            tabs.get(index).listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else {
            tabs.get(index).listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Keeps the tab strip in step with swipes. On a real page change it closes the analytics page
     * of the old tab and opens the new one, then asks the presenter to load and refresh the
     * selected page.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            tabBar.setSelectedIndex(arg0);
            // The check runs before presenter.loadPage, so the page-end event uses whatever
            // getCurrentPage returns at that point. Selecting the page that is already current
            // sends no analytics events.
            if (arg0 != presenter.getCurrentPage()) {
                AnalytisManager.getInstance().analysePageEnd(getPageNameAt(presenter.getCurrentPage()));
                AnalytisManager.getInstance().analysePageStart(getPageNameAt(arg0));
            }
            presenter.loadPage(arg0);
            presenter.refresh();
        }
    }

    /**
     * One listener is shared by every tab's list. Pull-down refreshes the presenter's current
     * data, and pull-up calls presenter.clearSearch.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.clearSearch();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 20, or request and result codes that are both 6003, moves to index 4,
        // the refund tab. Any other result keeps the current page.
        if (20 == resultCode || (requestCode == 6003 && resultCode == 6003)) {
            presenter.loadPage(4);//切换到退款页
            
        }

        // Refresh runs for every returned result, whether or not the page was switched.
        presenter.refresh();//刷新
        
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 设置Activity的标题栏显示
     */
    private void setupTitleBar() {
        // Sets the order list layout as the content. findViews depends on this.
        setContentViewById(R.layout.activity_order_list);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.order_myorder));
        topView.showLeftIcon();
        topView.getRightImg().setImageResource(R.drawable.common_searchfor_normal);
        topView.showRightIcon();
        // The left icon posts SwitchTabEvent(4, true) before finishing, the same as a first
        // back-key press in onKeyDown. The right icon opens the order search screen.
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View v) {
                EventBus.getDefault().post(new SwitchTabEvent(4, true));
                removeContentView();
                finish();
            }

            @Override
            public void onRightIconClick(View v) {
                Intent i = new Intent(v.getContext(), OrderSearchActivity.class);
                v.getContext().startActivity(i);
            }

            @Override
            public void onMessageIconClick(View v) {
            }
        });
    }

    private void findViews() {
        tabBar = (HScrollActionBar) findViewById(R.id.hscrollbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        payBar = findViewById(R.id.rlAllPay);
        totalPriceText = (TextView) findViewById(R.id.tvTotalPrice);
        allPayButton = (Button) findViewById(R.id.btAllPay);
    }

    private void initTabs() {
        // The title order fixes the tab indexes: 0 all, 1 unpaid, 2 not shipped, 3 awaiting
        // receipt, 4 refund. getPageNameAt and the index 4 used for refunds elsewhere depend on
        // this order.
        tabTitles = new ArrayList<String>();
        tabTitles.add(getResources().getString(R.string.all));
        tabTitles.add(getResources().getString(R.string.order_unpaid));//未付款
        tabTitles.add(getResources().getString(R.string.send_goods));//未发货
        tabTitles.add(getResources().getString(R.string.order_shipping));//待收货
        tabTitles.add(getResources().getString(R.string.order_refund));//退款

        tabBar.setTabVerticalPadding(UIUtil.dip2px(this, 10.0), UIUtil.dip2px(this, 9.0));
        tabBar.setTabStyle(0xff666666, 0xff242424, 14.0F, UIUtil.dip2px(this, 14.0));
        tabBar.setBottomLine(true, UIUtil.dip2px(this, 40.0), UIUtil.dip2px(this, 2.0), 0xff242424);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        tabBar.setDatas(tabTitles);

        // Each title gets its own inflated page, holder and adapter. Every adapter callback goes
        // to the presenter rather than working out which tab it came from.
        for (int i = 0; i < tabTitles.size(); i++) {
            View inflate = inflater.inflate(R.layout.v_order_list_tab, null);
            PullToRefreshListView listView = (PullToRefreshListView) inflate.findViewById(R.id.pull_listview);
            View emptyView = inflate.findViewById(R.id.llNoData);
            TabViewHolder tab = new TabViewHolder(inflate, emptyView, listView);
            OrderListAdapter adapter = new OrderListAdapter();
            adapter.setCallback(new OrderListAdapter.OrderItemActionListener() {
                @Override
                public void onSelectChanged(int pos, boolean isCheck) {
                    presenter.setSelected(pos, isCheck);
                }

                @Override
                public void onReasonSelected(int pos, String reason) {
                    presenter.search(pos, reason);
                }

                @Override
                public void onItemAction(int pos) {
                    presenter.cancelOrder(pos);
                }

                // Redraws only the adapter of the page the presenter reports as current.
                @Override
                public void onActionClick() {
                    adapters.get(presenter.getCurrentPage()).notifyDataSetChanged();
                }

                @Override
                public void onItemDetail(int pos) {
                    presenter.refresh();
                }
            });
            // All lists share refreshListener, so pulls on any tab call the same presenter
            // methods.
            listView.setClickable(true);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(refreshListener);
            adapters.add(adapter);
            tabs.add(tab);
        }
    }

    private void initPager() {
        // The pager adapter is given the tabs list itself, so the tab count read from it depends
        // on initTabs having already filled that list.
        OrderListVpAdapter adapter = new OrderListVpAdapter(tabs);
        viewPager.setAdapter(adapter);
    }

    private void initListeners() {
        payBar.setOnClickListener(this);
        allPayButton.setOnClickListener(this);
        // A tab tap only moves the pager. Loading and analytics follow from
        // TabPageChangeListener.onPageSelected.
        tabBar.setItemClickListener(new HScrollActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
    }

    @Override
    public void showOrderList(int index,List<OrderData> data) {
        // The items are always set, even when null. An empty or null list switches the tab to its
        // empty view, while a non-empty list leaves the tab's current visibility as it is.
        adapters.get(index).setItems(data);
        if (data == null || data.isEmpty()) {
            setTabEmptyState(index, true);
        }
    }

    /**
     * Swaps between the list and the empty placeholder of one tab. When flag is true, the list is
     * hidden and the placeholder shown.
     */
    private void setTabEmptyState(int index, boolean flag) {
        if (flag) {
            tabs.get(index).listView.setVisibility(View.GONE);
            tabs.get(index).emptyView.setVisibility(View.VISIBLE);
        } else {
            tabs.get(index).listView.setVisibility(View.VISIBLE);
            tabs.get(index).emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * codes for receiver
     */
    private BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "toRefreshOrder" broadcast picks the tab from the "index" extra. If the extra is
            // missing, it uses 0, the all-orders tab, and then loads and refreshes that tab.
            int index = intent.getIntExtra("index", 0);
            presenter.loadPage(index);
            presenter.refresh();
        }
    };
    private BroadcastReceiver backRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "backtoRefreshOrder" broadcast hides the merged-payment bar before refreshing. A
            // later showResult call can show it again.
            if (payBar != null) {
                payBar.setVisibility(View.GONE);
            }
            presenter.refresh();
        }
    };

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they are only
     * live while this activity exists.
     */
    private void registerReceivers() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshOrder");
        registerReceiver(switchReceiver, myIntentFilter);
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("backtoRefreshOrder");
        registerReceiver(backRefreshReceiver, myIntentFilter_refresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receiver fields are set at construction, so these checks always pass. Unregistering
        // matches the registerReceivers call made in onCreate.
        if (backRefreshReceiver != null) {
            unregisterReceiver(backRefreshReceiver);
        }
        if (switchReceiver != null) {
            unregisterReceiver(switchReceiver);
        }
        // Posted after the receivers are unregistered, as the last step of teardown.
        EventBus.getDefault().post(new TypeEvent());
    }

    /**
     * Maps a tab index to its analytics page name, in the same order as the titles in initTabs.
     * Any index outside 0 to 4 gives null.
     */
    private String getPageNameAt(int index) {
        String pageName = null;
        switch (index) {
            case 0:
                pageName = "my_orders";
                break;
            case 1:
                pageName = "my_orders_wait_buyer_payall";
                break;
            case 2:
                pageName = "my_orders_wait_seller_ship";
                break;
            case 3:
                pageName = "my_orders_wait_buyer_takeover";
                break;
            case 4:
                pageName = "my_orders_takeover_argue";
                break;
        }
        return pageName;
    }

    @Override
    public void showResult(boolean isShow, String totalPrice) {
        // When isShow is true, the total text is updated and the bar is shown. When it is false,
        // the bar is only hidden and the old total text stays.
        if (isShow) {
            totalPriceText.setText(totalPrice);
            payBar.setVisibility(View.VISIBLE);
        } else {
            payBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay-all button has a branch. It logs the "my_orders_merge" event and calls
        // presenter.release. Clicks on payBar reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.btAllPay:
                AnalyticsHelper.onEvent(this, "my_orders_merge");
                presenter.release();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Despite the method name, this shows a system-tip dialog with the taxProtectedTips
        // message. The confirm button dismisses it, and the cancel button has no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.info_sys_tip));
        builder.setPositiveButton(getResources().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.info_cancel),null);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(getResources().getString(R.string.taxProtectedTips));
        builder.show();
    }

    @Override
    public void showPayAll(String escrowID) {
        Intent intent = new Intent(this, PayAllActivity.class);
        intent.putExtra("EscrowID", escrowID);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PayAllActivity in the task and closes the
        // activities above it. The escrow id travels in the "EscrowID" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, posts the tab switch and finishes. Every
        // key is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            EventBus.getDefault().post(new SwitchTabEvent(4, true));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        // Reports the analytics name of the presenter's current tab. This is null if that index is
        // outside 0 to 4.
        return getPageNameAt(presenter.getCurrentPage());
    }

    @Override
    public void initTopView() {

    }

    @Override
    public void removeOrder(int index) {
        // Only ends the pull-to-refresh animation on that tab's list. The list data is left
        // unchanged here.
        tabs.get(index).listView.onRefreshComplete();
    }

    /**
     * Holds one tab page. contentView is the inflated root that the pager adds and removes, and
     * emptyView and listView are swapped by setTabEmptyState.
     */
    public static class TabViewHolder {
        View contentView;
        View emptyView;
        PullToRefreshListView listView;

        public TabViewHolder(View contentView, View emptyView, PullToRefreshListView listView) {
            this.contentView = contentView;
            this.emptyView = emptyView;
            this.listView = listView;
        }
    }

}
