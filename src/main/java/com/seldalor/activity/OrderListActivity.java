/*
 * Shows the user's orders in five tabbed pull-to-refresh lists inside a ViewPager, with a search
 * box, per-order action buttons and a combined payment bar. A tab change, search, broadcast,
 * activity result or pull gesture resets or advances pageIndex and calls OrderModel.getOrderList
 * with the status filter that getPostStatus derives from selectIndex. getOrderListHandle then
 * computes pageNum, replaces or extends the single shared datas list, and notifies every tab's
 * adapter. All five OrderAdapter instances read that same datas list, so only the selected tab's
 * content is meaningful at any moment. Row buttons open payment, refund, detail and refund-info
 * screens, or send cancel, remind, delay and takeover requests whose handlers show the server
 * message or reload the list.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.common.NoScrollListView;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.lanvarex.component.HScrollActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AppContext;
import unnamed.ChoiceDialogs;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.DateUtil2;
import unnamed.DensityUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderGoodsAdapter;
import unnamed.OrderModel;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class OrderListActivity extends BaseContentActivity implements View.OnClickListener {
    /**
     * Holds the cancel-reason choice dialog opened from a row, so cancelOrderHandle can dismiss it
     * once the cancel request succeeds.
     */
    private AlertDialog dialog;
    private Context context;
    private OrderEntity orderEntity;
    /**
     * Time of the last successful list load in milliseconds; -1 means nothing has loaded yet, and
     * the pull header then shows an empty last-updated label.
     */
    private long lastRefreshTime = -1;

    /**
     * One-based page number of the next list request; every full reload sets it back to 1 and only
     * a pull-up increments it.
     */
    private int pageIndex = 1;
    private LayoutInflater inflater = null;
    private HScrollActionBar hscrollbar = null;
    private ViewPager viewpager = null;
    private EditText etSearch = null;
    private Button btCancle = null;
    /**
     * One list view per tab, filled by setData in the same order as tabs, so selectIndex indexes
     * it directly.
     */
    private ArrayList<PullToRefreshListView> arrayLists = new ArrayList<PullToRefreshListView>();
    /**
     * One adapter per tab, parallel to arrayLists; all of them show the shared datas list.
     */
    private ArrayList<OrderAdapter> adapters = new ArrayList<OrderAdapter>();
    private ArrayList<String> tabs = null;
    /**
     * True only after a pull-up, which makes getOrderListHandle append the reply to datas; every
     * other request sets it false so the reply replaces datas.
     */
    boolean isPullToRefresh = false;
    /**
     * Total order count reported by the server for the current filter; 0 when its text is not a
     * number.
     */
    private int totalNum;
    /**
     * Number of pages for the current filter, recomputed on each list reply and compared with
     * pageIndex to decide whether pull-up stays enabled.
     */
    private int pageNum = 0;
    /**
     * Orders of the current tab, shared by all five adapters; row positions index into this list.
     */
    private ArrayList<OrderData> datas = new ArrayList<OrderData>();
    private OrderModel orderModel;
    private Handler handler;
    /**
     * Currently selected tab, 0 to 4, first read from the intent's "index" extra; it picks the
     * status filter and the list view whose pull mode and visibility change.
     */
    private int selectIndex = -1;
    /**
     * Row position whose yanchi button dialog was confirmed, stored before the request so
     * delayTakeoverHandle can update that order's delay count.
     */
    private int yanchiIndex = -1;
    private ImageView ivNoData;
    /**
     * Combined-payment bar, shown only while at least one order on the unpaid tab is checked.
     */
    RelativeLayout llAllPay;
    TextView tvTotalPrice;
    Button btAllPay;

    /**
     * Fills the pull header's last-updated label when a pull starts, using lastRefreshTime or a
     * blank label before the first load.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatTime(lastRefreshTime, OrderListActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }

        }
    };
    /**
     * Pull-down reloads the first page of the current tab; pull-up requests the next page until
     * pageNum is reached.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @SuppressWarnings("unused")
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reset to page 1 and clear the append flag so the reply replaces datas instead of
            // adding to it.
            pageIndex = 1;
            isPullToRefresh = false;
            orderModel = new OrderModel(OrderListActivity.this);
            orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "",
                    etSearch.getText().toString(), new getOrderListHandle());

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // With a page size of 10 and totalNum 25, pageNum is 3; from page 2 a pull-up moves to
            // page 3, equals pageNum, and pull-up is switched off before the request is sent.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    arrayLists.get(selectIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                orderModel = new OrderModel(OrderListActivity.this);
                orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                        .toString(), new getOrderListHandle());
            } else {
                // Already on the last page, so no request is sent; the toast explains and pull-up
                // is turned off.
                ToastUtil.show(OrderListActivity.this, getString(R.string.no_more_data));
                arrayLists.get(selectIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        }
    };

    /**
     * Handles the "toRefreshOrder" broadcast by switching to the tab in its "index" extra (0 if
     * absent) and reloading page 1; if the tab actually changes, onPageSelected sends its own
     * reload as well.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            selectIndex = intent.getIntExtra("index", 0);
            viewpager.setCurrentItem(selectIndex);
            isPullToRefresh = false;
            pageIndex = 1;
            orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                    .toString(), new getOrderListHandle());
        }

    };
    /**
     * Handles the "backtoRefreshOrder" broadcast by hiding the combined-payment bar and reloading
     * page 1 of the current tab.
     */
    private BroadcastReceiver mBroadcastReceiver_refersh = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isPullToRefresh = false;
            pageIndex = 1;
            if (llAllPay != null) {
                llAllPay.setVisibility(View.GONE);
            }
            orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                    .toString(), new getOrderListHandle());
        }

    };

    /**
     * Registers both receivers with the activity context; onDestroy unregisters them, so they live
     * exactly as long as this screen.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshOrder");
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);

        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("backtoRefreshOrder");
        this.registerReceiver(mBroadcastReceiver_refersh, myIntentFilter_refresh);

    }

    /**
     * Unregisters the two receivers registered in onCreate so the activity is not kept by the
     * system after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver_refersh != null)
            unregisterReceiver(mBroadcastReceiver_refersh);
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Setup order matters: initTitle adds the layout that initView looks up, setData needs
     * hscrollbar and fills arrayLists, setAdapter needs those lists, and the first request uses
     * the tab from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        selectIndex = getIntent().getIntExtra("index", 0);
        inflater = this.getLayoutInflater();
        orderModel = new OrderModel(this);
        initTitle();
        initView();
        setData();
        setAdapter();
        setLisinter();
        registerBoradcastReceiver();
        // Setting the item before the first request makes getPostStatus use the tab from the
        // intent; because setLisinter already attached the page listener, a non-zero tab also
        // triggers onPageSelected's reload.
        viewpager.setCurrentItem(selectIndex);
        orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                .toString(), new getOrderListHandle());

    }

    /**
     * Result code 20, or request and result code 6003 from the refund screen started by btTuikuan,
     * switch to the refund tab (index 4); any result then reloads page 1 of the selected tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (20 == resultCode) {
            selectIndex = 4;
            viewpager.setCurrentItem(selectIndex);
        } else if (requestCode == 6003 && resultCode == 6003) {// 申请退款提交成功
            selectIndex = 4;
            viewpager.setCurrentItem(selectIndex);
        }
        pageIndex = 1;
        isPullToRefresh = false;
        orderModel = new OrderModel(this);
        orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                .toString(), new getOrderListHandle());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the order-list layout and swaps it into the base activity's content area, then
     * styles the top bar; this must run before initView because the later view lookups search the
     * added layout.
     */
    private void initTitle() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_order_list, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.order_myorder));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        RemoveContentView();
        AddContentView(view);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    /**
     * Binds the screen views and sets up the search box, whose search action and clear button both
     * restart the list from page 1.
     */
    private void initView() {
        btCancle = (Button) findViewById(R.id.btCancle);
        hscrollbar = (HScrollActionBar) findViewById(R.id.hscrollbar);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        etSearch = (EditText) findViewById(R.id.etSearch);
        llAllPay = (RelativeLayout) findViewById(R.id.rlAllPay);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        btAllPay = (Button) findViewById(R.id.btAllPay);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On the keyboard's search action the keyboard is hidden, the screen jumps to the
                // "all" tab and paging restarts; a request is sent only for a non-blank trimmed
                // keyword, yet the action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    isPullToRefresh = false;
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    selectIndex = 0;
                    pageIndex = 1;
                    viewpager.setCurrentItem(0);
                    String keywords = etSearch.getText().toString().trim();
                    if (!keywords.equals("")) {
                        orderModel = new OrderModel(OrderListActivity.this);
                        orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", keywords,
                                new getOrderListHandle());
                    }
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the search box holds text.
                if (s.length() > 0) {
                    btCancle.setVisibility(View.VISIBLE);
                } else {
                    btCancle.setVisibility(View.GONE);
                }
            }
        });
        btCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing a non-empty search resets paging and reloads the current tab with an
                // empty keyword.
                if (!etSearch.getText().toString().equals("")) {// 说明有输入文字
                    etSearch.setText("");
                    isPullToRefresh = false;
                    pageIndex = 1;
                    String keywords = etSearch.getText().toString().trim();
                    orderModel = new OrderModel(OrderListActivity.this);
                    orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", keywords,
                            new getOrderListHandle());
                }
            }
        });
    }

    /**
     * Builds the five tab labels in the order getPostStatus maps them (all, unpaid, to ship,
     * shipping, refund), styles the tab bar and creates one list and adapter per tab.
     */
    private void setData() {
        tabs = new ArrayList<String>();
        tabs.add(getResources().getString(R.string.all));
        tabs.add(getResources().getString(R.string.order_unpaid));
        tabs.add(getResources().getString(R.string.send_goods));
        tabs.add(getResources().getString(R.string.order_shipping));
        tabs.add(getResources().getString(R.string.order_refund));
        hscrollbar.setMaginTopAndBottom(8, 12);
        hscrollbar.setColorSizeAndPadding(0xff999999, 0xFFFF5657, 12, DensityUtil.dip2px(this, 14));
        hscrollbar.setBottomLine(true, 80, 4, 0xFFFF5657);

        hscrollbar.setDatas(tabs);

        // Each tab gets its own inflated pull-to-refresh list sharing the same pull and refresh
        // listeners, which act on arrayLists.get(selectIndex) rather than the list that fired.
        for (int i = 0; i < tabs.size(); i++) {
            PullToRefreshListView listView = (PullToRefreshListView) inflater.inflate(R.layout.layout_push_listview,
                    null);
            OrderAdapter adapter = new OrderAdapter();
            listView.setClickable(true);
            listView.setAdapter(adapter);
            listView.setOnPullEventListener(onPullEventListener);
            listView.setOnRefreshListener(onRefreshListener);
            adapters.add(adapter);
            arrayLists.add(listView);
        }
    }

    /**
     * The pager pages are the list views built in setData, so setData must run first.
     */
    private void setAdapter() {
        viewpager.setAdapter(new MyViewPagerAdapter(arrayLists));

    }

    /**
     * Tab clicks only move the pager; loading happens in MyOnPageChangeListener, so a tab click
     * and a swipe follow the same path.
     */
    private void setLisinter() {
        llAllPay.setOnClickListener(this);
        btAllPay.setOnClickListener(this);
        hscrollbar.setItemClickListener(new HScrollActionBar.ItemClickListener() {

            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                viewpager.setCurrentItem(position);
            }

        });
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Keeps the tab bar, selectIndex and paging in step with the pager; only onPageSelected acts,
     * reloading page 1 with the new tab's status filter.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            hscrollbar.setSelectedIndex(position);
            selectIndex = position;
            pageIndex = 1;
            isPullToRefresh = false;
            orderModel = new OrderModel(OrderListActivity.this);
            orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                    .toString(), new getOrderListHandle());

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Shows the empty-state image and hides the current tab's list when flag is true, and the
     * reverse when false; other tabs' lists keep their previous visibility.
     */
    private void isNoData(boolean flag) {
        if (flag) {
            ivNoData.setVisibility(View.VISIBLE);
            arrayLists.get(selectIndex).setVisibility(View.GONE);
        } else {
            ivNoData.setVisibility(View.GONE);
            arrayLists.get(selectIndex).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter over the prebuilt list views; instantiateItem returns the view itself as the
     * page key, so isViewFromObject compares identity.
     */
    public static class MyViewPagerAdapter extends PagerAdapter {

        ArrayList<PullToRefreshListView> lists;

        public MyViewPagerAdapter(ArrayList<PullToRefreshListView> lists) {
            this.lists = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the page view only for an in-range position.
            if (lists != null && position < lists.size())
                container.removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (lists != null && position < lists.size()) {
                // Adds the page view at child index 0 of the pager and returns it as the page key.
                container.addView(lists.get(position), 0);
                return lists.get(position);
            } else {
                // An out-of-range position returns the first list without adding it to the
                // container.
                if (lists.get(0) != null) {
                    return lists.get(0);
                }
            }
            return null;

        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * List adapter over the shared datas list; getItem and getItemId return null and 0, so row
     * data is reached through datas and view tags, not through the adapter.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call because convertView is discarded, so no view state
         * carries over between rows; each row binds its order, picks its buttons from the status
         * and wires all its listeners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = null;
            final int index = position;
            final OrderData orderData = datas.get(position);
            final ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_list, null);
            convertView.setClickable(true);
            convertView.setFocusable(true);
            // Tags the row with its order under the R.string.orderTag key so the row click reads
            // the order back from the view.
            convertView.setTag(R.string.orderTag, orderData);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    OrderData data = (OrderData) view.getTag(R.string.orderTag);
                    Intent intent = new Intent(OrderListActivity.this, OrderDetialActivity.class);
                    intent.putExtra("EscrowID", data.getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            holder.view = convertView.findViewById(R.id.view);
            holder.plvOrderGoods = (NoScrollListView) convertView.findViewById(R.id.plvOrderGoods);
            holder.tvLast = (TextView) convertView.findViewById(R.id.tvLast);
            holder.tvLastStatus = (TextView) convertView.findViewById(R.id.tvLastStatus);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.btFukuan = (Button) convertView.findViewById(R.id.btFukuan);
            holder.btTuikuan = (Button) convertView.findViewById(R.id.btTuikuan);
            holder.btTixing = (Button) convertView.findViewById(R.id.btTixing);
            holder.btYanchi = (Button) convertView.findViewById(R.id.btYanchi);
            holder.btShouhuo = (Button) convertView.findViewById(R.id.btShouhuo);
            holder.btCancelOrder = (Button) convertView.findViewById(R.id.btCancelOrder);
            holder.btChakan = (Button) convertView.findViewById(R.id.btChakan);
            holder.llOtherGoods = (LinearLayout) convertView.findViewById(R.id.llOtherGoods);
            holder.tvOrderID = (TextView) convertView.findViewById(R.id.order_id_tv);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.order_time_tv);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.order_status_tv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title_tv);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvOtherGoodsCount = (TextView) convertView.findViewById(R.id.tvOtherGoodsCount);
            holder.tvAllGoodsCount = (TextView) convertView.findViewById(R.id.tvAllGoodsCount);
            holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tvTotalMoney);
            convertView.setTag(R.string.orderListTag, holder);
            holder.plvOrderGoods.setTag(orderData);

            // Tapping any product inside the row opens the same order detail screen as tapping the
            // row.
            holder.plvOrderGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    OrderData data = datas.get(index);
                    Intent intent = new Intent(OrderListActivity.this, OrderDetialActivity.class);
                    intent.putExtra("EscrowID", data.getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // 将数据绑定
            // 海淘商铺名称
            holder.tvOrderID.setText(orderData.getSeller().getNickName());
            // 时间
            holder.tvOrderTime.setText(DateUtil2.formatDate(Long.parseLong(orderData.getCreateTimeStamp())));
            // The shop name opens the seller's shop page, built from ApiUrls.SELLER_SHOP_URL plus
            // the seller ID, in a web view screen.
            holder.tvOrderID.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("WAP", ApiUrls.SELLER_SHOP_URL + orderData.getSellerID());
                    intent.setClass(OrderListActivity.this, ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // 取消订单
            holder.btCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cancel-reason choice dialog; choiceCallBack then cancels the order
                    // found in datas at its other argument, and cancelOrderHandle dismisses this
                    // dialog on success.
                    dialog = ChoiceDialogs.create(context, R.string.order_cancel_reason,
                            context.getResources().getStringArray(R.array.itemCancelReason), choiceCallBack, 0, index);
                    dialog.show();
                }
            });

            // Each status branch sets which action buttons show; views a branch does not touch
            // keep their layout default because every row is freshly inflated.
            if ("WAIT_BUYER_DOWNPAY".equals(orderData.getStatus())) {
                holder.tvLast.setVisibility(View.VISIBLE);
                holder.tvLastStatus.setVisibility(View.VISIBLE);
                // Shows the countdown to the deposit due time next to the extra label.
                holder.tvLastStatus.setText(StringUtils.formatCountdown(orderData.getDownpayDueStamp()));

                holder.btCancelOrder.setVisibility(View.VISIBLE);
                holder.btChakan.setVisibility(View.GONE);
                holder.btFukuan.setVisibility(View.VISIBLE);
                holder.btTuikuan.setVisibility(View.GONE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);

            } else if ("WAIT_SELLER_ACCEPT".equals(orderData.getStatus())) {// 已付订金

                holder.btChakan.setVisibility(View.GONE);
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.VISIBLE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);
            } else if ("WAIT_BUYER_PAYALL".equals(orderData.getStatus())) {// 待付金额
                holder.btChakan.setVisibility(View.GONE);
                holder.btFukuan.setVisibility(View.VISIBLE);
                holder.btTuikuan.setVisibility(View.GONE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);
                holder.btCancelOrder.setVisibility(View.VISIBLE);
            } else if ("WAIT_SELLER_SHIP".equals(orderData.getStatus())) {// 待发货
                holder.btChakan.setVisibility(View.GONE);
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.VISIBLE);
                holder.btTixing.setVisibility(View.VISIBLE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);

            } else if ("WAIT_BUYER_TAKEOVER".equals(orderData.getStatus())) {// 待收货
                holder.btChakan.setVisibility(View.GONE);
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.VISIBLE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.VISIBLE);
                holder.btShouhuo.setVisibility(View.VISIBLE);

            } else if ("TRANSACTION_COMPLETE".equals(orderData.getStatus())) {// 已完成
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.GONE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);
                // The view-refund button shows only when the order's argue ID is not "0".
                if (!"0".equals(orderData.getArgueID())) {
                    holder.btChakan.setVisibility(View.VISIBLE);
                } else {
                    holder.btChakan.setVisibility(View.GONE);
                }
            } else if ("TRANSACTION_CANCEL".equals(orderData.getStatus())) {// 已取消
                if (!"0".equals(datas.get(position).getArgueID())) {
                    holder.btChakan.setVisibility(View.VISIBLE);
                } else {
                    holder.btChakan.setVisibility(View.GONE);
                }
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.GONE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);
            } else if ("TAKEOVER_ARGUE".equals(orderData.getStatus())) {// 退款中
                // For orders in the refund state the extra label shows the text for the status the
                // order had before.
                holder.tvLastStatus.setVisibility(View.VISIBLE);
                holder.tvLastStatus.setText(CommonUtils.getStatusText(orderData.getStatusBefore(),
                        OrderListActivity.this));
                holder.btChakan.setVisibility(View.VISIBLE);
                holder.btFukuan.setVisibility(View.GONE);
                holder.btTuikuan.setVisibility(View.GONE);
                holder.btTixing.setVisibility(View.GONE);
                holder.btYanchi.setVisibility(View.GONE);
                holder.btShouhuo.setVisibility(View.GONE);

            }

            // 延迟收货达到2次后不再显示延迟按钮
            if (!StringUtils.isEmpty(orderData.getDeplayTakeoverTimes())
                    && Double.parseDouble(orderData.getDeplayTakeoverTimes()) >= 2) {
                // The delay count can be stored as "2.0" because delayTakeoverHandle writes it
                // from a double; parsing as a double accepts both "2" and "2.0", and two or more
                // delays hide the button.
                holder.btYanchi.setVisibility(View.GONE);
            }

            // The status label text is chosen by CommonUtils.getStatusText from the raw status.
            holder.tvOrderStatus.setText(CommonUtils.getStatusText(orderData.getStatus(), OrderListActivity.this));

            // A collapsed order with several products shows only the first and a "more goods" bar;
            // with 4 products the bar text is formatted with 3, while one product or an expanded
            // order shows the full list.
            if (orderData.getProducts() != null) {
                ArrayList<MsgProductData> productList = new ArrayList<MsgProductData>();
                if (orderData.getProducts().size() > 1 && !orderData.isShow()) {
                    productList.add(orderData.getProducts().get(0));
                    holder.llOtherGoods.setVisibility(View.VISIBLE);
                    String num = String.format(getString(R.string.showOtherGoods), orderData.getProducts().size() - 1);
                    holder.llOtherGoods.setTag(orderData);
                    holder.tvOtherGoodsCount.setText("" + num);
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    productList = orderData.getProducts();
                    holder.view.setVisibility(View.GONE);
                    holder.llOtherGoods.setVisibility(View.GONE);

                }
                holder.orderListGoodsAdapter = new OrderGoodsAdapter(OrderListActivity.this, productList);
                holder.plvOrderGoods.setAdapter(holder.orderListGoodsAdapter);
            }
            // Expanding feeds the full product list to this row's goods adapter, hides the bar and
            // marks the order shown so later binds of this row keep every product.
            holder.llOtherGoods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OrderData orderData = (OrderData) v.getTag();
                    ArrayList<MsgProductData> productList = orderData.getProducts();
                    holder.orderListGoodsAdapter.updateData(productList);
                    holder.llOtherGoods.setVisibility(View.GONE);
                    orderData.setShow(true);
                }
            });

            // Keeps the tapped order in selectOrder before fetching its refund details, because
            // getArgueDetailloginHandler hands that order to some refund-info screens.
            holder.btChakan.setTag(orderData);
            holder.btChakan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OrderData order = (OrderData) v.getTag();
                    selectOrder = order;
                    OrderModel orderModel = new OrderModel(OrderListActivity.this);
                    orderModel.getArgueDetail(order.getArgueID(), new getArgueDetailloginHandler());

                }
            });

            holder.btFukuan.setTag(orderData);
            // Opens the payment screen for this single order's escrow ID; the combined bar uses
            // the same screen with several IDs.
            holder.btFukuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderListActivity.this, PayAllActivity.class);
                    intent.putExtra("EscrowID", orderData.getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // 当点击退款按钮时，进入申请退款界面
            holder.btTuikuan.setTag(orderData);
            // The refund amount sent depends on status: the deposit before full payment, the
            // maximum argue amount once paid or completed, otherwise 0.0; it is passed as text
            // such as "0.0".
            holder.btTuikuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderData data = (OrderData) v.getTag();
                    Intent intent = new Intent(OrderListActivity.this, ApplyRefundActivity.class);
                    double refundMoney = 0.0;
                    if (data.getStatus().equals("WAIT_SELLER_ACCEPT") || data.getStatus().equals("WAIT_BUYER_PAYALL")) {
                        refundMoney = Double.parseDouble(data.getDownpayAmount());
                    } else if (data.getStatus().equals("WAIT_SELLER_SHIP") || data.getStatus().equals("WAIT_BUYER_TAKEOVER") || data.getStatus().equals("TRANSACTION_COMPLETE")) {
                        refundMoney = Double.parseDouble(data.getMaxArgue());
                    }
                    // The order itself is handed over through ApplyRefundActivity's static field,
                    // not the intent; request code 6003 is what onActivityResult checks to show
                    // the refund tab.
                    ApplyRefundActivity.orderData = data;
                    intent.putExtra("orderStatus", data.getStatus());
                    intent.putExtra("maxArgueAmount", refundMoney + "");
                    intent.putExtra("Postage", data.getPostage() + "");
                    intent.putExtra("EscrowID", data.getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    OrderListActivity.this.startActivityForResult(intent, 6003);
                }
            });
            // 催发货
            holder.btTixing.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the escrow ID from datas at click time, so it is the order at this
                    // position after any reload.
                    orderModel = new OrderModel(OrderListActivity.this);
                    String escrowID = datas.get(index).getEscrowID();
                    orderModel.remindShip(escrowID, new remindShipHandle());

                }
            });
            // 延迟收货
            holder.btYanchi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
                    builder.setTitle(getResources().getString(R.string.info_sys_tip));
                    builder.setPositiveButton(getResources().getString(R.string.info_confirm),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Stores the row position before the request so
                                    // delayTakeoverHandle can raise the right order's delay count.
                                    yanchiIndex = index;

                                    orderModel = new OrderModel(OrderListActivity.this);
                                    orderModel.delayTakeover(orderData.getEscrowID(), new delayTakeoverHandle());
                                }
                            });

                    builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getResources().getString(R.string.info_delayorder_dialog));
                    builder.show();

                }
            });
            // 确认收货
            holder.btShouhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderListActivity.this);
                    builder.setTitle(getResources().getString(R.string.info_sys_tip));
                    builder.setPositiveButton(getResources().getString(R.string.info_confirm),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // On confirmation a takeover request is sent for the order at
                                    // this position; takeoverHandle then reloads the list.
                                    orderModel = new OrderModel(OrderListActivity.this);
                                    orderModel.takeover(datas.get(index).getEscrowID(), new takeoverHandle());
                                }
                            });

                    builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setMessage(getResources().getString(R.string.info_receiptorder_dialog));
                    builder.show();

                }
            });
            // 多选框
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Toggles the order's checked flag, then recounts all checked orders in datas;
                    // two checked orders with final amounts "10.5" and "20" show a total of 30.5,
                    // and none checked hides the bar.
                    if (orderData.isChecked()) {
                        orderData.setChecked(false);
                    } else {
                        orderData.setChecked(true);
                    }
                    int isCheckedCount = 0;
                    double totalPrices = 0.0;
                    if (adapters.get(selectIndex) != null && adapters.get(selectIndex).getCount() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            OrderData order = datas.get(i);
                            if (order.isChecked()) {
                                isCheckedCount++;
                                totalPrices += Double.parseDouble(order.getFinalAmount());
                            }
                        }
                    }
                    if (isCheckedCount > 0) {
                        tvTotalPrice.setText(CommonUtils.formatPrice(totalPrices + ""));
                        llAllPay.setVisibility(View.VISIBLE);
                    } else {
                        llAllPay.setVisibility(View.GONE);
                    }

                }
            });
            // The checkbox appears only on the unpaid tab (index 1); binding any row on another
            // tab hides the combined-payment bar.
            if (selectIndex == 1) {
                holder.cbSelect.setVisibility(View.VISIBLE);
            } else {
                llAllPay.setVisibility(View.GONE);
                holder.cbSelect.setVisibility(View.GONE);
            }
            // The box follows the order's checked flag, which outlives the row view because rows
            // are rebuilt on each bind.
            if (orderData.isChecked()) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
            // Sums product quantities parsed as integers; quantities "2" and "3" show 5 goods.
            int goodsCount = 0;
            if (orderData.getProducts() != null && orderData.getProducts().size() > 0) {
                for (int i = 0; i < orderData.getProducts().size(); i++) {
                    goodsCount += Integer.parseInt(orderData.getProducts().get(i).getQuantity());
                }
            }
            String totalGoodsNum = String.format(getString(R.string.allGoodsCount), goodsCount);

            holder.tvAllGoodsCount.setText(totalGoodsNum);
            // The total is cut to whole units by the long cast, so a final amount of "99.9" shows
            // as 99.
            holder.tvTotalMoney.setText(getResources().getString(R.string.rmb_mark)
                    + (long) Double.parseDouble(orderData.getFinalAmount()));
            return convertView;
        }

    }

    /**
     * Holds the views of one freshly inflated row; it is stored under R.string.orderListTag and
     * captured by that row's listeners, such as the expand handler that updates its goods adapter.
     */
    public class ViewHolder {
        RoundedImageView ivPic = null;
        TextView tvLast = null;
        TextView tvLastStatus = null;
        TextView tvOrderID = null;
        TextView tvOrderTime = null;
        TextView tvOrderStatus = null;
        TextView tvTitle = null;
        TextView tvPrice = null;
        TextView tvColor = null;
        TextView tvEarnest = null;
        TextView tvNumber = null;
        Button btFukuan = null;
        Button btTuikuan = null;
        Button btTixing = null;
        View view = null;
        LinearLayout llOtherGoods = null;
        Button btYanchi = null;
        Button btShouhuo = null;
        Button btCancelOrder = null;
        NoScrollListView plvOrderGoods;
        TextView tvOtherGoodsCount;
        CheckBox cbSelect = null;
        Button btChakan = null;
        OrderGoodsAdapter orderListGoodsAdapter;
        TextView tvAllGoodsCount;
        TextView tvTotalMoney;
    }

    /**
     * Handles the order-list reply: updates counts and paging, replaces or extends datas,
     * refreshes every tab's adapter and ends the current list's refresh spinner.
     */
    public class getOrderListHandle extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            // A non-numeric total is treated as 0, which gives pageNum 0.
            orderEntity = JsonUtil.fromJson(result.toString(), OrderEntity.class);
            try {
                totalNum = Integer.parseInt(orderEntity.getExtra().getTotal());
            } catch (NumberFormatException e) {
                totalNum = 0;
            }
            // If the page size cannot be parsed, the requested page size is used.
            int pageSize = Integer.parseInt(CommonUtils.PAGE_SIZE + "");
            try {
                pageSize = Integer.parseInt(orderEntity.getExtra().getPageSize());
            } catch (NumberFormatException e) {
            }
            // An empty or missing order list shows the empty image instead of the current tab's
            // list.
            if (orderEntity == null || orderEntity.getData() == null || orderEntity.getData().size() == 0) {
                isNoData(true);
            } else {
                isNoData(false);
            }
            // Rounds the page count up: totalNum 25 with page size 10 gives 25 % 10 = 5, so 2 + 1
            // = 3 pages; totalNum 20 gives exactly 2.
            if (totalNum % pageSize != 0) {
                pageNum = (totalNum / pageSize) + 1;

            } else {
                pageNum = (totalNum / pageSize);
            }
            // A pull-up reply is appended; any other reply clears the old list and then makes
            // datas the reply's own list, or a new empty list.
            if (isPullToRefresh) {
                if (orderEntity.getData() != null) {
                    datas.addAll(orderEntity.getData());
                }
            } else {
                if (datas != null) {
                    datas.clear();
                }
                datas = orderEntity.getData() != null ? orderEntity.getData() : new ArrayList<OrderData>();
            }
            // All adapters are notified because every tab's adapter reads the same datas list.
            for (OrderAdapter adapter : adapters) {
                adapter.notifyDataSetChanged();
            }
            lastRefreshTime = System.currentTimeMillis();

            // Pull-up stays enabled only while more pages remain; with pageNum 0 or on the last
            // page only pull-down is allowed.
            if (pageIndex >= pageNum) {
                arrayLists.get(selectIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                arrayLists.get(selectIndex).setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Ends the refresh animation on the current tab's list, including for a reload that
            // came from a tab change or search rather than a pull.
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        /**
         * Each failure variant and session expiry run the base handling and then end the current
         * list's refresh so its spinner does not stay visible.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

    }

    /**
     * Maps the selected tab to the status filter sent with the list request: tab 0 sends an empty
     * status, tabs 1 to 4 send fixed status names, and any other index returns null.
     */
    private String getPostStatus() {
        String str = null;
        if (selectIndex == 0) {// 全部
            str = "";
        } else if (selectIndex == 1) {// 待付款
            str = "WAIT_PAY";
        } else if (selectIndex == 2) {// 待发货
            str = "WAIT_SELLER_SHIP";
        } else if (selectIndex == 3) {// 待收货
            str = "WAIT_BUYER_TAKEOVER";
        } else if (selectIndex == 4) {// 退款
            str = "TAKEOVER_ARGUE";
        } else if (selectIndex == 5) {
        }
        return str;
    }

    /**
     * After a confirmed takeover, reloads the current tab without resetting pageIndex or
     * isPullToRefresh, so the reply is handled according to their last values.
     */
    public class takeoverHandle extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            orderModel = new OrderModel(OrderListActivity.this);
            orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                    .toString(), new getOrderListHandle());
        }
    }

    /**
     * Shows the server's "msg" text after a shipping reminder; if the reply has no "msg", the
     * exception is printed and no toast appears.
     */
    public class remindShipHandle extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {

            try {
                ToastUtil.show(AppContext.instance, result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raises the delayed order's count locally instead of reloading: an empty count becomes 1.0,
     * "1" becomes 2.0, and reaching 2 redraws the rows so the delay button disappears.
     */
    public class delayTakeoverHandle extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {

            try {
                String delayTimes = datas.get(yanchiIndex).getDeplayTakeoverTimes();
                double times = (StringUtils.isEmpty(delayTimes) ? 0 : Double.parseDouble(delayTimes)) + 1;
                datas.get(yanchiIndex).setDeplayTakeoverTimes(times + "");
                if (times >= 2) {
                    adapters.get(selectIndex).notifyDataSetChanged();
                }
                ToastUtil.show(AppContext.instance, result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a cancel, shows the server message, jumps to the "all" tab and reloads page 1; the
     * choice dialog is dismissed even when "msg" is missing and the reload is skipped.
     */
    public class cancelOrderHandle extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {

            try {
                ToastUtil.show(AppContext.instance, result.getString("msg"));
                selectIndex = 0;
                viewpager.setCurrentItem(selectIndex);
                pageIndex = 1;
                isPullToRefresh = false;
                orderModel = new OrderModel(OrderListActivity.this);
                orderModel.getOrderList(getPostStatus(), pageIndex + "", CommonUtils.PAGE_SIZE + "", etSearch.getText()
                        .toString(), new getOrderListHandle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Receives the chosen cancel reason and sends the cancel request for the order at position
     * other in datas.
     */
    private ChoiceDialogs.ChoiceCallBack choiceCallBack = new ChoiceDialogs.ChoiceCallBack() {

        @Override
        public void choice(String value, int index, int other) {
            orderModel = new OrderModel(OrderListActivity.this);
            orderModel.cancelOrder(datas.get(other).getEscrowID(), value, new cancelOrderHandle());
        }
    };

    /**
     * The hardware back key broadcasts "toRefreshMyCenter", removes the content view and finishes;
     * the event is still passed to the base class afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Intent freshMyCenterIntent = new Intent(
                    "toRefreshMyCenter");
            sendBroadcast(freshMyCenterIntent);

            this.RemoveContentView();
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order whose refund button was tapped last; getArgueDetailloginHandler passes it to the
     * pending, rejected and canceled refund screens through their static fields.
     */
    private OrderData selectOrder;

    /**
     * Chooses the refund-info screen from the dispute details and opens it with the details
     * attached.
     */
    class getArgueDetailloginHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            OrderArgueDetailEntity orderArgueDetail = JsonUtil.fromJson(result.toString(), OrderArgueDetailEntity.class);
            Intent intent = new Intent();
            // An automatic refund is detected first, when the seller's action timestamp, parsed as
            // a long, is later than the seller's due timestamp; only otherwise is the dispute
            // status checked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 判断是否自动退款
            if (orderArgueDetail.getData() != null && Long.parseLong(orderArgueDetail.getData().getSellerDoTimStamp()) > Long.parseLong(orderArgueDetail.getData().getSellerDoDueStamp())) {
                // For example, a seller action stamp of 1700 against a due stamp of 1600 selects
                // the automatic-refund screen.
                intent.setClass(OrderListActivity.this, RefundInfoAutoActivity.class);
                //非系统自动退款
            } else {
                //等待卖家处理
                if (orderArgueDetail.getData() != null && orderArgueDetail.getData().getStatus().equals("PENDING")) {
                    // A pending dispute opens the waiting screen, with the order handed over
                    // through that screen's static field.
                    RefundInfoPendingActivity.orderData = selectOrder;
                    intent.setClass(OrderListActivity.this, RefundInfoPendingActivity.class);
                    //卖家同意退款
                } else if (orderArgueDetail.getData() != null && orderArgueDetail.getData().getStatus().equals("ACCEPTED")) {
                    intent.setClass(OrderListActivity.this, RefundInfoAcceptedActivity.class);
                    //卖家拒绝申请
                } else if (orderArgueDetail.getData() != null && orderArgueDetail.getData().getStatus().equals("REJECTED")) {
                    //卖家拒绝申请，买家提起仲裁
                    if (orderArgueDetail.getData().getArbitration().equals("PENDING")
                            || orderArgueDetail.getData().getArbitration().equals("GIVEUP")
                            || orderArgueDetail.getData().getArbitration().equals("ACCEPTED")
                            || orderArgueDetail.getData().getArbitration().equals("REJECTED")) {
                        // A rejected dispute whose arbitration field is any of the four listed
                        // values opens the arbitration screen; any other value opens the plain
                        // rejection screen.
                        intent.setClass(OrderListActivity.this, RefundInfoArbitrationActivity.class);
                        //卖家拒绝
                    } else {
                        RefundInfoRejectedActivity.orderData = selectOrder;
                        intent.setClass(OrderListActivity.this, RefundInfoRejectedActivity.class);
                    }
                    //用户主动取消申请
                } else if (orderArgueDetail.getData() != null && orderArgueDetail.getData().getStatus().equals("CANCELED")) {
                    RefundCanceledActivity.orderData = selectOrder;
                    intent.setClass(OrderListActivity.this, RefundCanceledActivity.class);
                }
            }
            // The dispute details go into the intent as a Serializable extra under
            // "ArgueDetailData"; request code 0 still routes the return through onActivityResult,
            // which reloads the list.
            OrderArgueDetailData data = orderArgueDetail.getData();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("ArgueDetailData", data);
            intent.putExtras(mBundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Analytics calls run only when statistics are enabled, and the "my_orders" page end here
     * pairs with the page start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageEnd("my_orders");
            MobclickAgent.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageStart("my_orders");
            MobclickAgent.onResume(this);
        }
    }

    /**
     * Handles the combined-payment button and the top bar's back icon; the back icon does the same
     * as the hardware back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAllPay:
                // Collects the checked orders of the current tab and opens the payment screen with
                // their escrow IDs, even when none is checked and the ID text stays empty.
                if (datas != null && datas.size() > 0) {
                    ArrayList<OrderData> list = new ArrayList<OrderData>();
                    String escrowID = "";
                    for (int k = 0; k < datas.size(); k++) {
                        OrderData order = datas.get(k);
                        if (order.isChecked()) {
                            list.add(order);
                        }
                    }

                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            // IDs are joined with commas and none after the last, so three checked
                            // orders A, B and C give "A,B,C".
                            if (j == list.size() - 1) {
                                escrowID += list.get(j).getEscrowID();
                            } else {
                                escrowID += list.get(j).getEscrowID() + ",";
                            }
                        }
                    }
                    Intent intent = new Intent(OrderListActivity.this, PayAllActivity.class);
                    intent.putExtra("EscrowID", escrowID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.view_topbar_left_icon:
                Intent freshMyCenterIntent = new Intent(
                        "toRefreshMyCenter");
                sendBroadcast(freshMyCenterIntent);

                this.RemoveContentView();
                finish();

                break;
        }
    }

}
