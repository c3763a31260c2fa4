/*
 * Builds and drives a scrolling home screen with a top banner pager, a product banner pager with a
 * live countdown, three fixed ad tiles, a column of category images, one featured cast card and a
 * paged recommendation grid. The constructor inflates the layout, binds views, attaches listeners,
 * then asks LiveListModel for the main data and the top banners. Each network result arrives in a
 * JsonResponseHandler subclass that stores it in a shared field and refreshes the matching
 * section. Two java.util.Timer instances post empty messages to Handlers: one every second to
 * redraw the countdown, one every five seconds to advance the top banner. Pull-down, the header
 * callback and the "toRefreshHome" broadcast reload from page 1. Pull-up and the footer callback
 * fetch the next recommendation page, and isPullToGetMore decides whether that page replaces the
 * list or is appended to it.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldalor.adapter.MainBinnerProductAdapter;
import com.seldalor.adapter.MainTopPicAdapter;
import com.seldalor.common.AdaptiveImageView;
import com.seldalor.common.CustomPullToRefreshScrollView;
import com.seldalor.common.MyGridView;
import com.seldalor.common.RoundedImageView;
import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.MainEntity;
import com.seldalor.entity.MainProductData;
import com.seldalor.entity.MainRecommendData;
import com.seldalor.entity.NewBinnerData;
import com.seldalor.entity.RecommendEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdlAdapter;
import unnamed.JsonResponseHandler;
import unnamed.LiveListModel;
import unnamed.CommonUtils;
import unnamed.BitmapUtils;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.JsonUtil;

/**
 * Acts as its own click listener and as the header and footer listener of PullToRefreshView. The
 * CustomPullToRefreshScrollView listeners defined further down take the same paths, so both
 * families of callbacks read and change the same pageIndex and isPullToGetMore.
 */
