/*
 * Builds the search screen as a LinearLayout that inflates its own layout and switches between two
 * panels. The home panel shows categories, hot brands and browsing footprints inside a
 * pull-to-refresh scroll view; the results panel shows a horizontal row of matching users above a
 * paged, pull-to-refresh goods list. A search starts in toSearchWithKeyword, which records the
 * keyword in a history capped at ten entries and kept in shared preferences, then asks GoodsModel
 * for users. searchUserHandle then resets paging and requests the first goods page, and
 * searchGoodsHandle replaces or appends the goods and sets the pull mode from the page count.
 * Broadcasts registered at construction can start a search, reload categories or clear the box,
 * and each of them also reloads footprints and hot brands.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seldalor.common.CustomPullToRefreshScrollView;
import com.seldalor.common.HorizontalListView;
import com.seldalor.common.MyGridView;
import com.seldalor.common.NoScrollListView;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.BuyerData;
import com.seldalor.entity.BuyerEntity;
import com.seldalor.entity.CategoryListEntity;
import com.seldalor.entity.GoodsListEntity;
import com.seldalor.entity.GoodsListOldItem;
import com.seldalor.entity.HotBrandData;
import com.seldalor.entity.HotBrandEntity;
import com.seldalor.entity.MyFootPrintData;
import com.seldalor.entity.MyFootPrintEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BitmapUtils;
import unnamed.CategoryAdapter;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.FootPrintAdapter;
import unnamed.GoodsModel;
import unnamed.HotBrandAdapter;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.SearchHistoryAdapter;
import unnamed.SharePreferenceUtil;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class SearchLayout extends LinearLayout implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private LinearLayout llNouserData;

    private RelativeLayout listviewRL;

    private Activity mainActivity = null;
    private LayoutInflater inflater = null;

    private LinearLayout llNoData;
    private Button btCancle;
    private EditText etSearch;
    private MyGridView gvHotbrand;

    private PullToRefreshListView pullListview;
    /**
     * Replaced wholesale by searchUserHandle. UserAdapter reads this field on every call, so
     * reassigning it followed by notifyDataSetChanged is enough to refresh the row.
     */
    private ArrayList<BuyerData> users = new ArrayList<BuyerData>();
    /**
     * Holds the goods pages loaded so far for the current keyword. It is replaced on a first page
     * and appended to on later pages; GoodsAdapter and the item click handler both read this field
     * directly.
     */
    private ArrayList<GoodsListOldItem> goods = new ArrayList<GoodsListOldItem>();

    private GoodsModel goodsModel = null;
    private NoScrollListView searchHistoryListview;
    private TextView clearhistory;
    /**
     * Search history in stored order, newest keyword last; setAutoTextViewData reloads it from
     * preferences in reversed order, newest first.
     */
    private ArrayList<String> history_list;
    /**
     * Array copy of the newest-first history shown in the dropdown; the dropdown's item click maps
     * its position straight into this array.
     */
    private String[] history_arr;
    private SharePreferenceUtil sharepreferenceUtil;
    private Context context;
    private ImageView ivNoData;
    /**
     * Created on the first history load and afterwards only fed new arrays through updateData, so
     * the dropdown list keeps a single adapter.
     */
    private SearchHistoryAdapter arr_adapter;
    private ScrollView searchLL;
    private LinearLayout myFootprintLL;

    private CustomPullToRefreshScrollView mainPullRefreshView;
    private HorizontalListView hListView;
    private MyGridView gvFootprint;
    private ArrayList<HotBrandData> hotBrandDatas;
    private ArrayList<MyFootPrintData> myFootPrintDatas;
    private HotBrandAdapter hotBrandAdapter;
    private FootPrintAdapter myFootPrintAdapter;
    private ScrollView scrollview;
    private LinearLayout llHotbrand;
    private MyGridView gvclass;
    private GoodsListEntity goodsListEntity;
    private CategoryListEntity categoryListEntity;
    private BuyerEntity buyerEntity;
    private TextView tv_noclass_data;
    private LinearLayout llSearchResult;
    private UserAdapter userAdapter;

    /**
     * The context must be an Activity, because init casts it and then uses it to inflate layouts,
     * start screens and register the broadcast receiver.
     */
    public SearchLayout(Context context) {
        super(context);
        init(context);
        initView();
        // The receiver is registered last because onReceive touches etSearch, pullListview and the
        // other views that initView has just looked up.
        registerBoradcastReceiver();
    }

    private void init(Context context) {
        // Field initializers run before this constructor body, so the -1 default of
        // lastRefreshTime is replaced here with the construction time.
        lastRefreshTime = System.currentTimeMillis();
        this.mainActivity = (Activity) context;
        this.context = context;
        goodsModel = new GoodsModel(mainActivity);
        inflater = this.mainActivity.getLayoutInflater();
        // Inflates layout_search with this layout as parent, so every findViewById below searches
        // inside this view.
        inflater.inflate(R.layout.layout_search, this);
        gvclass = (MyGridView) this.findViewById(R.id.gvclass);
        gvclass.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(mainActivity,
                        CategorySearchNewActivity.class);
                // The grid position is passed as "index"; CategorySearchNewActivity receives only
                // the position, not the category data.
                intent.putExtra("index", position);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);

            }

        });
    }

    @SuppressWarnings("deprecation")
    private void registerBoradcastReceiver() {
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("gotoSearch");
        myIntentFilter.addAction("toRefreshSearch");
        myIntentFilter.addAction("loginOut");
        // The receiver is registered on the host Activity, so it is tied to that Activity's
        // context rather than to this view.
        mainActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before any handler has created a GoodsModel, so one is made
            // here on demand.
            if (goodsModel == null) {
                goodsModel = new GoodsModel(mainActivity);
            }
            if (intent.getAction().equals("gotoSearch")) {
                String key = intent.getStringExtra("key");
                etSearch.setText(key);
                // An empty key still fills the box but starts no search; the footprint and hot
                // brand reloads at the end of this method still run.
                if (!"".equals(etSearch.getText().toString())) {
                    // The layout itself is passed as the view for hiding the keyboard.
                    // toSearchWithKeyword already requests users, and this branch also requests
                    // users and page goodsPageIndex directly.
                    toSearchWithKeyword(SearchLayout.this);
                    llSearchResult.setVisibility(View.VISIBLE);
                    pullListview.setVisibility(View.VISIBLE);
                    mainPullRefreshView.setVisibility(View.GONE);
                    goodsModel.searchUser(etSearch.getText().toString(),
                            new searchUserHandle());
                    goodsModel.searchGoods(goodsPageIndex, etSearch.getText()
                            .toString(), new searchGoodsHandle());
                }

            } else if (intent.getAction().equals("toRefreshSearch")) {
                goodsModel = new GoodsModel(mainActivity);
                goodsModel.getCategory(new getCategoryHandle());
            } else if (intent.getAction().equals("loginOut")) {
                etSearch.setText("");
            }
            // Runs for all three actions, including "gotoSearch" with an empty key, so the home
            // panel data is refreshed after any of these broadcasts.
            goodsModel.getFootPrint(footPageIndex, pageSize,
                    new getMyFootPrintCallBack());
            goodsModel.getHotBrand(new getHotBrandCallBack());
        }
    };

    /**
     * Hides llNoData; searchGoodsHandle calls this when the goods list ends up empty.
     */
    private void noData() {
        llNoData.setVisibility(View.GONE);
    }

    /**
     * Shows llNoData; searchGoodsHandle calls this when at least one goods item is loaded.
     */
    private void hasData() {
        llNoData.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no refresh has happened, which makes the pull labels show an empty "last updated"
     * text; load handlers set it to the current time.
     */
    private long lastRefreshTime = -1l;
    /**
     * Shared by the footprint requests and getPageNum. After the first goods result it holds
     * CommonUtils.pageSize, and later footprint pages are requested with that value.
     */
    private int pageSize = 20;

    /**
     * True while a footprint pull-up is loading the next page, so getMyFootPrintCallBack appends
     * instead of replacing.
     */
    private boolean isPullToGetMore = false;
    /**
     * True for a goods pull-up (next page) and false for a pull-down or new search;
     * searchGoodsHandle uses it to choose between append and replace.
     */
    private boolean isPullToRefresh = false;
    /**
     * Footprint page index, 1-based; pull-ups stop once it reaches 3.
     */
    private int footPageIndex = 1;

    /**
     * Total number of goods pages, recomputed by getPageNum on every goods result.
     */
    private int pageNum = 1;
    /**
     * 1-based goods page index; reset to 1 by a pull-down and by every user search result, and
     * raised by a pull-up.
     */
    private int goodsPageIndex = 1;
    private int totalNum;

    /**
     * Rounds up totalNum / pageSize. For example, total "45" with size "20" gives 45 % 20 = 5, so
     * pageNum = 2 + 1 = 3, while total "40" gives exactly 2. Both strings must parse as integers,
     * and a size of zero throws ArithmeticException.
     */
    private void getPageNum(String totalNum, String pageSize) {
        this.totalNum = Integer.parseInt(totalNum);
        this.pageSize = Integer.parseInt(pageSize);
        if ((this.totalNum % this.pageSize) != 0) {
            this.pageNum = (this.totalNum / this.pageSize) + 1;
        } else {
            this.pageNum = this.totalNum / this.pageSize;
        }
    }

    // 导购内容搜索界面
    @SuppressWarnings("deprecation")
    private void initView() {
        listviewRL = (RelativeLayout) this.findViewById(R.id.listview_rl);

        // 搜索历史
        history_list = new ArrayList<String>();
        mainPullRefreshView = (CustomPullToRefreshScrollView) this
                .findViewById(R.id.customPullscrollview);
        // Both the pull listener and the refresh listener drive the home panel: pull-down reloads
        // everything, and pull-up loads more footprint pages.
        mainPullRefreshView.setOnPullEventListener(onPullEventListener1);
        mainPullRefreshView.setOnRefreshListener(footOnRefreshListener);
        llHotbrand = (LinearLayout) this.findViewById(R.id.llHotbrand);
        scrollview = (ScrollView) this.findViewById(R.id.scrollview);
        ivNoData = (ImageView) this.findViewById(R.id.ivNoData);
        llNoData = (LinearLayout) this.findViewById(R.id.llNoData);
        tv_noclass_data = (TextView) this.findViewById(R.id.tv_no_data);
        llNouserData = (LinearLayout) this.findViewById(R.id.llNouserData);
        btCancle = (Button) this.findViewById(R.id.btCancle);
        llSearchResult = (LinearLayout) this.findViewById(R.id.llSearchResult);

        hListView = (HorizontalListView) this.findViewById(R.id.hListView);

        pullListview = (PullToRefreshListView) this
                .findViewById(R.id.pull_listview);

        searchLL = (ScrollView) findViewById(R.id.search_ll);
        searchHistoryListview = (NoScrollListView) findViewById(R.id.search_history_listview);

        clearhistory = (TextView) findViewById(R.id.clearhistory);
        clearhistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both the stored history and the in-memory list, then hides the dropdown
                // instead of rebuilding it.
                SharePreferenceUtil.clearHistory(context);
                history_list.clear();
                searchLL.setVisibility(View.GONE);

            }
        });
        etSearch = (EditText) this.findViewById(R.id.etSearch);
        etSearch.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger lift. Returning false below lets the EditText still
                // handle the touch normally, so it gains focus and the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    etSearch.setCursorVisible(true);// 再次点击显示光标
                    // The history panel opens only when stored history exists; setAutoTextViewData
                    // refreshes the dropdown before it is shown.
                    if (!StringUtils
                            .isEmpty(SharePreferenceUtil.getHistory(context))) {
                        setAutoTextViewData();
                        llSearchResult.setVisibility(View.GONE);
                        listviewRL.setVisibility(View.VISIBLE);
                        searchLL.setVisibility(View.VISIBLE);
                        btCancle.setVisibility(View.VISIBLE);
                        ivNoData.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        searchHistoryListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
                searchLL.setVisibility(View.GONE);
                // history_arr is in newest-first display order, so the row position indexes it
                // directly.
                etSearch.setText(history_arr[position]);
                toSearchWithKeyword(v);

            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {// 可显示X
                // Shows the clear button as soon as there is text; only the clear button's own
                // click hides it again.
                if (s.length() > 0) {
                    btCancle.setVisibility(View.VISIBLE);
                }

            }

        });

        // This first adapter is never stored in goodsAdapter. The first non-empty goods result
        // creates and installs another instance.
        pullListview.setAdapter(new GoodsAdapter());
        btCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the home state: empties the box, hides the history and result panels,
                // shows the scroll view and reloads categories.
                ivNoData.setVisibility(View.GONE);
                etSearch.setText("");
                searchLL.setVisibility(View.GONE);
                btCancle.setVisibility(View.GONE);
                mainPullRefreshView.setVisibility(View.VISIBLE);
                listviewRL.setVisibility(View.VISIBLE);
                llSearchResult.setVisibility(View.GONE);
                goodsModel = new GoodsModel(mainActivity);
                goodsModel.getCategory(new getCategoryHandle());
            }
        });

        pullListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(mainActivity,
                        GoodsDetialActivity.class);
                // The position is reduced by one to map the pull list's row to an index into
                // goods.
                intent.putExtra("ProductID",
                        goods.get(position - 1).getProductID());
                intent.putExtra("CastID", goods.get(position - 1).getCastID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
            }
        });
        pullListview.setOnPullEventListener(onPullEventListener);
        pullListview.setOnRefreshListener(goodsOnRefreshListener);
        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // IME actions can arrive with a null event, so the hardware search key is checked
                // only when an event is present.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    toSearchWithKeyword(v);
                    return true;
                }
                return false;
            }
        });
        gvHotbrand = (MyGridView) this.findViewById(R.id.gv_hotbrand);
        gvFootprint = (MyGridView) this.findViewById(R.id.gv_footprint);
        gvFootprint.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Footprint entries wrap the product, so its ProductID is read through
                // getProducts(); no CastID is passed from here.
                Intent intent = new Intent(context, GoodsDetialActivity.class);
                intent.putExtra("ProductID", myFootPrintDatas.get(position)
                        .getProducts().getProductID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });
        gvHotbrand.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                etSearch.setText(hotBrandDatas.get(position).getName());
                // Moves the cursor to the end of the filled brand name; setSelection is skipped
                // for an empty name.
                int textlength = etSearch.getText().length();
                if (textlength != 0) {
                    etSearch.setSelection(textlength);
                }
                toSearchWithKeyword(view);
                // The cursor stays hidden until the next touch, whose ACTION_UP handler makes it
                // visible again.
                etSearch.setCursorVisible(false);
            }
        });
        myFootprintLL = (LinearLayout) findViewById(R.id.my_footprint_ll);
    }

    // 搜索
    private void toSearchWithKeyword(View v) {
        // With an empty box nothing is searched or saved, but the keyboard is still hidden at the
        // end.
        if (!"".equals(etSearch.getText().toString())) {
            String textString = etSearch.getText().toString();
            // Loads stored history in newest-first order. Any earlier copies of the keyword are
            // removed, and the reverse then restores stored order (newest last) so the keyword can
            // be appended as newest.
            setAutoTextViewData();
            for (int i = 0; i < history_list.size(); i++) {
                if (textString.equals(history_list.get(i))) {
                    history_list.remove(i);
                }
            }
            // Example: stored [a, b] and a search for "a" load as [b, a], become [b] after
            // removal, then [b] after the reverse, and [b, a] after appending. The dropdown then
            // shows a, b.
            Collections.reverse(history_list);
            // Keeps at most ten entries: when ten are already present, the new keyword is appended
            // and the oldest, at index 0, is dropped.
            if (history_list.size() < 10) {
                history_list.add(textString);
            } else {
                history_list.add(textString);
                history_list.remove(0);
            }

            // The stored history is cleared and then rewritten in full from history_list.
            SharePreferenceUtil.clearHistory(context);
            try {
                SharePreferenceUtil.saveHistory(
                        context,
                        SharePreferenceUtil
                                .serializeHistory(history_list));
            } catch (IOException e) {
                // A serialization error is only printed, so that search's history may not be
                // saved, but the search below still runs.
                e.printStackTrace();
            }
            // Reloads from preferences so the dropdown matches what was just saved.
            setAutoTextViewData();
            llSearchResult.setVisibility(View.VISIBLE);
            pullListview.setVisibility(View.VISIBLE);
            mainPullRefreshView.setVisibility(View.GONE);
            // Empties the previous users and goods before the new request, so old results are not
            // shown meanwhile.
            clearSearchData();
            goodsModel = new GoodsModel(mainActivity);
            // Only users are requested here; searchUserHandle requests the first goods page once
            // the user result arrives.
            goodsModel.searchUser(etSearch.getText().toString(),
                    new searchUserHandle());

        }
        // Called on both paths, so pressing search on an empty box still closes the keyboard.
        PreferenceUtils.hideKeyboard(mainActivity, v);
    }

    /**
     * Either adapter can still be null before the first result, so each notify is guarded.
     */
    private void clearSearchData() {
        if (users != null) {
            users.clear();
            if (userAdapter != null) {
                userAdapter.notifyDataSetChanged();
            }
        }
        if (goods != null) {
            goods.clear();
            if (goodsAdapter != null) {
                goodsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Does nothing when no history is stored, which leaves history_list and the dropdown as they
     * were.
     */
    private void setAutoTextViewData() {
        if (!StringUtils
                .isEmpty(SharePreferenceUtil.getHistory(context))) {
            history_list = SharePreferenceUtil.parseHistory(SharePreferenceUtil
                    .getHistory(context));
            Collections.reverse(history_list);// 将集合进行反转
            // history_arr is rebuilt from the reversed list, so index 0 is the most recent
            // keyword.
            history_arr = new String[history_list.size()];
            for (int i = 0; i < history_list.size(); i++) {
                history_arr[i] = history_list.get(i);
            }
            if (arr_adapter == null) {
                arr_adapter = new SearchHistoryAdapter(context, history_arr);
                searchHistoryListview.setAdapter(arr_adapter);
            } else {
                arr_adapter.updateData(history_arr);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Sets the "last updated" label of the goods list only while the user is pulling, before the
     * refresh is released.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                State state, Mode direction) {
            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1l) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            mainActivity.getString(R.string.last_refresh_time)
                                    + DateUtil.formatDate(lastRefreshTime,
                                            mainActivity));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };
    private OnRefreshListener2<ListView> goodsOnRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down reloads page 1 and clears isPullToRefresh, so searchGoodsHandle replaces
            // the list instead of appending.
            goodsPageIndex = 1;
            isPullToRefresh = false;
            goodsModel = new GoodsModel(mainActivity);
            goodsModel.searchGoods(goodsPageIndex, etSearch.getText()
                    .toString(), new searchGoodsHandle());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the request as a next page, so searchGoodsHandle appends the response to
            // goods.
            isPullToRefresh = true;
            // For example, with pageNum 3 and goodsPageIndex 2, the index becomes 3. It then
            // equals pageNum, so pull-up is turned off before the last page is requested.
            if (goodsPageIndex < pageNum) {
                goodsPageIndex++;
                if (goodsPageIndex == pageNum) {
                    pullListview.setMode(Mode.PULL_FROM_START);
                }
                goodsModel = new GoodsModel(mainActivity);
                goodsModel.searchGoods(goodsPageIndex, etSearch.getText()
                        .toString(), new searchGoodsHandle());

            } else {
                // No request is made here, so the refresh indicator is not completed by any
                // handler on this path.
                ToastUtil.showToast(mainActivity,
                        mainActivity.getString(R.string.no_more_data));
            }
        }
    };
    /**
     * Stays null until the first non-empty goods result installs an adapter here.
     */
    private GoodsAdapter goodsAdapter;

    /**
     * Builds goods rows from the goods field; getItem and getItemId are placeholders, and clicks
     * read goods directly.
     */
    public class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused.
            View view = inflater.inflate(R.layout.item_goods_search, null);

            RoundedImageView ivPic = (RoundedImageView) view
                    .findViewById(R.id.ivPic);
            ivPic.setScaleType(ScaleType.CENTER_CROP);
            ivPic.setCornerRadius(8.0f);
            ivPic.setBorderWidth(1.0f);
            ivPic.setBorderColor(getResources().getColor(R.color.text_hui));
            ivPic.setMutateBackground(true);
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            TextView price_tv = (TextView) view.findViewById(R.id.price_tv);
            TextView tvCounty = (TextView) view.findViewById(R.id.tvCounty);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView goods_guojianame = (TextView) view
                    .findViewById(R.id.goods_guojianame);
            ImageView guojiaIcon = (ImageView) view
                    .findViewById(R.id.goods_guojia);

            if (goods.get(position).getPicturesThumb() != null
                    && !goods.get(position).getPicturesThumb().equals("")) {
                // The thumbnail field can hold several comma-separated URLs; only the first one is
                // loaded.
                ImageLoader.getInstance().displayImage(
                        goods.get(position).getPicturesThumb().split(",")[0], ivPic,
                        HaitaoApplication.options);

            }
            title_tv.setText(goods.get(position).getSubject());
            if (goods.get(position).getFinalPrice() != null
                    && !goods.get(position).getFinalPrice().equals("")) {
                // The price is shown only when present, with a ¥ prefix and the value formatted by
                // CommonUtils.formatPrice.
                price_tv.setText("¥ "
                        + CommonUtils.formatPrice(goods.get(position)
                                .getFinalPrice()));
            }
            tvTime.setText(StringUtils
                    .formatTime(goods.get(position).getCreateTimeStamp()));
            tvCounty.setText(goods.get(position).getFavorites());
            goods_guojianame.setText(goods.get(position).getCountry());

            return view;
        }
    }

    /**
     * Same label logic as onPullEventListener, but for the home scroll view.
     */
    private OnPullEventListener onPullEventListener1 = new OnPullEventListener() {
        @Override
        public void onPullEvent(PullToRefreshBase refreshView, State state,
                Mode direction) {

            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1l) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            mainActivity.getString(R.string.last_refresh_time)
                                    + DateUtil.formatDate(lastRefreshTime,
                                            mainActivity));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }

        }

    };

    private OnRefreshListener2 footOnRefreshListener = new OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull-down resets footprints to page 1 in replace mode and reloads categories,
            // footprints and hot brands together.
            footPageIndex = 1;
            isPullToGetMore = false;
            scrollview.fullScroll(ScrollView.FOCUS_UP);
            goodsModel.getCategory(new getCategoryHandle());
            goodsModel.getFootPrint(footPageIndex, pageSize,
                    new getMyFootPrintCallBack());
            goodsModel.getHotBrand(new getHotBrandCallBack());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isPullToGetMore = true;
            // Footprints are capped at three pages: at index 3 a pull-up only shows a toast and
            // ends the refresh, since no request will end it.
            if (footPageIndex < 3) {
                footPageIndex++;
                goodsModel.getFootPrint(footPageIndex, pageSize,
                        new getMyFootPrintCallBack());
            } else {
                ToastUtil.showToast(mainActivity, mainActivity.getResources()
                        .getString(R.string.no_more_data));
                mainPullRefreshView.onRefreshComplete();
            }
        }
    };

    /**
     * Each failure and session-expired path ends the home pull refresh, so the indicator does not
     * stay spinning after an error.
     */
    class getMyFootPrintCallBack extends JsonResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            MyFootPrintEntity myFootPrintEntity = (MyFootPrintEntity) JsonUtil
                    .fromJson(result.toString(), MyFootPrintEntity.class);
            lastRefreshTime = System.currentTimeMillis();
            // A first page replaces the list and scrolls to the top; a later page is appended to
            // the existing list and the view scrolls to the bottom to show it.
            if (!isPullToGetMore) {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
                myFootPrintDatas = myFootPrintEntity.getData();
            } else {
                myFootPrintDatas.addAll(myFootPrintEntity.getData());
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
            // Hides the footprint section when no entries are present; otherwise the adapter is
            // created once and then fed the current list.
            if (myFootPrintDatas != null && myFootPrintDatas.size() != 0) {
                myFootprintLL.setVisibility(View.VISIBLE);
                if (myFootPrintAdapter == null) {
                    myFootPrintAdapter = new FootPrintAdapter(context,
                            myFootPrintDatas);
                    gvFootprint.setAdapter(myFootPrintAdapter);
                } else {
                    myFootPrintAdapter.updateData(myFootPrintDatas);
                }

            } else {
                myFootprintLL.setVisibility(View.GONE);
            }
            mainPullRefreshView.onRefreshComplete();

        }

    }

    /**
     * Like getMyFootPrintCallBack, every error path here ends the home pull refresh.
     */
    class getHotBrandCallBack extends JsonResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            mainPullRefreshView.onRefreshComplete();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            scrollview.fullScroll(ScrollView.FOCUS_UP);
            HotBrandEntity hotBrandEntity = (HotBrandEntity) JsonUtil
                    .fromJson(result.toString(), HotBrandEntity.class);
            lastRefreshTime = System.currentTimeMillis();
            // Hot brands are replaced on every load, with no paging; the section is hidden when
            // the list is null or empty.
            hotBrandDatas = hotBrandEntity.getData();
            if (hotBrandDatas != null && hotBrandDatas.size() != 0) {
                llHotbrand.setVisibility(View.VISIBLE);
                if (hotBrandAdapter == null) {
                    hotBrandAdapter = new HotBrandAdapter(context,
                            hotBrandDatas);
                    gvHotbrand.setAdapter(hotBrandAdapter);
                } else {
                    hotBrandAdapter.updateData(hotBrandDatas);
                }

            } else {
                llHotbrand.setVisibility(View.GONE);
            }
            mainPullRefreshView.onRefreshComplete();
        }

    }

    /**
     * Builds user cells from the users field for the horizontal list; getItem and getItemId are
     * placeholders.
     */
    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_user_search, null);

            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            // options_user is used here, not the goods image options, and a loaded bitmap is
            // passed through BitmapUtils.transformBitmap before display.
            ImageLoader.getInstance().displayImage(
                    users.get(position).getAvatar(), ivPic,
                    HaitaoApplication.options_user, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View loadingView) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View loadingView,
                                FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View loadingView,
                                Bitmap loadedImage) {
                            if (loadedImage != null) {
                                ImageView imageView = (ImageView) loadingView;
                                imageView.setImageBitmap(BitmapUtils
                                        .transformBitmap(loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View loadingView) {

                        }
                    });
            tvName.setText(users.get(position).getNickName());

            // The row's BuyerData is stored as its tag so the click handler reads the item from
            // the clicked view instead of capturing the position.
            view.setTag(users.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyerData item = (BuyerData) v.getTag();
                    Intent intent = new Intent();
                    // Opens the member's page in ComWebViewActivity, using ApiUrls.memberUrl
                    // followed by the member ID.
                    intent.putExtra("WAP", ApiUrls.memberUrl
                            + item.getMemberID());
                    intent.setClass(mainActivity, ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivity.startActivity(intent);
                }
            });

            return view;
        }
    }

    // 用户搜索
    public class searchUserHandle extends JsonResponseHandler {

        protected searchUserHandle() {
        }

        /**
         * Shows the users, then chains the goods search: it resets to page 1, empties goods and
         * requests the first goods page for the current text.
         */
        @Override
        public void onLoadSuccess(JSONObject result) {
            buyerEntity = (BuyerEntity) JsonUtil.fromJson(result.toString(),
                    BuyerEntity.class);
            users = buyerEntity.getData();
            goodsPageIndex = 1;
            goods.clear();
            goods = new ArrayList<GoodsListOldItem>();
            goodsModel = new GoodsModel(mainActivity);
            goodsModel.searchGoods(goodsPageIndex, etSearch.getText()
                    .toString(), new searchGoodsHandle());

            // llNouserData is shown when at least one user matched and hidden otherwise.
            if (users != null && users.size() > 0) {
                llNouserData.setVisibility(View.VISIBLE);
                if (userAdapter == null) {
                    userAdapter = new UserAdapter();
                    hListView.setAdapter(userAdapter);
                } else {
                    userAdapter.notifyDataSetChanged();
                }
            } else {
                // A null data list is replaced with an empty one so UserAdapter.getCount does not
                // fail on the next notify.
                if (users != null) {
                    users.clear();
                } else {
                    users = new ArrayList<BuyerData>();
                }
                if (userAdapter != null) {
                    userAdapter.notifyDataSetChanged();
                }
                llNouserData.setVisibility(View.GONE);
            }

        }

    }

    // 搜索货品
    public class searchGoodsHandle extends JsonResponseHandler {

        protected searchGoodsHandle() {
        }

        /**
         * Each failure path ends the goods list refresh.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            pullListview.onRefreshComplete();

        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            pullListview.onRefreshComplete();

        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            pullListview.onRefreshComplete();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            pullListview.onRefreshComplete();

        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // Scrolls the list to the top and records the refresh time before parsing.
            pullListview.scrollTo(0, 0);
            lastRefreshTime = System.currentTimeMillis();
            goodsListEntity = (GoodsListEntity) JsonUtil.fromJson(
                    result.toString(), GoodsListEntity.class);
            // The total comes from the response and the page size from CommonUtils, converted to
            // text for getPageNum; this also overwrites the shared pageSize field.
            getPageNum(goodsListEntity.getExtra().getTotal(), CommonUtils.pageSize + "");
            int lastpagesize = 0;
            if (goodsListEntity != null) {
                // Not a pull-up: the response replaces goods, and a null data list becomes an
                // empty list. On a pull-up, lastpagesize records how many rows were appended.
                if (!isPullToRefresh) {
                    goods = goodsListEntity.getData();
                    if (goods == null) {
                        goods = new ArrayList<GoodsListOldItem>();
                    }
                } else if (goodsListEntity.getData() != null) {
                    lastpagesize = goodsListEntity.getData().size();
                    goods.addAll(goodsListEntity.getData());
                }
                // An empty result still notifies an existing adapter so old rows disappear.
                if (goods == null || goods.size() == 0) {
                    if (goodsAdapter != null) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                    noData();
                } else {
                    hasData();
                    if (goodsAdapter == null) {
                        goodsAdapter = new GoodsAdapter();
                        pullListview.setAdapter(goodsAdapter);
                    } else {
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
                pullListview.onRefreshComplete();
                // On the last page, pull-up is disabled. After an appended last page the list is
                // positioned on the last row of the previous page; for example, 40 rows after
                // appending 20 selects index 19.
                if (goodsPageIndex >= pageNum) {
                    pullListview.setMode(Mode.PULL_FROM_START);
                    if (isPullToRefresh) {
                        ((ListView) pullListview.getRefreshableView())
                                .setSelection(goods.size() - lastpagesize - 1);
                    }
                } else {
                    pullListview.setMode(Mode.BOTH);
                }
                // The "no data" image appears only when this page returned no goods and no users
                // matched; otherwise the goods list is shown.
                if ((goodsListEntity.getData() != null && goodsListEntity
                        .getData().size() > 0)
                        || (users != null && users.size() > 0)) {
                    ivNoData.setVisibility(View.GONE);
                    pullListview.setVisibility(View.VISIBLE);
                } else {
                    ivNoData.setVisibility(View.VISIBLE);
                    pullListview.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Every outcome it overrides, whether success, load failure, HTTP failure or expired session,
     * sets CommonUtils.categoryLoaded to true.
     */
    public class getCategoryHandle extends JsonResponseHandler {

        protected getCategoryHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            CommonUtils.categoryLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            CommonUtils.categoryLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            CommonUtils.categoryLoaded = true;
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            CommonUtils.categoryLoaded = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            CommonUtils.categoryLoaded = true;
        }

        @SuppressWarnings("static-access")
        @Override
        public void onLoadSuccess(JSONObject result) {
            categoryListEntity = (CategoryListEntity) JsonUtil.fromJson(
                    result.toString(), CategoryListEntity.class);
            // On success a new CategoryAdapter is installed each time; an empty or null list
            // instead shows the no-category text.
            if (categoryListEntity.getData() != null
                    && categoryListEntity.getData().size() > 0) {
                tv_noclass_data.setVisibility(View.GONE);
                CategoryAdapter sa = new CategoryAdapter(mainActivity,
                        categoryListEntity.getData());
                gvclass.setAdapter(sa);
                gvclass.setVisibility(View.VISIBLE);
            } else {
                tv_noclass_data.setVisibility(View.VISIBLE);
            }
            CommonUtils.categoryLoaded = true;
        }

    }

    /**
     * Same paging as footOnRefreshListener.onPullUpToRefresh: at most three footprint pages, and
     * the refresh ends here when no request is made.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isPullToGetMore = true;
        if (footPageIndex < 3) {
            footPageIndex++;
            goodsModel.getFootPrint(footPageIndex, pageSize,
                    new getMyFootPrintCallBack());
        } else {
            ToastUtil.showToast(mainActivity, mainActivity.getResources()
                    .getString(R.string.no_more_data));
            mainPullRefreshView.onRefreshComplete();
        }

    }

    /**
     * Like the scroll view's pull-down, but it reloads only footprints and hot brands, not
     * categories.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        footPageIndex = 1;
        isPullToGetMore = false;
        scrollview.fullScroll(ScrollView.FOCUS_UP);
        goodsModel.getFootPrint(footPageIndex, pageSize,
                new getMyFootPrintCallBack());
        goodsModel.getHotBrand(new getHotBrandCallBack());
    }
}
