/*
 * Screen for placing stickers on the pictures passed in the "urls" extra. One StickerEditHolder is
 * built per URL and paged through NewFilterViewPagerAdapter. currentIndex picks the holder for the
 * indicator, highlight clearing, sticker placement and the sticker list's selection. The sticker
 * catalogue arrives through resultHandler, and the user profile is loaded so sticker levels can be
 * checked before placing a sticker. Saving renders every holder on the thread pool, then back()
 * posts a PictureSelectEvent on EventBus holding the result paths and sticker ids, with flag 2
 * when type is "update" and 1 otherwise.
 */
package com.seldalor.filter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.threadpool.ThreadPoolManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.StickerDataManager;
import com.seldalor.activity.StickerEditHolder;
import com.seldalor.activity.StickerLabelAdapter;
import com.seldalor.activity.StickerUtils;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.common.HorizontalListView;
import com.seldalor.entity.MeProfileEntity;
import com.seldalor.filter.entity.StickerEntity;
import com.seldalor.filter.view.customview.MyHighlightView;
import com.seldalor.filter.view.customview.MyImageViewDrawableOverlay;
import com.seldalor.live.list.entity.RequestResultType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class NewFilterActivity extends Activity implements View.OnClickListener {
    public static final String TAG = NewFilterActivity.class.getSimpleName();
    /**
     * 贴纸选择组件
     */
    private HorizontalListView stickerListView;
    /**
     * 贴纸列表数据适配器
     */
    private StickerLabelAdapter stickerAdapter;

    private ViewPager viewPager;
    private TextView pageIndicator;
    private NewFilterViewPagerAdapter pagerAdapter;
    /**
     * One holder per URL in URL order; currentIndex indexes into it and the pager adapter shares
     * this same list.
     */
    private List<StickerEditHolder> subViewHolders = new ArrayList<>();
    private List<String> urls;
    /**
     * White, used for the current page number in the indicator.
     */
    private final int highlightColor = Color.parseColor("#ffffff");
    /**
     * Stays null until loadMeProfile succeeds; sticker clicks made while it is null only start
     * another load.
     */
    private MeProfileEntity profile;
    private String type = "";
    private int currentIndex = 0;//当前位置
    /**
     * Built in a field initializer on the main thread, so runnables posted to it run there; save()
     * uses it to return from the pool.
     */
    private Handler defaultHandler = new Handler() { //默认Handler

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Receives sticker catalogue results, with msg.what mapped to RequestResultType; other result
     * types are ignored.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            RequestResultType requestResultType = RequestResultType.valueOf(msg.what);
            switch (requestResultType) {
                case MSG_REFRESH_REQUEST_FAIL:
                    // On failure the list still gets an adapter, built with null data.
                    stickerAdapter = new StickerLabelAdapter(NewFilterActivity.this, null);
                    stickerListView.setAdapter(stickerAdapter);
                    break;
                case MSG_REFRESH_REQUEST_SUCCESS:
                    // On success msg.obj is expected to be the ArrayList<StickerEntity> of
                    // stickers.
                    ArrayList<StickerEntity> stickerEntities = (ArrayList<StickerEntity>) msg.obj;
                    stickerAdapter = new StickerLabelAdapter(NewFilterActivity.this, stickerEntities);
                    stickerListView.setAdapter(stickerAdapter);
                    stickerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_filter);
        AnalyticsHelper.onEventWithLog(this, "miquan_send_Stickers");

        urls = this.getIntent().getStringArrayListExtra("urls");
        DebugLog.i("testKai", "null == mImageUrlList || mImageUrlList.isEmpty() = " + (null == urls || urls.isEmpty()));

        // Without pictures the screen finishes at once and nothing is initialised.
        if (null == urls || urls.isEmpty()) {
            this.finish();
        } else {
            initViews();
            // Both requests are asynchronous; stickerAdapter stays null until the result arrives,
            // so refreshStickerList does nothing before that.
            new StickerDataManager(this, resultHandler).requestStickers(false);
            loadMeProfile();
        }
    }

    private void initViews() {
        type = this.getIntent().getStringExtra("type");
        // Starting page, 0 when the extra is absent.
        currentIndex = this.getIntent().getIntExtra("index", 0);

        stickerListView = (HorizontalListView) findViewById(R.id.label_stick_list_view);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        pageIndicator = (TextView) findViewById(R.id.tvpage);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        if (layoutParams != null) {
            // Pager height is set to the value UIUtil.getScreenWidth returns.
            layoutParams.height = UIUtil.getScreenWidth(this);
            viewPager.setLayoutParams(layoutParams);
        }
        // Holders must exist before the adapter is created, because the adapter reads this list
        // directly.
        addSubViews(urls);
        pagerAdapter = new NewFilterViewPagerAdapter(this, subViewHolders);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The highlight is cleared on the page being left before currentIndex moves to the new
            // page i.
            @Override
            public void onPageSelected(int i) {
                //clear
                clearHighlight(currentIndex);
                //update index
                currentIndex = i;
                //notify page indicator
                updatePageIndicator();
                //notify sticker list
                refreshStickerList();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Items whose tag is not a StickerEntity are ignored.
                if (tag != null && tag instanceof StickerEntity) {
                    StickerEntity stickerEntity = (StickerEntity) tag;
                    if (stickerEntity != null) {
                        if (profile == null) {
                            loadMeProfile();
                        } else {
                            // Both default to -1, so a parse failure never blocks a sticker: if
                            // the user level fails, both stay -1; if only the sticker level fails,
                            // for example user 3, the check 3 < -1 is false.
                            int userLevelID = -1;
                            int stickLevelID = -1;
                            try {
                                userLevelID = Integer.valueOf(profile.getData().getLevelID());
                                stickLevelID = Integer.valueOf(stickerEntity.getLevelID());
                            } catch (Exception e) {
                                DebugLog.e(TAG, e.getMessage(), e);
                            }
                            // For example, user level 2 and sticker level 5 shows the tip built
                            // from v2 and v5.
                            if (userLevelID < stickLevelID) {
                                showLevelTip(userLevelID, stickLevelID);
                            } else {
                                // A sticker with a cached bitmap is placed at once; otherwise it
                                // is downloaded first and placed when the download finishes.
                                Bitmap cacheBmp = stickerEntity.getBitmap(NewFilterActivity.this);
                                if (cacheBmp == null) {
                                    downloadStickerImage(stickerEntity);
                                } else {
                                    applySticker(stickerEntity);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The indicator is updated directly, since onPageSelected does not fire when the starting
        // page is already the current one, such as index 0.
        viewPager.setCurrentItem(currentIndex);
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        // currentIndex 2 of 5 pages gives "3/5", with only "3" coloured; for "10/12" the first two
        // characters are coloured.
        Spannable sp = new SpannableString((currentIndex + 1) + "/" + subViewHolders.size());
        sp.setSpan(new ForegroundColorSpan(highlightColor), 0, String.valueOf(currentIndex + 1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.pageIndicator.setText(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_choose_filter:
                finishWithSelectEvent();
                break;
            case R.id.button_save:
                save();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithSelectEvent();
    }

    /**
     * Posts an event with no selected pictures set, then closes.
     */
    private void finishWithSelectEvent() {
        final PictureSelectEvent fluctuationEvent = new PictureSelectEvent();
        postResultEvent(fluctuationEvent);
        this.finish();
    }

    /**
     * Builds one ImageItem per holder, using the saved path when there is one and the original URL
     * otherwise.
     */
    private void back() {
        List<ImageItem> selectedPictrues = new ArrayList<>();
        for (StickerEditHolder holder : subViewHolders) {
            String path = holder.getProcessedPath();
            if (TextUtils.isEmpty(path)) {
                path = holder.getPicUrl();
            }
            ImageItem imageItem = new ImageItem();
            imageItem.imagePath = path;
            imageItem.thumbnailPath = path;

            List<MyHighlightView> stickerList = holder.getStickers();
            imageItem.stickerId = "";
            for (MyHighlightView stickerView : stickerList) {
                StickerEntity sticker = stickerView.getStickerEntity();
                if (sticker != null) {
                    // A comma goes only between ids: ids 7 then 9 build "7" and then "7,9".
                    // Stickers with no entity add nothing.
                    if (!TextUtils.isEmpty(imageItem.stickerId) && !imageItem.stickerId.endsWith(",")) {
                        imageItem.stickerId += ",";
                    }
                    imageItem.stickerId += sticker.getStickerID();
                }
            }
            selectedPictrues.add(imageItem);
        }
        PictureSelectEvent fluctuationEvent = new PictureSelectEvent();
        fluctuationEvent.setSelectedPictures(selectedPictrues);
        postResultEvent(fluctuationEvent);
        this.finish();
    }

    public void save() {
        //clear
        clearHighlight(currentIndex);
        // The dialog stays up until every holder has been saved.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.show();

        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An empty save result keeps any earlier processed path, so back() may fall back
                // to the URL.
                for (StickerEditHolder holder : subViewHolders) {
                    String savedPath = holder.save();
                    if (!TextUtils.isEmpty(savedPath)) {
                        holder.setProcessedPath(savedPath);
                    }
                }
                // Returns to the main thread to dismiss the dialog and finish through back().
                defaultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        NewFilterActivity.this.back();
                    }
                });
            }
        });
    }

    private void addSubViews(List<String> urlList) {
        if (urlList != null) {
            for (String url : urlList) {
                StickerEditHolder subViewHolder = new StickerEditHolder();
                //add view
                ViewGroup subViewRoot = (FrameLayout) this.getLayoutInflater().inflate(R.layout.item_filter_view_layout, null);
                ImageView imageView = (ImageView) subViewRoot.findViewById(R.id.gpuView);
                MyImageViewDrawableOverlay imageOverLay = (MyImageViewDrawableOverlay) subViewRoot.findViewById(R.id.drawable_overlay);
                //set paras
                subViewHolder.setPicUrl(url);
                subViewHolder.setRootView(subViewRoot);
                subViewHolder.setImageView(imageView);
                subViewHolder.setOverlay(imageOverLay);

                //add ref
                subViewHolders.add(subViewHolder);
            }
        }

    }

    private void downloadStickerImage(final StickerEntity stickerEntity) {
        final String stickerPath = stickerEntity.getPicture();
        // A sticker with no picture path makes the click do nothing.
        if (TextUtils.isEmpty(stickerPath)) {
            return;
        }

        // The page is captured at click time so the sticker lands on that page even if the user
        // swipes during the download. applySticker reads currentIndex, so the pager is moved back
        // first.
        final int settedIndex = currentIndex;
        RequestManager.getImageRequest(this).startImageRequest(stickerPath, ImageOptions.getDefaultOption(this), new OnImageLoadListener() {
            @Override
            public void onloadFail() {

            }

            @Override
            public void onLoadFinish(Bitmap bitmap) {
                // The cache file name is the current time in milliseconds plus ".jpg".
                String picName = System.currentTimeMillis() + ".jpg";
                String savedPath = BitmapDecoder.saveBitmap(bitmap, picName);
                stickerEntity.setCacheLocalPath(savedPath);

                //if index changed, then move back to sellded page
                if (currentIndex != settedIndex) {
                    viewPager.setCurrentItem(settedIndex);
                }
                applySticker(stickerEntity);

            }

            @Override
            public void onPreHandle(IImageRequest iImageRequest) {

            }
        });
    }

    /**
     * Adds the sticker to the current page's holder; the callback refreshes the list's selection
     * whenever that sticker changes.
     */
    private void applySticker(StickerEntity stickerEntity) {
        StickerEditHolder currentSubViewHolder = this.subViewHolders.get(currentIndex);
        StickerUtils.addSticker(currentSubViewHolder, this, stickerEntity, new StickerUtils.StickerCallback() {
            @Override
            public void onStickerChanged(StickerEntity stickerEntity) {
                refreshStickerList();
            }
        });

        //refresh list
        refreshStickerList();
    }

    /**
     * Marks the stickers already on the current page as selected in the list; this does nothing
     * until the catalogue adapter exists.
     */
    private void refreshStickerList() {
        if (this.stickerAdapter != null) {
            StickerEditHolder currentSubViewHolder = this.subViewHolders.get(currentIndex);
            List<StickerEntity> settedStickerEntityList = new ArrayList<>();

            List<MyHighlightView> settedStickerList = currentSubViewHolder.getStickers();
            if (settedStickerList != null) {
                for (MyHighlightView stickerView : settedStickerList) {
                    if (stickerView.getStickerEntity() != null) {
                        settedStickerEntityList.add(stickerView.getStickerEntity());
                    }
                }
            }
            this.stickerAdapter.setSelectedStickers(settedStickerEntityList);
        }
    }

    private void showLevelTip(int fromLevel, int toLevel) {
        // The tip string is formatted with the two tags "v<level>", and each HTML image source is
        // resolved as a drawable resource name.
        String tip = getString(R.string.level_tip_html_txt);
        String fromDrawableTag = "v" + fromLevel;
        String toDrawableTag = "v" + toLevel;
        tip = String.format(tip, fromDrawableTag, toDrawableTag);
        Spanned span = Html.fromHtml(tip, new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // An unknown name gives id 0, getDrawable throws, and the image is left out as
                    // a null drawable; found drawables are drawn 15dp square.
                    int drawableId = getResources().getIdentifier(source, "drawable", getPackageName());
                    int width = UIUtil.dip2px(NewFilterActivity.this, 15);
                    drawable = getResources().getDrawable(drawableId);
                    drawable.setBounds(0, 0, width, width);

                } catch (Exception e) {
                    drawable = null;
                }
                return drawable;
            }
        }, null);
        CommonDialog dialog = DialogFactory.createSingleButtonDialog(this, true);
        dialog.setCancelButton(getString(R.string.level_know), null);
        dialog.setTitle(span);
        dialog.show();
    }

    private void postResultEvent(PictureSelectEvent event) {
        // Only type "update" gives flag 2; any other type, including null or empty, gives flag 1.
        if (TextUtils.isEmpty(type) || !"update".equals(type)) {
            event.setFlag(1);
        } else {
            event.setFlag(2);
        }

        EventBus.getDefault().post(event);
    }

    /**
     * Deselects any highlighted sticker on the given page's overlay.
     */
    private void clearHighlight(int index) {
        StickerEditHolder holder = subViewHolders.get(index);
        MyImageViewDrawableOverlay imageOverlay = holder.getOverlay();
        if (imageOverlay != null) {
            imageOverlay.setSelectedHighlightView(null);
        }
    }

    public void loadMeProfile() {
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getProfileUrl(), new
                EntityRequestCallback(this, MeProfileEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Only a MeProfileEntity result is stored; any other result leaves profile
                        // unchanged.
                        if (requestResult != null && requestResult instanceof MeProfileEntity) {
                            profile = (MeProfileEntity) requestResult;
                        }
                        return false;
                    }
                });
    }
}