public class MainLayout extends LinearLayout implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * The constructor's Context is cast to Activity and kept here, so the view must be created
     * with an Activity. It is used to inflate layouts, start detail screens, show toasts, register
     * the receiver and send broadcasts.
     */
    private Activity mainActivity = null;
    private LayoutInflater inflater = null;
    private LinearLayout llCast;
    private LinearLayout llAd, lvAd;
    private ImageView ivHead;
    private AdaptiveImageView ivAd1, ivAd2, ivAd3;
    private ImageView ivFlag;
    private TextView tvNickName, tvTitle;
    private RoundedImageView ivPicA, ivPicB, ivPicC;
    private TextView tvPriceA, tvPriceB, tvPriceC;
    private TextView tvProcuctNameA, tvProcuctNameB, tvProcuctNameC;

    private TextView tvHours, tvMinute, tvSeconds;
    private MyGridView gvProduct;

    private ArrayList mainTopBinnerlists = new ArrayList();
    private ArrayList mainProductBinnerlists = new ArrayList();
    ViewPager vpTop, vpProduct;
    CirclePageIndicator main_topindicator, main_productindicator;
    private RelativeLayout rlAllLive, rlMainTop, rlProduct;
    private LinearLayout llLive;
    /**
     * Created on the first non-empty recommendation result and set on gvProduct once. Later
     * results only call notifyDataSetChanged, which works because the adapter reads
     * mainRecommendDatas at call time.
     */
    private RecommendAdapter adapter = null;
    /**
     * Swapped for the response's list on a fresh load and appended to on pull-up. RecommendAdapter
     * always reads whichever list this field points to.
     */
    private ArrayList<MainRecommendData> mainRecommendDatas = new ArrayList<MainRecommendData>();
    private LinearLayout llProductAll;
    /**
     * Every cast lookup in this class indexes with this value. Nothing here changes it from 0, so
     * the first cast entry is the one displayed and opened.
     */
    private int castIndex = 0;// 达人的顺序
    /**
     * The last parsed main-data response. It stays null until the first success, which is why the
     * cast click handlers test it first, and the tag and cate click handlers read it again when
     * clicked.
     */
    private MainEntity mainEntity;
    /**
     * The 1-based recommendation page last requested. Pull-up raises it only while it is below
     * pageNum, and every full reload resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page count, the ceiling of pageTotal / PAGE_SIZE, worked out in getMainDataHandle. It starts
     * at 1, so pull-up does nothing until main data has loaded.
     */
    private int pageNum = 1;
    private int pageTotal = 0;
    /**
     * The countdown text from DateUtil for the selected product banner. An empty string is the
     * expired case. Otherwise it is split on commas into hours, minutes and seconds.
     */
    private String endTime;
    private MainTopPicAdapter mainTopPicAdapter = null;
    /**
     * The top banner page shown now. It is reset to 0 when banners load, moved on by the timer
     * handler and synced when the user swipes.
     */
    private int binnerIndex = 0;
    private MainBinnerProductAdapter productAdapter = null;
    private AdlAdapter adlAdapter;
    /**
     * Makes the expiry handling run once. While false, an expired product is marked with status 1
     * and the product adapter is notified, and then the flag is set to true. Selecting a product
     * page clears it, and an empty product list sets it.
     */
    boolean blStop = false;
    /**
     * Created only on the first banner success and never replaced, so reloads do not stack extra
     * five-second tickers.
     */
    private Timer binnerTimer = null;

    /**
     * The call order matters: findByView must inflate and bind views before setLisinter attaches
     * listeners to them. Only then are the main-data and banner requests issued.
     */
    public MainLayout(Context context) {
        super(context);
        mainActivity = (Activity) context;
        findByView();
        setLisinter();

        // Each request gets a fresh handler object. The model is kept so that the pull callbacks
        // can issue later requests through it.
        homeModel = new LiveListModel(mainActivity);
        homeModel.requestMainData(new getMainDataHandle());
        homeModel.requestBinner("index", new binnerTopHandler());

        registerBoradcastReceiver();

        // Created on the constructing thread. Messages sent from the banner Timer's background
        // thread are handled here, so setCurrentItem runs on this thread and not on the Timer
        // thread.
        handlerTopBinner = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The timer can fire before banners exist or after a reload returns none. The
                // guard returns early then, so the empty list is never indexed.
                if (binnerList == null || binnerList.isEmpty()) {
                    return;
                }
                // Moves forward one page and wraps. With three banners, index 2 becomes 3, which
                // reaches size 3 and resets to 0.
                binnerIndex++;
                if (binnerIndex >= binnerList.size()) {
                    binnerIndex = 0;
                }
                vpTop.setCurrentItem(binnerIndex);
            }
        };
    }

    /**
     * Registers on the Activity, not on this view, for the custom "toRefreshHome" action. Each
     * broadcast reloads the screen through mBroadcastReceiver.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshHome");
        mainActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Inflates main_scrollview with this LinearLayout as the root, so the layout's children are
     * attached here. That is why the findViewById calls below are made on this view.
     */
    private void findByView() {

        inflater = mainActivity.getLayoutInflater();
        inflater.inflate(R.layout.main_scrollview, this);
        llAd = (LinearLayout) findViewById(R.id.llAd);
        lvAd = (LinearLayout) findViewById(R.id.nslvAd);
        ivAd1 = (AdaptiveImageView) findViewById(R.id.ivAd1);
        ivAd2 = (AdaptiveImageView) findViewById(R.id.ivAd2);
        ivAd3 = (AdaptiveImageView) findViewById(R.id.ivAd3);

        rlMainTop = (RelativeLayout) findViewById(R.id.rlMainTop);
        llProductAll = (LinearLayout) findViewById(R.id.llProductAll);
        rlProduct = (RelativeLayout) findViewById(R.id.rlProduct);
        llLive = (LinearLayout) findViewById(R.id.llLive);

        rlAllLive = (RelativeLayout) findViewById(R.id.rlAllLive);
        vpTop = (ViewPager) findViewById(R.id.vpTop);
        vpProduct = (ViewPager) findViewById(R.id.vpProduct);
        main_topindicator = (CirclePageIndicator) findViewById(R.id.main_topindicator);
        main_productindicator = (CirclePageIndicator) findViewById(R.id.main_productindicator);
        vpTop.setClickable(true);

        scrollview = (CustomPullToRefreshScrollView) findViewById(R.id.scrollview);

        llCast = (LinearLayout) findViewById(R.id.llCast);

        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivFlag = (ImageView) findViewById(R.id.ivFlag);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivPicA = (RoundedImageView) findViewById(R.id.ivPicA);
        ivPicB = (RoundedImageView) findViewById(R.id.ivPicB);
        ivPicC = (RoundedImageView) findViewById(R.id.ivPicC);
        tvPriceA = (TextView) findViewById(R.id.tvPriceA);
        tvPriceB = (TextView) findViewById(R.id.tvPriceB);
        tvPriceC = (TextView) findViewById(R.id.tvPriceC);
        tvProcuctNameA = (TextView) findViewById(R.id.tvProcuctNameA);
        tvProcuctNameB = (TextView) findViewById(R.id.tvProcuctNameB);
        tvProcuctNameC = (TextView) findViewById(R.id.tvProcuctNameC);

        // The three product thumbnails get the same styling: corner radius 8, border width 1 and
        // the text_hui colour, with mutateBackground enabled.
        ivPicA.setCornerRadius(8);
        ivPicA.setBorderWidth(1);
        ivPicA.setBorderColor(getResources().getColor(R.color.text_hui));
        ivPicA.setMutateBackground(true);

        ivPicB.setCornerRadius(8);
        ivPicB.setBorderWidth(1);
        ivPicB.setBorderColor(getResources().getColor(R.color.text_hui));
        ivPicB.setMutateBackground(true);

        ivPicC.setCornerRadius(8);
        ivPicC.setBorderWidth(1);
        ivPicC.setBorderColor(getResources().getColor(R.color.text_hui));
        ivPicC.setMutateBackground(true);

        tvHours = (TextView) findViewById(R.id.tvHours);

        tvMinute = (TextView) findViewById(R.id.tvMinute);
        tvSeconds = (TextView) findViewById(R.id.tvSeconds);

        gvProduct = (MyGridView) findViewById(R.id.gvProduct);
    }

    /**
     * Wires the pull-to-refresh listeners, the cast card clicks, the all-live button and the top
     * banner page tracking.
     */
    private void setLisinter() {
        scrollview.setOnRefreshListener(onRefreshListener);
        scrollview.setOnPullEventListener(onPullEventListener);
        llCast.setClickable(true);
        ivPicA.setClickable(true);
        ivPicB.setClickable(true);
        ivPicC.setClickable(true);

        // The card and each of its three thumbnails open LiveDetialActivity for the same cast.
        // Clicks do nothing until mainEntity holds a non-empty cast list.
        llCast.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainEntity != null
                        && mainEntity.getData().getCast() != null
                        && mainEntity.getData().getCast().size() > 0) {
                    Intent intent = new Intent(mainActivity,
                            LiveDetialActivity.class);
                    // The "CastID" extra carries the relation ID of the cast at castIndex, not an
                    // ID of the product whose thumbnail was tapped.
                    intent.putExtra("CastID", mainEntity.getData().getCast()
                            .get(castIndex).getRelationID());
                    mainActivity.startActivity(intent);
                }
            }
        });
        ivPicA.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainEntity != null
                        && mainEntity.getData().getCast() != null
                        && mainEntity.getData().getCast().size() > 0) {
                    Intent intent = new Intent(mainActivity,
                            LiveDetialActivity.class);
                    intent.putExtra("CastID", mainEntity.getData().getCast()
                            .get(castIndex).getRelationID());
                    mainActivity.startActivity(intent);
                }
            }
        });
        ivPicB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainEntity != null
                        && mainEntity.getData().getCast() != null
                        && mainEntity.getData().getCast().size() > 0) {
                    Intent intent = new Intent(mainActivity,
                            LiveDetialActivity.class);
                    intent.putExtra("CastID", mainEntity.getData().getCast()
                            .get(castIndex).getRelationID());
                    mainActivity.startActivity(intent);
                }
            }
        });
        ivPicC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainEntity != null
                        && mainEntity.getData().getCast() != null
                        && mainEntity.getData().getCast().size() > 0) {
                    Intent intent = new Intent(mainActivity,
                            LiveDetialActivity.class);
                    intent.putExtra("CastID", mainEntity.getData().getCast()
                            .get(castIndex).getRelationID());
                    mainActivity.startActivity(intent);
                }
            }
        });

        // The all-live row goes to this class's onClick, which sends a broadcast instead of
        // opening a screen.
        rlAllLive.setOnClickListener(this);
        // Registered on the indicator that setTopBinnerData binds to vpTop. Page selections
        // reported here keep binnerIndex in step with the user.
        main_topindicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Storing the swiped position makes the five-second auto-advance continue from the
                // page the user chose, not from the old index.
                binnerIndex = position;
                vpTop.setCurrentItem(binnerIndex);
                main_topindicator.setCurrentItem(binnerIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * On "toRefreshHome" it resets paging to page 1, builds a new LiveListModel and requests main
     * data and banners again, as a pull-down does.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("toRefreshHome")) {
                pageIndex = 1;
                homeModel = new LiveListModel(mainActivity);
                homeModel.requestMainData(new getMainDataHandle());
                homeModel.requestBinner("index", new binnerTopHandler());

            }
        }
    };

    /**
     * The data source for every request here: main data, banners and recommendation pages.
     */
    private LiveListModel homeModel;
    /**
     * Runs on each one-second tick and recomputes the countdown from the selected product's expiry
     * timestamp, so the display comes from the timestamp and not from a running decrement.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Ticks that arrive after the product list has emptied are ignored.
            if (binnerProductList != null && binnerProductList.size() > 0) {
                endTime = DateUtil.getCountdownTime(binnerProductList.get(
                        currentProductBinnerPosition).getExpiryTimeStamp());
                // Empty means expired. The display shows 00:00:00, the ticker stops, and the
                // product is marked with status 1 once, guarded by blStop.
                if ("".equals(endTime)) {
                    tvHours.setText("00");
                    tvMinute.setText("00");
                    tvSeconds.setText("00");

                    if (timer != null) {
                        timer.cancel();

                    }
                    if (!blStop) {
                        binnerProductList.get(currentProductBinnerPosition)
                                .setProductStatus(1);
                        productAdapter.notifyDataSetChanged();
                        blStop = true;
                    }
                } else {
                    // Expects at least three comma-separated fields. A value of "01,02,03" shows
                    // 01 hours, 02 minutes and 03 seconds.
                    String[] time = null;
                    if (!endTime.equals("")) {
                        time = endTime.split(",");
                    }
                    if (time != null && time.length > 0) {
                        tvHours.setText(time[0].toString());
                        tvMinute.setText(time[1].toString());
                        tvSeconds.setText(time[2].toString());
                    }
                }
            }
        }
    };
    /**
     * The one-second countdown ticker. setCountdownTime cancels any previous one before making a
     * new one, so only the newest instance keeps ticking.
     */
    private Timer timer;

    /**
     * The first call builds the adapter and binds the indicator. Later calls hand the new list to
     * the existing adapter and notify it. Both paths return to page 0. A null or empty list hides
     * the whole banner block.
     */
    private void setTopBinnerData() {
        if (binnerList != null && binnerList.size() > 0) {

            if (mainTopPicAdapter == null) {
                mainTopPicAdapter = new MainTopPicAdapter(mainActivity,
                        binnerList, mainActivity.getLayoutInflater());
                vpTop.setAdapter(mainTopPicAdapter);
                main_topindicator.setViewPager(vpTop);
            } else {
                mainTopPicAdapter.setBinnerList(binnerList);
                mainTopPicAdapter.notifyDataSetChanged();
            }

            binnerIndex = 0;
            vpTop.setCurrentItem(binnerIndex);
            main_topindicator.setCurrentItem(binnerIndex);
            rlMainTop.setVisibility(View.VISIBLE);
        } else {
            rlMainTop.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike the top banner, this builds a new adapter on every call. It installs the page
     * listener, selects page 0 and starts the countdown. With no products it hides both product
     * blocks, stops the ticker and sets blStop, so no expiry marking can run.
     */
    private void setBinnerProduct() {
        if (binnerProductList != null && binnerProductList.size() > 0) {
            productAdapter = new MainBinnerProductAdapter(mainActivity,
                    binnerProductList, mainActivity.getLayoutInflater());
            vpProduct.setAdapter(productAdapter);

            main_productindicator.setViewPager(vpProduct);
            main_productindicator.notifyDataSetChanged();

            vpProduct.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The position is stored before setCountdownTime runs, because both that
                    // method and the tick handler index the list with it.
                    currentProductBinnerPosition = position;
                    MainProductData mainProductData = binnerProductList
                            .get(position);
                    setCountdownTime(mainProductData);
                    main_productindicator.setCurrentItem(position);
                    // blStop is cleared only after setCountdownTime returns. An already expired
                    // page is therefore marked there only if the flag was already false, while a
                    // live page starts a ticker whose handler can mark it later.
                    blStop = false;

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The countdown for the first page is started below by a direct call instead of
            // waiting for a page-selected callback.
            vpProduct.setCurrentItem(0);
            main_productindicator.setCurrentItem(0);
            // getMainDataHandle sets currentProductBinnerPosition to 0 before it calls this
            // method, so this is the first product.
            setCountdownTime(binnerProductList.get(currentProductBinnerPosition));

            rlProduct.setVisibility(View.VISIBLE);
            llProductAll.setVisibility(View.VISIBLE);

        } else {
            rlProduct.setVisibility(View.GONE);
            llProductAll.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
            }
            blStop = true;
        }
    }

    /**
     * Shows zeros and handles expiry straight away when the product has ended. Otherwise it
     * restarts the one-second ticker, which fires at once and then every 1000 ms.
     */
    private void setCountdownTime(MainProductData mainProductData) {
        endTime = DateUtil.getCountdownTime(mainProductData.getExpiryTimeStamp());
        if (endTime.equals("")) {
            tvHours.setText("00");
            tvMinute.setText("00");
            tvSeconds.setText("00");
            if (timer != null) {
                timer.cancel();
            }
            if (!blStop) {
                binnerProductList.get(currentProductBinnerPosition)
                        .setProductStatus(1);

                productAdapter.notifyDataSetChanged();
                blStop = true;
            }
        } else {
            if (timer != null) {
                timer.cancel();
            }
            // A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is created each
            // time.
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Only an empty message is posted. All UI work happens in handler on its own
                    // thread, never on the Timer thread.
                    handler.sendMessage(new Message());
                }
            }, 0, 1000);

        }
    }

    /**
     * Feeds gvProduct from the mainRecommendDatas field. getItem and getItemId carry no data, and
     * all binding is done by position in getView.
     */
    class RecommendAdapter extends BaseAdapter {

        private RecommendAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mainRecommendDatas != null ? mainRecommendDatas.size() : 0;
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A final copy of the position for the click listener below.
            final int i = position;
            ViewHolder holder;
            // Standard holder reuse: views are looked up once per inflated row and cached in the
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(
                        R.layout.item_main_product_list, null);

                holder.ivAd = (ImageView) convertView.findViewById(R.id.ivAd);
                // The ad image starts hidden and is switched on or off for each row below.
                holder.ivAd.setVisibility(View.GONE);
                holder.ivProduct = (ImageView) convertView
                        .findViewById(R.id.ivProduct);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.tvCounty = (TextView) convertView
                        .findViewById(R.id.tvCounty);
                holder.tvYuanjia = (TextView) convertView
                        .findViewById(R.id.tvYuanjia);
                holder.tvZhekou = (TextView) convertView
                        .findViewById(R.id.tvZhekou);
                holder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tvPrice);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Attached again on every bind, so a recycled row always opens the item at its current
            // position.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Navigation is left to CommonUtils.jumpByRecType, using the item's recType,
                    // relationID and extra.
                    CommonUtils.jumpByRecType(mainActivity, mainRecommendDatas.get(i)
                            .getRecType(), mainRecommendDatas.get(i)
                            .getRelationID(), mainRecommendDatas.get(i)
                            .getExtra());
                }
            });

            // "PRODUCT" rows get picture, title, country, prices and discount. Any other recType
            // only shows its picture in the ad image.
            if ("PRODUCT".equals(mainRecommendDatas.get(position).getRecType())) {
                holder.ivAd.setVisibility(View.GONE);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                mainRecommendDatas.get(position).getPic(),
                                holder.ivProduct, HaitaoApplication.options);
                holder.tvTitle.setText(mainRecommendDatas.get(position)
                        .getTitle());
                holder.tvCounty.setText(mainRecommendDatas.get(position)
                        .getCountry());
                // For products, the extra field holds the original price, shown with a yuan sign.
                holder.tvYuanjia.setText("¥"
                        + mainRecommendDatas.get(position).getExtra());
                if (mainRecommendDatas.get(position).getFinalPrice() != null) {
                    holder.tvPrice.setText(CommonUtils
                            .formatPrice(mainRecommendDatas.get(position).getFinalPrice()));
                }

                // A missing or non-numeric original price leaves 0 here, which keeps the discount
                // at its default below.
                double yuanjia = 0;
                if (mainRecommendDatas.get(position).getExtra() != null) {
                    try {
                        yuanjia = Double.parseDouble(mainRecommendDatas.get(
                                position).getExtra());
                    } catch (Exception e) {

                    }
                }
                double shijia = 0;
                if (mainRecommendDatas.get(position).getFinalPrice() != null) {
                    shijia = Double.parseDouble(mainRecommendDatas
                            .get(position).getFinalPrice());
                }
                // The discount is the final price over the original, times ten, in one decimal
                // place. A final price of 59 with an original of 100 gives 5.9. With an original
                // of 0 the value stays 10 and shows "10.0".
                double zhekou = 10;
                if (yuanjia != 0) {
                    zhekou = (double) ((double) shijia / (double) yuanjia) * 10;
                }
                DecimalFormat df = new DecimalFormat("0.0");
                String zhekouStr = df.format(zhekou);
                holder.tvZhekou.setText(zhekouStr
                        + mainActivity.getResources().getString(R.string.fold));
            } else {
                holder.ivAd.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        mainRecommendDatas.get(position).getPic(), holder.ivAd,
                        HaitaoApplication.options);
            }

            return convertView;
        }

    }

    /**
     * Cached child views of one recommendation row, stored as the row's tag.
     */
    public class ViewHolder {
        ImageView ivAd;
        ImageView ivProduct;
        TextView tvTitle;
        TextView tvCounty;
        TextView tvYuanjia;
        TextView tvZhekou;
        TextView tvPrice;
    }

    /**
     * The pull-to-refresh container. Its mode switches between BOTH and PULL_FROM_START depending
     * on whether more recommendation pages remain.
     */
    private CustomPullToRefreshScrollView scrollview;
    /**
     * While the user is pulling, sets the "last updated" label from lastRefreshTime. A value of -1
     * gives an empty label, though nothing here sets it to -1.
     */
    private PullToRefreshBase.OnPullEventListener onPullEventListener = new PullToRefreshBase.OnPullEventListener() {

        @Override
        public void onPullEvent(PullToRefreshBase refreshView,
                PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            mainActivity.getString(R.string.last_refresh_time)
                                    + DateUtil.formatRefreshTime(lastRefreshTime, mainActivity));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    /**
     * Records the refresh time and ends the spinner. Every success and every overridden failure
     * path ends with it, so the indicator does not hang.
     */
    private void setLastRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
        scrollview.onRefreshComplete();
    }

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        // Stops the spinner at once, resets paging and reloads main data and banners. Their
        // handlers call setLastRefreshTime again when they finish.
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase refreshView) {
            pageIndex = 1;
            scrollview.onRefreshComplete();
            pageIndex = 1;
            // A later recommendation load will then replace the list instead of appending to it.
            isPullToGetMore = false;
            homeModel.requestMainData(new getMainDataHandle());
            homeModel.requestBinner("index", new binnerTopHandler());
        }

        // Fetches the next recommendation page while one remains. Otherwise it shows no_more_data,
        // switches the view to pull-down only and ends the refresh.
        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase refreshView) {
            isPullToGetMore = true;
            // With pageNum 3, pulls request pages 2 and then 3. The next pull finds 3 < 3 false
            // and shows the toast.
            if (pageIndex < pageNum) {
                pageIndex++;
                homeModel.requestRecommend(pageIndex, CommonUtils.PAGE_SIZE, new getRecommendHandler());
            } else {
                ToastUtil.showToast(mainActivity, mainActivity
                        .getResources().getString(R.string.no_more_data));
                scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                setLastRefreshTime();
            }
        }

    };

    /**
     * On success it rebuilds the whole screen in a fixed order: paging, product banner, ad tiles,
     * category images, cast card, scroll mode and recommendations. It then scrolls to the top and
     * ends the refresh. Each failure override only ends the refresh, so sections keep their old
     * content.
     */
    public class getMainDataHandle extends JsonResponseHandler {
        protected getMainDataHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            mainEntity = JsonUtil.parseObject(result.toString(), MainEntity.class);
            // Integer.parseInt throws if the total is not a plain integer, which stops this
            // callback before any section is updated.
            pageTotal = Integer.parseInt(mainEntity.getExtra().getTotal());
            // A ceiling division. With a page size of 20, a total of 45 gives 2 + 1 = 3 pages and
            // 40 gives 2. A total of 0 gives 0 pages, so only pull-down stays on.
            if (pageTotal % CommonUtils.PAGE_SIZE != 0) {
                pageNum = pageTotal / CommonUtils.PAGE_SIZE + 1;
            } else {
                pageNum = pageTotal / CommonUtils.PAGE_SIZE;
            }
            // Both positions are reset before setBinnerProduct, which starts the countdown at
            // currentProductBinnerPosition.
            currentTopBinnerPosition = 0;
            currentProductBinnerPosition = 0;
            binnerProductList = mainEntity.getData().getProduct();
            setBinnerProduct();

            // Needs at least three tags. Only the first three are shown, and fewer than three
            // hides the whole ad block.
            if (mainEntity.getData().getTag() != null
                    && mainEntity.getData().getTag().size() >= 3) {
                ivAd1.setVisibility(View.VISIBLE);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                mainEntity.getData().getTag().get(0).getPic(),
                                ivAd1,
                                HaitaoApplication
                                        .getOptions(R.drawable.home_morentu_260_294_default));

                // The tile handlers read mainEntity when clicked, so after a reload they act on
                // the newer response's tag at the same index.
                ivAd1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.jumpByRecType(mainActivity, mainEntity.getData().getTag()
                                .get(0).getRecType(), mainEntity.getData().getTag()
                                .get(0).getRelationID(), mainEntity.getData()
                                .getTag().get(0).getExtra());
                    }
                });

                ivAd2.setVisibility(View.VISIBLE);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                mainEntity.getData().getTag().get(1).getPic(),
                                ivAd2,
                                HaitaoApplication
                                        .getOptions(R.drawable.home_morentu_350_110_default));
                ivAd2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.jumpByRecType(mainActivity, mainEntity.getData().getTag()
                                .get(1).getRecType(), mainEntity.getData().getTag()
                                .get(1).getRelationID(), mainEntity.getData()
                                .getTag().get(1).getExtra());
                    }
                });

                ivAd3.setVisibility(View.VISIBLE);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                mainEntity.getData().getTag().get(2).getPic(),
                                ivAd3,
                                HaitaoApplication
                                        .getOptions(R.drawable.home_morentu_350_174_default));
                ivAd3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.jumpByRecType(mainActivity, mainEntity.getData().getTag()
                                .get(2).getRecType(), mainEntity.getData().getTag()
                                .get(2).getRelationID(), mainEntity.getData()
                                .getTag().get(2).getExtra());
                    }
                });
                llAd.setVisibility(View.VISIBLE);

            } else {
                llAd.setVisibility(View.GONE);
            }

            // Rebuilds the category column from scratch on each load. It adds one full-width
            // AdaptiveImageView per entry, with 6 dp margins on the left, right and bottom.
            if (mainEntity.getData().getCate() != null
                    && mainEntity.getData().getCate().size() > 0) {
                lvAd.removeAllViews();
                for (int i = 0; i < mainEntity.getData().getCate().size(); i++) {
                    // The loop index is copied into a final local so each click listener keeps its
                    // own entry.
                    final int index = i;
                    AdaptiveImageView view = new AdaptiveImageView(
                            mainActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtil.dip2px(mainActivity, 6), 0,
                            DensityUtil.dip2px(mainActivity, 6),
                            DensityUtil.dip2px(mainActivity, 6));
                    view.setLayoutParams(params);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.jumpByRecType(
                                    mainActivity,
                                    mainEntity.getData().getCate().get(index)
                                            .getRecType(),
                                    mainEntity.getData().getCate().get(index)
                                            .getRelationID(), mainEntity
                                            .getData().getCate().get(index)
                                            .getExtra());
                        }
                    });
                    ImageLoader
                            .getInstance()
                            .displayImage(
                                    mainEntity.getData().getCate().get(index)
                                            .getPic(),
                                    view,
                                    HaitaoApplication
                                            .getOptions(R.drawable.home_morentu_620_200_default));
                    lvAd.addView(view);
                }
            } else {
                lvAd.removeAllViews();
                lvAd.setVisibility(View.GONE);
            }

            // The cast card shows the entry at castIndex. A null or empty cast list hides the
            // card.
            if (mainEntity.getData().getCast() != null
                    && mainEntity.getData().getCast().size() > 0) {
                ImageLoader
                        .getInstance()
                        .displayImage(
                                mainEntity.getData().getCast().get(castIndex)
                                        .getAvatar(), ivHead,
                                HaitaoApplication.options_user,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri,
                                            View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                            View view, Bitmap loadedImage) {
                                        // Once the avatar has loaded, the bitmap the loader set is
                                        // replaced by a rounded copy from
                                        // BitmapUtils.toRoundBitmap.
                                        if (loadedImage != null) {
                                            ImageView cir = ((ImageView) view);
                                            cir.setImageBitmap(BitmapUtils
                                                    .toRoundBitmap(loadedImage));
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri,
                                            View view) {

                                    }
                                });

                // The flag is set only when a country is given. The nickname, title, three
                // pictures, prices and descriptions are always filled.
                if (mainEntity.getData().getCast().get(castIndex) != null) {
                    if (mainEntity.getData().getCast().get(castIndex)
                            .getCountry() != null) {
                        CommonUtils.setCountryFlag(mainEntity.getData().getCast()
                                .get(castIndex).getCountry(), ivFlag);
                    }
                    tvNickName.setText(mainEntity.getData().getCast()
                            .get(castIndex).getNickName());
                    tvTitle.setText(mainEntity.getData().getCast()
                            .get(castIndex).getTitle());
                    ImageLoader.getInstance().displayImage(
                            mainEntity.getData().getCast().get(castIndex)
                                    .getPic0(), ivPicA,
                            HaitaoApplication.options);
                    ImageLoader.getInstance().displayImage(
                            mainEntity.getData().getCast().get(castIndex)
                                    .getPic1(), ivPicB,
                            HaitaoApplication.options);
                    ImageLoader.getInstance().displayImage(
                            mainEntity.getData().getCast().get(castIndex)
                                    .getPic2(), ivPicC,
                            HaitaoApplication.options);
                    tvPriceA.setText(CommonUtils
                            .formatPrice(mainEntity.getData().getCast().get(castIndex)
                                    .getPrice0()));
                    tvPriceB.setText(CommonUtils
                            .formatPrice(mainEntity.getData().getCast().get(castIndex)
                                    .getPrice1()));
                    tvPriceC.setText(CommonUtils
                            .formatPrice(mainEntity.getData().getCast().get(castIndex)
                                    .getPrice2()));
                    tvProcuctNameA.setText(mainEntity.getData().getCast()
                            .get(castIndex).getDesc0());
                    tvProcuctNameB.setText(mainEntity.getData().getCast()
                            .get(castIndex).getDesc1());
                    tvProcuctNameC.setText(mainEntity.getData().getCast()
                            .get(castIndex).getDesc2());
                }
                llLive.setVisibility(View.VISIBLE);
            } else {
                llLive.setVisibility(View.GONE);
            }

            // Pull-up is allowed only while pages beyond the current one remain.
            if (pageIndex >= pageNum) {
                scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                scrollview.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // Recommendations sent with the main data replace the grid's list. If none come back,
            // the old list is cleared and the adapter is notified, so the grid ends up empty.
            if (mainEntity.getData().getRecommend() != null
                    && mainEntity.getData().getRecommend().size() > 0) {
                mainRecommendDatas = mainEntity.getData().getRecommend();
                if (adapter == null) {
                    adapter = new RecommendAdapter();
                    gvProduct.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (mainRecommendDatas != null) {
                    mainRecommendDatas.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            ((ScrollView) scrollview.getRefreshableView())
                    .fullScroll(ScrollView.FOCUS_UP);
            // Called after the scroll-to-top so the indicator stops only once the screen is
            // rebuilt.
            setLastRefreshTime();
        }

        /**
         * The three failure variants and session expiry all run the base handling first and then
         * only stop the refresh indicator.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            setLastRefreshTime();
        }
    }

    /**
     * Handles one recommendation page. It appends the page on pull-up and replaces the list
     * otherwise, then refreshes the grid and ends the refresh on success and on each overridden
     * failure.
     */
    class getRecommendHandler extends JsonResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            setLastRefreshTime();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            setLastRefreshTime();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            RecommendEntity recommendEntity = JsonUtil.parseObject(result.toString(),
                    RecommendEntity.class);

            // isPullToGetMore is set by the pull callbacks just before they issue the request, so
            // it picks replace or append for this response.
            if (!isPullToGetMore) {
                mainRecommendDatas = recommendEntity.getData();
            } else {
                mainRecommendDatas.addAll(recommendEntity.getData());
            }

            // An empty result leaves the grid untouched, but the refresh is still ended below.
            if (mainRecommendDatas == null || mainRecommendDatas.size() == 0) {

            } else {
                if (adapter == null) {
                    adapter = new RecommendAdapter();
                    gvProduct.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            setLastRefreshTime();
        }
    }

    /**
     * Set when the view is built, so even the first pull shows a "last refresh" label.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    /**
     * 上拉
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer callback with the same paging as onPullUpToRefresh. When nothing is left it shows
        // noMoreLive and neither changes the scroll mode nor ends a refresh.
        isPullToGetMore = true;
        if (pageIndex < pageNum) {
            pageIndex++;
            homeModel.requestRecommend(pageIndex, CommonUtils.PAGE_SIZE, new getRecommendHandler());
        } else {
            ToastUtil.showToast(getContext(), mainActivity.getResources().getString(
                    R.string.noMoreLive));

        }
    }

    /**
     * 下拉
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header callback with the same reload as pull-down, but without touching the scrollview's
        // refresh state.
        pageIndex = 1;
        isPullToGetMore = false;
        homeModel.requestMainData(new getMainDataHandle());
        homeModel.requestBinner("index", new binnerTopHandler());
    }

    /**
     * Set by the pull-up paths and cleared by the pull-down paths. Only getRecommendHandler reads
     * it.
     */
    boolean isPullToGetMore = false;

    @Override
    public void onClick(View v) {
        // Only the all-live row is handled. It broadcasts "toRefreshLive" and leaves it to
        // whatever receiver listens for that action.
        switch (v.getId()) {
            case R.id.rlAllLive:
                Intent buttonLiveIntent = new Intent("toRefreshLive");
                mainActivity.sendBroadcast(buttonLiveIntent);
                break;

            default:
                break;
        }
    }

    /**
     * The latest top banner list. Both the auto-advance handler and setTopBinnerData read it.
     */
    ArrayList<NewBinnerData> binnerList;
    /**
     * Receives the five-second banner ticks. The constructor creates it after the first requests
     * have been sent.
     */
    private Handler handlerTopBinner;

    /**
     * On success it stores the banner list, refreshes the pager and starts the five-second ticker
     * the first time: first tick after 5000 ms, then every 5000 ms.
     */
    class binnerTopHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BinnerEntity binnerliveListEntity = JsonUtil.parseObject(result.toString(),
                    BinnerEntity.class);
            binnerList = binnerliveListEntity.getData();
            setTopBinnerData();
            // The null check keeps a single ticker running across reloads.
            if (binnerTimer == null) {

                binnerTimer = new Timer();

                binnerTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        handlerTopBinner.sendMessage(new Message());
                    }
                }, 5000, 5000);
            }

            // Either this handler or the main-data handler can end the pull-down indicator,
            // whichever finishes first.
            setLastRefreshTime();
        }

        /**
         * Unlike the main-data handler, these overrides leave the refresh indicator to the other
         * responses.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
        }
    }

    /**
     * currentProductBinnerPosition is the product page used by the countdown handler and by expiry
     * marking. Both positions are reset to 0 on each main-data load.
     */
    private int currentTopBinnerPosition, currentProductBinnerPosition;
    /**
     * The product banner list taken from the main-data response. The countdown handler and
     * setCountdownTime index it by currentProductBinnerPosition.
     */
    private ArrayList<MainProductData> binnerProductList;
}
