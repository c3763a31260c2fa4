/*
 * Renders one live-cast row from a LiveListItem and routes taps to the seller's home or to the
 * cast detail screen. The constructor inflates the row layout, and xUtils injects the annotated
 * views and the @OnClick handler. bindItem then stores the item and overwrites every slot, because
 * the same view may be rebound to another cast. The two click paths read that stored item later,
 * so neither does anything before bindItem has received a non-null item.
 */
package com.seldalor.live.list.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveTimeFormatter;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.ProductsItem;
import com.seldalor.entity.SellerInfo;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * [淘直播首页列表item项]<br/>
 *
 */
public class TaoLiveListItemView extends LinearLayout {

    @ViewInject(R.id.tvTitle)
    public TextView titleView;// 直播标题
    @ViewInject(R.id.tvBrand)
    public TextView brandView;// 品牌
    @ViewInject(R.id.tvSallerName)
    public TextView sellerNameView;//卖家昵称
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;//卖家身份
    @ViewInject(R.id.tvTime)
    public TextView timeView;//时间
    @ViewInject(R.id.tvSellerAddress)
    public TextView addressView;//卖家地址
    @ViewInject(R.id.tvPriceA)
    public TextView priceViewA;//商品A价格
    @ViewInject(R.id.tvPriceB)
    public TextView priceViewB;//商品B价格
    @ViewInject(R.id.tvPriceC)
    public TextView priceViewC;//商品C价格
    @ViewInject(R.id.ivPicA)
    public ImageView picViewA;//商品A图片
    @ViewInject(R.id.ivPicB)
    public ImageView picViewB;//商品B图片
    @ViewInject(R.id.ivPicC)
    public ImageView picViewC;//商品C图片
    @ViewInject(R.id.tvRMBA)
    public TextView rmbViewA;//货币A样式
    @ViewInject(R.id.tvRMBB)
    public TextView rmbViewB;//货币B样式
    @ViewInject(R.id.tvRMBC)
    public TextView rmbViewC;//货币C样式
    @ViewInject(R.id.ivhead)
    public ImageView headView;//卖家头像

    /**
     * Set by bindItem and read by both click handlers.
     */
    private LiveListItem liveItem;// 直播数据
    /**
     * Used as the Intent source for the seller-home click and for the analytics call.
     */
    private Context context;

    public TaoLiveListItemView(Context context) {
        // Delegating first inflates the layout; the context is then stored for the click handlers.
        this(context, null);
        this.context = context;
    }

