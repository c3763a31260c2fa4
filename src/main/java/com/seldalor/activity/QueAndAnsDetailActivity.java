/*
 * Shows one message conversation, chosen by the session ID in the launching intent, as a paged
 * pull-to-refresh list with a header card for an order or product linked to that conversation, and
 * lets the user send a reply. onCreate reads the extras, builds the layout, wires the listeners
 * and requests page 1. getMsgDetailHandler parses each response, recomputes the page count,
 * replaces or extends the shared row list, and calls setTop to fill the header. Pull-down and a
 * successful reply both reload page 1, while pull-up fetches the next page and appends it;
 * isPullToRefresh carries that choice from the trigger to the handler.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.MsgDetailEntity;
import com.seldalor.entity.MsgDetailExtra;
import com.seldalor.entity.MsgDetialData;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.ProductsItem;
import com.seldalor.entity.TicketsItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.DateUtil2;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.MessageModel;
import unnamed.MsgListAdapter;
import unnamed.ToastUtil;

public class QueAndAnsDetailActivity extends BaseContentActivity implements
        View.OnClickListener {

    private Context context;
    private PullToRefreshListView prlMsg;
    private Button btQA;
    private LinearLayout llProductActually;
    private TextView tvProductActually, tv_price_text, tv_stock_text;
    TextView tvNoData;
    EditText etQA;
    RelativeLayout rlProduct;
    RoundedImageView ivProduct;
    RelativeLayout rlTop;
    TextView tvProductTitle, tvPrice, tvStock, tvOrderNo, tvOrderTime,
            tvOrderStatus;
    LinearLayout llOrder;
    View lineOne, lineSecond;

    /**
     * Header data from the latest response; it stays null until a response with extra data
     * arrives, so tapping the header before then does nothing.
     */
    MsgDetailExtra extra;

    private String sessionID = "";
    /**
     * Total page count, recomputed on every response; it is 0 before the first one, so an early
     * pull-up only shows the no-more-data toast.
     */
    private int pageNum = 0;
    /**
     * One-based index of the page last requested; page-1 loads reset it and pull-up advances it.
     */
    private int pageIndex = 1;
    MsgDetailEntity msgList;
    /**
     * TicketsItem rows shown by listAdapter; pull-up pages are appended here and every page-1 load
     * replaces it with a new list.
     */
    ArrayList allMsgDetailList = new ArrayList();
    private MsgListAdapter listAdapter;

    /**
     * True only while the pending response is a next page to append (set by pull-up); false means
     * a page-1 reload that rebuilds the list and adapter.
     */
    private boolean isPullToRefresh = false;

    /**
     * -1 means no successful load yet, which leaves the last-updated label empty.
     */
    private long lastRefreshTime = -1;
    private int totalNum;

    /**
     * Taken from the launch extras and passed back unchanged in every toRefreshMsg broadcast.
     */
    private String read;

    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(
                PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            // The label is set as soon as the pull starts, so it shows the time of the previous
            // load, not the one about to happen.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatRefreshTime(lastRefreshTime,
                                    QueAndAnsDetailActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel("");
                }
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Example with pageNum 3: the first pull-up moves pageIndex from 1 to 2 and keeps both
        // directions; the next moves it to 3, matches pageNum and switches to start-only so no
        // further pull-up is offered.
        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    prlMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                MessageModel msgModel = new MessageModel(QueAndAnsDetailActivity.this);
                msgModel.getMsgDetail(pageIndex, CommonUtils.PAGE_SIZE, sessionID, new getMsgDetailHandler());
            } else {
                ToastUtil.show(QueAndAnsDetailActivity.this, getString(R.string.no_more_data));
            }
        }

        // Always goes back to page 1; the handler then discards the old rows because
        // isPullToRefresh is false.
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {

            isPullToRefresh = false;
            pageIndex = 1;
            MessageModel msgModel = new MessageModel(QueAndAnsDetailActivity.this);
            msgModel.getMsgDetail(pageIndex, CommonUtils.PAGE_SIZE, sessionID,
                    new getMsgDetailHandler());
        }
    };

    /**
     * The intent must carry extras, since getExtras() is dereferenced directly. initTitle must run
     * before findByView because the views live in the layout it adds, and setListener needs the
     * found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle extras = getIntent().getExtras();
        sessionID = extras.getString("SessionID");
        read = extras.getString("Read");
        initTitle();
        findByView();
        setListener();
        // Without a usable session ID no request is made, so the list, header and pull listeners
        // all stay unset.
        if (sessionID != null && !sessionID.equals("")) {
            MessageModel msgModel = new MessageModel(this);
            msgModel.getMsgDetail(pageIndex, CommonUtils.PAGE_SIZE, sessionID,
                    new getMsgDetailHandler());
        }
    }

    /**
     * Inflates the detail layout and swaps it into the base activity's content area, then styles
     * the shared top bar.
     */
    private void initTitle() {
        View view = getLayoutInflater().inflate(
                R.layout.activity_q_a_detail, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    private void findByView() {
        llProductActually = (LinearLayout) findViewById(R.id.llProductActually);
        tvProductActually = (TextView) findViewById(R.id.tvProductActually);
        prlMsg = (PullToRefreshListView) findViewById(R.id.prlMsg);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        btQA = (Button) findViewById(R.id.btQA);
        etQA = (EditText) findViewById(R.id.etQA);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        rlProduct = (RelativeLayout) findViewById(R.id.rlProduct);
        ivProduct = (RoundedImageView) findViewById(R.id.ivProduct);
        tvProductTitle = (TextView) findViewById(R.id.tvProductTitle);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvStock = (TextView) findViewById(R.id.tvStock);
        // Gives the header thumbnail rounded, bordered, center-cropped styling once, before any
        // image is loaded into it.
        ivProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivProduct.setCornerRadius(8.0F);
        ivProduct.setBorderWidth(1.0F);
        ivProduct.setBorderColor(getResources().getColor(R.color.text_hui));
        ivProduct.setMutateBackground(true);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        llOrder = (LinearLayout) findViewById(R.id.llOrder);
        lineOne = findViewById(R.id.lineOne);
        lineSecond = findViewById(R.id.lineSecond);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        tv_price_text = (TextView) findViewById(R.id.tv_price_text);
        tv_stock_text = (TextView) findViewById(R.id.tv_stock_text);
    }

    private void setListener() {
        // Keeps the send button enabled only while the input holds non-whitespace text.
        etQA.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etQA.getText().toString().trim().equals("")) {
                    btQA.setEnabled(true);
                } else {
                    btQA.setEnabled(false);
                }
            }
        });
        // Starts disabled because the watcher runs only when the text changes, not for the initial
        // empty field.
        btQA.setEnabled(false);
        btQA.setOnClickListener(this);
        rlTop.setOnClickListener(this);
    }

    /**
     * Shows the empty-state text when true and removes it from layout when false.
     */
    private void isNoData(boolean isNoData) {
        if (isNoData) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back: sets result code 9 and broadcasts toRefreshMsg with the Read value so another
            // screen can refresh its message list, then finishes.
            case R.id.view_topbar_left_icon:// 返回
                RemoveContentView();
                QueAndAnsDetailActivity.this.setResult(9);
                Intent mIntent = new Intent("toRefreshMsg");
                mIntent.putExtra("Read", read);
                sendBroadcast(mIntent);
                finish();
                break;
            // Header tap prefers the order: a non-empty order number opens order detail; otherwise
            // a non-empty product ID opens product detail; with neither, nothing happens.
            case R.id.rlTop:
                if (extra != null) {
                    if (extra.getEscrow() != null) {
                        if (extra.getEscrow().getOrderNO() != null
                                && !extra.getEscrow().getOrderNO().equals("")) {
                            Intent intent = new Intent(QueAndAnsDetailActivity.this,
                                    OrderDetialActivity.class);
                            intent.putExtra("EscrowID", extra.getEscrow()
                                    .getEscrowID());
                            intent.putExtra("ArgueID", extra.getEscrow()
                                    .getArgueID());
                            // With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the
                            // task, the activities above it are cleared and it is reused instead
                            // of stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (extra.getProduct() != null) {
                            if (extra.getProduct().getProductID() != null
                                    && !extra.getProduct().getProductID()
                                    .equals("")) {
                                Intent intent = new Intent(QueAndAnsDetailActivity.this,
                                        GoodsDetialActivity.class);
                                intent.putExtra("ProductID", extra.getProduct()
                                        .getProductID());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    } else if (extra.getProduct() != null) {
                        if (extra.getProduct().getProductID() != null
                                && !extra.getProduct().getProductID().equals("")) {
                            Intent intent = new Intent(QueAndAnsDetailActivity.this,
                                    GoodsDetialActivity.class);
                            intent.putExtra("ProductID", extra.getProduct()
                                    .getProductID());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.btQA:
                // Sends the raw text; the button can only be pressed while the trimmed text is
                // non-empty.
                String msgContent = etQA.getText().toString();
                MessageModel msgModel = new MessageModel(this);
                msgModel.replyMsg(msgContent, sessionID,
                        new replyMsgHandler());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session analytics are reported only when the config flag allows, and onPause
        // mirrors this with the same page name so starts and ends pair up.
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageStart("massege detail");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageEnd("massege detail");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * After a successful send, clearing the input also disables the button through the watcher,
     * and a page-1 reload makes the new reply appear in the list.
     */
    class replyMsgHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(QueAndAnsDetailActivity.this, base.msg);
            etQA.setText("");
            isPullToRefresh = false;
            pageIndex = 1;
            MessageModel msgModel = new MessageModel(QueAndAnsDetailActivity.this);
            msgModel.getMsgDetail(pageIndex, CommonUtils.PAGE_SIZE, sessionID,
                    new getMsgDetailHandler());
            Intent mIntent = new Intent("toRefreshMsg");
            mIntent.putExtra("Read", read);
            sendBroadcast(mIntent);
        }
    }

    /**
     * Handles every detail response, whether from onCreate, pull-down, pull-up or a reply.
     */
    class getMsgDetailHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {

            msgList = (MsgDetailEntity) JsonUtil.fromJson(result.toString(), MsgDetailEntity.class);
            // An unparsable response only stops the spinner; the empty-state text shows only if
            // nothing has been loaded yet, and the paging state stays as it was.
            if (msgList == null) {
                isNoData(allMsgDetailList.size() == 0);
                prlMsg.onRefreshComplete();
                return;
            }
            // Total and page size arrive as strings and are parsed as ints; without extra data the
            // total is 0 and the default page size is used, which gives 0 pages.
            totalNum = msgList.getExtra() != null
                    ? Integer.parseInt(msgList.getExtra().getTotal()) : 0;
            int pageSize = msgList.getExtra() != null
                    ? Integer.parseInt(msgList.getExtra().getPageSize()) : CommonUtils.PAGE_SIZE;
            if (msgList == null || msgList.getData() == null
                    || msgList.getData().size() == 0) {
                isNoData(true);
            } else {
                isNoData(false);
            }
            // Ceiling division: total 45 with page size 20 gives 2 remainder 5, so 3 pages; total
            // 40 gives exactly 2.
            if (totalNum % pageSize != 0) {
                pageNum = (totalNum / pageSize) + 1;
            } else {
                pageNum = (totalNum / pageSize);
            }
            // A page-1 load starts a fresh list object; the adapter built below in the same
            // non-append case is what picks up the new list.
            if (!isPullToRefresh) {
                allMsgDetailList.clear();
                allMsgDetailList = null;
                allMsgDetailList = new ArrayList();
            }
            // Each message becomes a type-1 TicketsItem whose creation time fills both the add and
            // update times; every message must have a non-null creator and receiver.
            for (int i = 0; msgList.getData() != null && i < msgList.getData().size(); i++) {
                MsgDetialData msgData = (MsgDetialData) msgList.getData().get(i);
                TicketsItem item = new TicketsItem();
                item.setAddtime(msgData.getCreateTime());
                item.setTicket_user(msgData.getCreater().getNickName());
                item.setTicket_content(msgData.getMessage());
                item.setTicket_id(msgData.getCastID() + "");
                item.setTicket_CreateUserID(msgData.getCreater().getMemberID());
                item.setTicket_CreateUserName(msgData.getCreater().getNickName());
                item.setTicket_ReceiverID(msgData.getReceiver().getMemberID());
                item.setTicket_ReceiverName(msgData.getReceiver().getNickName());
                item.setType(1);
                item.setUpdatetime(msgData.getCreateTime());
                allMsgDetailList.add(item);
            }
            // Appending can reuse the existing adapter because the pull-up listener is only
            // attached after a page-1 load has created it.
            if (isPullToRefresh) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter = new MsgListAdapter(
                        QueAndAnsDetailActivity.this, QueAndAnsDetailActivity.this,
                        allMsgDetailList);
                prlMsg.setAdapter(listAdapter);
                // The pull listeners are attached here, so pull gestures respond only after the
                // first successful load.
                prlMsg.setOnPullEventListener(onPullEventListener);
                prlMsg.setOnRefreshListener(onRefreshListener);
            }
            setTop();
            // Recorded after the rows are shown, so the next pull displays how long ago this load
            // finished.
            lastRefreshTime = System.currentTimeMillis();
            // Once the last page has been fetched only pull-down stays available; otherwise both
            // directions are enabled.
            if (pageIndex >= pageNum) {
                prlMsg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                prlMsg.setMode(PullToRefreshBase.Mode.BOTH);
            }
            prlMsg.onRefreshComplete();
        }
    }

    /**
     * Fills the header from the response: order details when an escrow has an order number,
     * otherwise product details when a product ID exists, otherwise the header is hidden.
     */
    private void setTop() {
        if (msgList.getExtra() != null) {
            extra = msgList.getExtra();
            if (extra.getEscrow() != null
                    && extra.getEscrow().getOrderNO() != null
                    && !extra.getEscrow().getOrderNO().equals("")) {
                rlTop.setVisibility(View.VISIBLE);
                llOrder.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.VISIBLE);
                lineSecond.setVisibility(View.VISIBLE);
                rlProduct.setVisibility(View.VISIBLE);
                // The order fields are filled only when the escrow lists at least one product, and
                // only its first product is shown; otherwise the card is made visible with
                // whatever it showed before.
                if (extra.getEscrow().getProducts() != null
                        && extra.getEscrow().getProducts().size() > 0) {
                    MsgProductData product = (MsgProductData) extra.getEscrow().getProducts()
                            .get(0);
                    ImageLoader.getInstance().displayImage(
                            product.getPicture(), ivProduct,
                            HaitaoApplication.options);
                    tvProductTitle.setText(product.getSubject());
                    tvPrice.setText(DateUtil2.formatPrice(product.getPrice()));
                    tvStock.setText(product.getQuantity());
                    tvProductActually.setText(extra.getEscrow().getBuyerActurlPay());
                    tvOrderNo.setText(extra.getEscrow().getOrderNO());
                    // The creation time stamp string is parsed as a long before formatting.
                    tvOrderTime.setText(DateUtil2.formatDate(Long
                            .parseLong(extra.getEscrow().getCreateTimeStamp())));
                    tvOrderStatus.setText(CommonUtils.getOrderStatus(
                            extra.getEscrow().getStatus(), this));
                }
            } else if (extra.getProduct() != null
                    && extra.getProduct().getProductID() != null
                    && !extra.getProduct().getProductID().equals("")) {
                rlTop.setVisibility(View.VISIBLE);
                // Product-only mode hides the order rows and relabels the price and stock captions
                // for a product listing.
                llOrder.setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
                llProductActually.setVisibility(View.GONE);
                lineSecond.setVisibility(View.VISIBLE);
                rlProduct.setVisibility(View.VISIBLE);
                tv_price_text.setText(context.getResources().getString(R.string.final_prices));
                tv_stock_text.setText(context.getResources().getString(R.string.repertory1));
                ProductsItem product = extra.getProduct();
                if (product.getPictures() != null) {
                    // Pictures are a comma-separated string; only the first entry is loaded into
                    // the thumbnail.
                    String[] picList = product.getPictures().split(",");
                    ImageLoader.getInstance()
                            .displayImage(picList[0], ivProduct,
                                    HaitaoApplication.options);
                }
                tvPrice.setText(DateUtil2.formatPrice(product.getFinalPrice()));
                // a product-only conversation may carry no escrow
                if (extra.getEscrow() != null) {
                    tvProductActually
                            .setText(extra.getEscrow().getBuyerActurlPay());
                }
                tvStock.setText(product.getStock());
                tvProductTitle.setText(product.getSubject());
            } else {
                rlTop.setVisibility(View.GONE);
                llOrder.setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
                lineSecond.setVisibility(View.GONE);
                rlProduct.setVisibility(View.GONE);
                llProductActually.setVisibility(View.GONE);
            }
            // The title shows the other party's nickname, or the system-message string when the
            // response names no other party.
            if (extra.getOpposite() != null) {
                top_view.setTitleTextview(extra.getOpposite().getNickName());
            } else {
                top_view.setTitleTextview(getResources().getString(R.string.sysMsg));
            }
        }
    }
}