    public TaoLiveListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated as soon as the view is built, so a bind can follow at once.
        initView(context);
    }

    /**
     * 初始化组件
     *
     * @param context
     */
    private void initView(Context context) {
        // A null context skips inflation and injection, which leaves every view field null.
        if (context == null) {
            return;
        }

        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children straight to this LinearLayout.
        View livelist_item_layout = inflater.inflate(
                R.layout.item_taolivelist_new_2, this);

        // Fills the @ViewInject fields and wires handleBuyerHeadClick; the picView calls below
        // depend on it having run first.
        ViewUtils.inject(this, livelist_item_layout);

        setBackgroundResource(R.color.white);

        picViewA.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picViewB.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picViewC.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sets the whole-row click handler that opens the cast detail screen.
        initClickListener();
    }

    /**
     * 绑定直播列表条目数据
     */
    public void bindItem(LiveListItem item) {
        // A null item is ignored, so the row keeps whatever it last showed.
        if (item == null) {
            return;
        }
        liveItem = item;
        titleView.setText(item.getSubject());
        if (!TextUtils.isEmpty(item.getBrand())) {
            // Colours only the label prefix, the first three characters. For example, brand "ABC"
            // displays as "品牌：ABC" with "品牌：" in #ff4d6a.
            String brand = new String("品牌：");
            SpannableString ss = new SpannableString(brand + item.getBrand());
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4d6a")), 0, brand.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            brandView.setText(ss);
        } else {
            brandView.setText("");
        }
        // Without a seller, the name and honor views keep the previous bind's values.
        if (item.getSeller() != null) {
            identifyView.bindHonor(item.getSeller().getHonor());
            sellerNameView.setText(item.getSeller().getNickName());
        }
        // 设置时间
        String castStatus = item.getCastStatus();
        if (null != castStatus) {
            if ("WAITING".equals(castStatus)) {
                timeView.setText("未开始");
            } else if ("CASTING".equals(castStatus)) {
                // While the cast is running, the row shows time left, counted toward the end
                // timestamp.
                SpannableString ss = LiveTimeFormatter.formatRemainingTime(item.getEndTimeStamp());
                timeView.setText(ss);
            } else if ("ENDED".equals(castStatus)) {
                // After the cast has ended, the row shows the start date instead.
                timeView.setText(TimeFormatter.formatTime(item.getStartTimeStamp(), "yyyy-MM-dd"));
            }
        }
        /**
         * 设置卖家地址
         */
        addressView.setText(item.getAddress());
        /**
         * 设置商品图片
         */
        ArrayList<ProductsItem> productsitems = liveItem.getProducts();
        // Clears every product slot and the avatar first, so a reused row cannot show products
        // from an earlier cast.
        picViewA.setImageDrawable(null);
        picViewB.setImageDrawable(null);
        picViewC.setImageDrawable(null);
        priceViewA.setText("");
        priceViewB.setText("");
        priceViewC.setText("");
        rmbViewA.setVisibility(View.INVISIBLE);
        rmbViewB.setVisibility(View.INVISIBLE);
        rmbViewC.setVisibility(View.INVISIBLE);
        headView.setImageDrawable(null);
        // Slots A, B and C take products 0, 1 and 2; extra products are ignored, and slots without
        // a product are cleared.
        if (null != productsitems && productsitems.size() != 0) {
            int productNum = productsitems.size();
            if (productNum > 0) {
                ProductsItem pI = productsitems.get(0);
                if (pI != null) {
                    RequestManager.getImageRequest(getContext()).startImageRequest(pI.getPicturesThumb(), picViewA,
                            ImageOptions.getDefaultOption(getContext()));
                    priceViewA.setText(CommonUtil.formatPrice(pI.getFinalPrice()));
                }
                // The currency mark is shown for any slot whose index exists, even when the item
                // at that index is null.
                rmbViewA.setVisibility(View.VISIBLE);
            }
            if (productNum > 1) {
                ProductsItem pI = productsitems.get(1);
                if (pI != null) {
                    RequestManager.getImageRequest(getContext()).startImageRequest(pI.getPicturesThumb(), picViewB,
                            ImageOptions.getDefaultOption(getContext()));
                    priceViewB.setText(CommonUtil.formatPrice(pI.getFinalPrice()));
                }
                rmbViewB.setVisibility(View.VISIBLE);
            }
            if (productNum > 2) {
                ProductsItem pI = productsitems.get(2);
                if (pI != null) {
                    RequestManager.getImageRequest(getContext()).startImageRequest(pI.getPicturesThumb(), picViewC,
                            ImageOptions.getDefaultOption(getContext()));
                    priceViewC.setText(CommonUtil.formatPrice(pI.getFinalPrice()));
                }
                rmbViewC.setVisibility(View.VISIBLE);
            }

            /**
             * 加载卖家头像
             */
            SellerInfo si = liveItem.getSeller();
            if (si != null) {
                RequestManager.getImageRequest(getContext()).startImageRequest(liveItem.getSeller().getAvatar(), headView,
                        ImageOptions.getAvatarCircleOption(getContext()));
            }
        }
    }

    /**
     * 卖家头像点击
     *
     * @param view
     */
    @OnClick({R.id.ivhead})
    public void handleBuyerHeadClick(View view) {
        // Opens the seller's home, passing the seller's MemberID under the key "buyer_id".
        if (liveItem != null && liveItem.getSeller() != null) {
            Intent intent = new Intent();
            intent.setClass(context, MallHomeActivity.class);
            intent.putExtra("buyer_id", liveItem.getSeller().getMemberID());
            getContext().startActivity(intent);
        }
    }

    /**
     * 点击直播条目事件，进入直播详情
     */
    private void initClickListener() {
        // The row click needs a bound item with a seller, because the extras below read the
        // seller's avatar, country and nick name.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (liveItem == null || liveItem.getSeller() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                intent.putExtra("FollowUID", liveItem.getMemberID());
                intent.putExtra("CastID", liveItem.getCastID());
                intent.putExtra("title", liveItem.getSubject());
                intent.putExtra("endTime", liveItem.getEndTimeStamp());
                intent.putExtra("brand", liveItem.getBrand());
                intent.putExtra("address", liveItem.getAddress());
                intent.putExtra("pic", liveItem.getSeller().getAvatar());
                intent.putExtra("country", liveItem.getSeller().getCountry());
                // Expects the adapter to have tagged this view with the full list of items; a tag
                // of any other type fails this cast, and a null tag sends a null "CastIDList".
                ArrayList<LiveListItem> items = (ArrayList<LiveListItem>) getTag();
                intent.putExtra("CastIDList", items);
                intent.putExtra("name", liveItem.getSeller().getNickName());
                //是否关注该主播
                intent.putExtra("guanzhu", liveItem.getIsFollow());
                getContext().startActivity(intent);
                // The event is logged after the detail screen has been started.
                AnalyticsHelper.onEventWithLog(context, "live_list_detail");
            }
        });
    }
}
