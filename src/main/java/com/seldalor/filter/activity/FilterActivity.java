/*
 * Shows the image paths from the "urls" extra in a ViewPager, one StickerView page per image, and
 * lets the user lay one downloaded sticker over each page. Sticker data arrives asynchronously
 * through requestHandler, which builds the StickerLabelAdapter. Taps on the horizontal list move
 * an entry through NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED and USING, and record each page's
 * chosen list position in stickerSelections. Saving snapshots each stickered page's drawing cache
 * on the UI thread. A pool thread then compresses, merges and writes each image and swaps in its
 * new path, then posts back to publish a PictureSelectEvent and finish. pageViews,
 * pageStickerStates and stickerSelections share their indexes with urls.
 */
package com.seldalor.filter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.threadpool.ThreadPoolManager;
import com.easemob.util.DensityUtil;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.ImageCompressor;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.ImageUtils;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.StickerDataManager;
import com.seldalor.activity.StickerLabelAdapter;
import com.seldalor.activity.StoragePaths;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.common.HorizontalListView;
import com.seldalor.filter.entity.StickerEntity;
import com.seldalor.filter.view.StickLabelView;
import com.seldalor.filter.view.StickerView;
import com.seldalor.live.list.entity.RequestResultType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The active tab. FILTER hides the sticker list and makes the sticker views unfocusable.
     * STICK_LABEL shows the list and makes them focusable.
     */
    enum PicHandleType {
        FILTER,
        STICK_LABEL
    }

    public static final String TAG = FilterActivity.class.getSimpleName();
    /**
     * Prefix for image-request tags; the list position is appended, so position 3 becomes
     * "FILTER_STICKER_PREFIX3". This lets one sticker's download be cancelled by its tag.
     */
    private static String stickerRequestTagPrefix = "FILTER_STICKER_PREFIX";
    private ViewPager viewPager;
    private ArrayList<FrameLayout> pageViews = new ArrayList<FrameLayout>();
    private TextView pageIndicator;
    private TextView filterTab;
    private TextView stickLabelTab;
    private HorizontalListView stickerListView;
    private int[] filterIconIds = {
            R.drawable.xinxilan,
            R.drawable.helan,
            R.drawable.riben,
            R.drawable.taiwan,
            R.drawable.taiguo,
            R.drawable.xianggang,
            R.drawable.faguo,
            R.drawable.yidali,
            R.drawable.meiguo,
            R.drawable.heibai,
            R.drawable.normal
    };

    /**
     * One entry per page, each starting at 10. saveImages skips a page whose entry is 10 and which
     * has no sticker selected.
     */
    public ArrayList<Integer> pageStickerStates = new ArrayList<Integer>();
    private String currentUrl = "";
    private StickerView currentStickerView;
    private Bitmap previewBitmap = null;
    private String actionType = "";
    private int currentIndex = 0;
    private int previousIndex = 0;
    private int pageScrollState;
    private ArrayList<String> urls;
    private int selectedTabColor = Color.WHITE;
    private int unselectedTabColor = Color.parseColor("#bfffffff");
    /**
     * For each page, the list position of its applied sticker, or -1 for none.
     */
    private ArrayList<Integer> stickerSelections = new ArrayList<Integer>();
    private StickerLabelAdapter stickLabelAdapter;
    private ArrayList<StickerEntity> stickerEntities;
    /**
     * The list position being downloaded, or -1 when no download is running.
     */
    private int downloadingPosition = -1;
    private PicHandleType picHandleType = PicHandleType.FILTER;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there;
     * saveImages uses it to get back to the UI.
     */
    private Handler placeholderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initViews();
        // Until this request answers through requestHandler, stickLabelAdapter is null.
        StickerDataManager stickerManger = new StickerDataManager(this, requestHandler);
        stickerManger.requestStickers(false);
    }

    private void initViews() {
        // An "update" type makes the result flag 2. "index" is the starting page and defaults to
        // 0. "urls" must be present, because its size is read with no null check.
        actionType = getIntent().getStringExtra("type");
        currentIndex = getIntent().getIntExtra("index", 0);

        filterTab = (TextView) findViewById(R.id.tv_filter);
        stickLabelTab = (TextView) findViewById(R.id.tv_stick_label);
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab colours swap only when the tab actually changes; list visibility and
                // focusability are applied again on every click.
                if (picHandleType != PicHandleType.FILTER) {
                    filterTab.setTextColor(selectedTabColor);
                    stickLabelTab.setTextColor(unselectedTabColor);
                }
                picHandleType = PicHandleType.FILTER;
                // stickerListView is assigned further down in this method; that works because no
                // click can arrive before initViews returns.
                stickerListView.setVisibility(View.INVISIBLE);
                setStickerFocusable(false);
            }
        });

        stickLabelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picHandleType != PicHandleType.STICK_LABEL) {
                    filterTab.setTextColor(unselectedTabColor);
                    stickLabelTab.setTextColor(selectedTabColor);
                }
                stickerListView.setVisibility(View.VISIBLE);
                picHandleType = PicHandleType.STICK_LABEL;
                setStickerFocusable(true);
            }
        });
        stickerListView = (HorizontalListView) findViewById(R.id.label_stick_list_view);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        pageIndicator = (TextView) findViewById(R.id.tvpage);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        urls = getIntent().getStringArrayListExtra("urls");
        pageIndicator.setText(1 + "/" + urls.size());
        // For each url: inflate a page, mark its state as 10, enable the drawing cache that
        // saveImages later reads, and start its selection at -1.
        for (int i = 0; i < urls.size(); i++) {
            FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.item_filterview, null);
            StickerView stickview = (StickerView) frameLayout.findViewById(R.id.sticker_view);
            pageStickerStates.add(10);
            stickview.setDrawingCacheEnabled(true);
            pageViews.add(frameLayout);
            final int stickerIndex = i;
            StickerView stickerView = (StickerView) frameLayout.findViewById(R.id.sticker_view);
            // When the sticker on page i is deleted, the list entry it used returns to DOWNLOADED
            // and the page's selection becomes -1.
            stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                @Override
                public void onDelete() {
                    stickLabelAdapter.setStickState(StickLabelView.StickLabelState.DOWNLOADED, stickerSelections.get(stickerIndex));
                    if (stickerSelections != null && stickerSelections.size() > stickerIndex) {
                        stickerSelections.set(stickerIndex, -1);
                    }
                }
            });
            stickerSelections.add(-1);
        }

        // pagerAdapter is a field declared further down in this class.
        pagerAdapter = new FilterViewPagerAdapter(this, pageViews, urls, pageStickerStates);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // 翻页后url
            public void onPageSelected(int arg0) {
                // Moves the list's USING mark to the sticker chosen for the new page (-1 means
                // none); this is skipped until the sticker data has arrived.
                currentUrl = urls.get(arg0);

                currentIndex = arg0;
                if (stickerSelections != null && stickLabelAdapter != null) {
                    stickLabelAdapter.setUsingIndex(stickerSelections.get(arg0));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // The indicator is updated only when scrolling settles. For example, currentIndex
                // 2 with five urls shows "3/5".
                previousIndex = currentIndex;
                pageScrollState = arg0;
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    pageIndicator.setText((currentIndex + 1) + "/" + urls.size());
                }
            }
        });
        // The indicator and currentUrl are set here from currentIndex, so they hold the starting
        // page before any page-change callback.
        viewPager.setCurrentItem(currentIndex);
        pageIndicator.setText(currentIndex + 1 + "/" + urls.size());

        currentUrl = urls.get(currentIndex);
        previewBitmap = BitmapDecoder.decodeSampled(currentUrl, DensityUtil.dip2px(this, 90), DensityUtil.dip2px(this, 90));
        // Screen width minus 300dp, split four ways. On a 1080px screen at 3x density, 300dp is
        // 900px, so the spacing is (1080 - 900) / 4 = 45px.
        int horizontalSapcing = (Environment.getInstance(this).getScreenWidth(this) - DensityUtil.dip2px(this, 300)) / 4;

        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                // Only rows tagged with a StickerEntity respond to taps.
                Object tag = view.getTag();
                if (null != tag && tag instanceof StickerEntity) {
                    final StickerEntity stickerEntity = (StickerEntity) tag;
                    if (index != -1) {
                        RequestManager.cancelRequestByTag(stickerRequestTagPrefix + index);
                    }
                    // DOWNLOADED applies the bitmap and becomes USING. DOWNLOADING cancels and
                    // returns to NOT_DOWNLOADED. NOT_DOWNLOADED starts a download. USING returns
                    // to DOWNLOADED and clears the page's selection.
                    StickLabelView.StickLabelState stickLabelState = stickLabelAdapter.getStickState(index);
                    currentStickerView = (StickerView) pageViews.get(currentIndex).findViewById(R.id.sticker_view);
                    final String url = stickerEntity.getPicture();
                    // The current page's sticker is cleared on every tap. That is how a USING tap
                    // removes the sticker, and why the page stays blank while a download runs.
                    currentStickerView.setWaterMark(null);
                    if (StickLabelView.StickLabelState.DOWNLOADED == stickLabelState) {
                        Bitmap bitmap = stickerEntity.getBitmap(FilterActivity.this);
                        currentStickerView.setWaterMark(bitmap);
                        stickerSelections.set(currentIndex, index);
                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.USING, index);
                    } else if (StickLabelView.StickLabelState.DOWNLOADING == stickLabelState) {
                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.NOT_DOWNLOADED, index);
                        // 取消下载
                        RequestManager.cancelRequestByTag(stickerRequestTagPrefix + index);
                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.NOT_DOWNLOADED, index);
                    } else if (StickLabelView.StickLabelState.NOT_DOWNLOADED == stickLabelState) {
                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.DOWNLOADING, index);
                        downloadingPosition = index;
                        // Copied into finals because later taps and swipes overwrite the
                        // currentStickerView and currentIndex fields.
                        final StickerView targetStickerView = currentStickerView;
                        final int targetPage = currentIndex;
                        RequestManager.getImageRequest(FilterActivity.this, stickerRequestTagPrefix + index).startImageRequest(url,
                                ImageOptions.getDefaultOption(getApplicationContext()),
                                new OnImageLoadListener() {
                                    @Override
                                    public void onPreHandle(IImageRequest request) {

                                    }

                                    @Override
                                    public void onLoadFinish(Bitmap bitmap) {
                                        // Runs when the download completes and applies the
                                        // sticker to the page that was visible at click time,
                                        // even if the user moved on;
                                        // exclusive stickers get user info drawn onto the bitmap
                                        // first.
                                        if (stickerEntity.isExclusive()) {
                                            bitmap = StickerEntity.addUserInfoToBitmap(bitmap);
                                        }
                                        targetStickerView.setWaterMark(bitmap);
                                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.USING, index);
                                        stickerSelections.set(targetPage, index);
                                        downloadingPosition = -1;
                                    }

                                    @Override
                                    public void onloadFail() {
                                        // A failed download goes back to NOT_DOWNLOADED, so
                                        // tapping the entry again retries it.
                                        downloadingPosition = -1;
                                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.NOT_DOWNLOADED, index);
                                    }
                                });
                    } else if (StickLabelView.StickLabelState.USING == stickLabelState) {
                        stickLabelAdapter.setStickState(StickLabelView.StickLabelState.DOWNLOADED, index);
                        // The sticker was already removed at the top of this handler; this line
                        // only records that the page now has none.
                        stickerSelections.set(currentIndex, -1);
                    }
                }
            }
        });

        // When StoragePaths.debugLogging is false, the screen opens on the sticker tab and the
        // filter tab is hidden.
        if (!StoragePaths.debugLogging) {
            stickLabelTab.performClick();
            filterTab.setVisibility(View.GONE);
        }
    }

    private Handler requestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is mapped to a RequestResultType. Failure builds an adapter with a null
            // list, success builds one from msg.obj, and any other type is ignored. A new adapter
            // replaces the old one, along with any per-entry states it held.
            RequestResultType requestResultType = RequestResultType.valueOf(msg.what);
            switch (requestResultType) {
                case MSG_REFRESH_REQUEST_FAIL:
                    stickLabelAdapter = new StickerLabelAdapter(FilterActivity.this, null);
                    stickerListView.setAdapter(stickLabelAdapter);
                    break;

                case MSG_REFRESH_REQUEST_SUCCESS:
                    // Unchecked cast: the sender must put an ArrayList<StickerEntity> in obj.
                    ArrayList<StickerEntity> resultEntities = (ArrayList<StickerEntity>) msg.obj;
                    stickerEntities = resultEntities;
                    stickLabelAdapter = new StickerLabelAdapter(FilterActivity.this, resultEntities);
                    stickerListView.setAdapter(stickLabelAdapter);
                    break;

                default:
                    break;
            }
        }
    };

    private FilterViewPagerAdapter pagerAdapter;

    /**
     * Applies the same focusability to every page's StickerView; the two tab listeners call this.
     */
    private void setStickerFocusable(boolean show) {
        if (pageViews != null) {
            for (int i = 0; i < pageViews.size(); i++) {
                StickerView stickerView = (StickerView) pageViews.get(i).findViewById(R.id.sticker_view);
                stickerView.setFocusable(show);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, RESULT_OK passes the returned Uri to handleSelectedImage, and any
        // other result closes the activity.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    handleSelectedImage(uri);
                } else {
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The choose-filter button publishes a result with no pictures attached; the save button
        // renders and publishes the stickered images.
        switch (v.getId()) {
            case R.id.button_choose_filter:
                postResultEvent();
                break;
            case R.id.button_save:
                saveImages();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        postResultEvent();
    }

    /**
     * Flag 2 when the type extra is "update", otherwise 1. No pictures are attached, and the
     * activity finishes.
     */
    private void postResultEvent() {
        PictureSelectEvent pictureSelectEvent = new PictureSelectEvent();
        if (!TextUtils.isEmpty(actionType) && "update".equals(actionType)) {
            pictureSelectEvent.setFlag(2);
        } else {
            pictureSelectEvent.setFlag(1);
        }
        EventBus.getDefault().post(pictureSelectEvent);
        finish();
    }

    private void handleSelectedImage(Uri selectedImage) {
    }

    /**
     * Runs after saveImages has replaced the saved pages' paths. Each url becomes an ImageItem,
     * and pages with a selection get the sticker id of that list item. A selection is only set
     * from taps on adapter entries, so stickLabelAdapter exists whenever one is present.
     */
    private void back() {
        List<ImageItem> mSelectedPictrues = new ArrayList<>();
        if (urls != null) {
            for (int index = 0; index < urls.size(); index++) {
                String url = urls.get(index);
                ImageItem item = new ImageItem();
                item.imagePath = url;
                item.thumbnailPath = url;
                DebugLog.i(TAG, "mSlectionIndexs: " + stickerSelections);
                if (stickerSelections.get(index) != -1) {
                    item.stickerId = ((StickerEntity) stickLabelAdapter.getItem(stickerSelections.get(index))).getStickerID();
                    DebugLog.i(TAG, "stickerId: " + item.stickerId + " for position: " + index);
                }
                mSelectedPictrues.add(item);
            }
        }
        PictureSelectEvent event = new PictureSelectEvent();
        event.setSelectedPictures(mSelectedPictrues);
        if (!TextUtils.isEmpty(actionType) && "update".equals(actionType)) {
            event.setFlag(2);
        } else {
            event.setFlag(1);
        }
        EventBus.getDefault().post(event);
        finish();
    }

    public void saveImages() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.show();
        processedCount = 0;
        resultCount = 0;
        // overlays holds exactly one slot per url, with null for skipped pages, so the background
        // loop can read it by page index.
        final ArrayList<Bitmap> overlays = new ArrayList<Bitmap>();
        for (int i = 0; i < urls.size(); i++) {
            if (pageStickerStates.get(i) == 10 && -1 == stickerSelections.get(i)) {
                overlays.add(null);
                continue;
            }
            StickerView stickerView = (StickerView) pageViews.get(i).findViewById(R.id.sticker_view);
            stickerView.setFocusable(false);
            stickerView.invalidate(); // 带更新
            Bitmap cache = stickerView.getDrawingCache();
            // The view owns its drawing cache and may rebuild it, so a copy is kept for the
            // background thread to merge.
            overlays.add(cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false));
        }
        // The snapshots were taken above on the UI thread, because views are drawn there. This
        // runnable only reads urls, the two state lists and overlays, and writes new paths back
        // into urls.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.size(); i++) {
                    final int stickerIndex = i;
                    // Uses the same skip test as the snapshot loop, so skipped pages keep their
                    // original path.
                    if (pageStickerStates.get(i) == 10 && -1 == stickerSelections.get(stickerIndex)) {
                        continue;
                    }
                    processedCount++;
                    String outputFileName = System.currentTimeMillis() + ".jpg";
                    String compressedImagePath = ImageCompressor.compressImage(urls.get(i));
                    Bitmap origin = BitmapDecoder.decodeFile(compressedImagePath); // 原图
                    // If decoding fails, or saving returns an empty path, the page's url is left
                    // unchanged.
                    if (origin != null) {
                        Bitmap finalTargetBitmap = mergeBitmaps(FilterActivity.this, origin, overlays.get(stickerIndex));
                        String saveUrl = BitmapDecoder.saveBitmap(finalTargetBitmap, outputFileName);
                        ImageUtils.recycleBitmap(finalTargetBitmap);
                        if (!TextUtils.isEmpty(saveUrl)) {
                            urls.set(stickerIndex, saveUrl);
                        }
                    }
                }

                // Returns to the main thread, where the dialog is dismissed and back() publishes
                // the pictures and finishes.
                placeholderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        back(); // 结束
                    }
                });
            }
        });

    }


    private int processedCount = 0;
    private int resultCount = 0;

    /**
     * Draws the target into a new ARGB_8888 bitmap of the same size, then stretches the whole
     * sticker over the full area. A 1000x1000 overlay on a 3000x4000 photo is scaled 3x across and
     * 4x down. Both inputs are recycled, so callers must not touch them afterwards. With a null
     * sticker, the target itself is returned and is not recycled.
     */
    public static Bitmap mergeBitmaps(Context context, Bitmap targetBitmap, Bitmap stickerBitmap) {
        Bitmap resultBitmap;
        if (stickerBitmap != null) {
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);// 抗锯齿
            mPaint.setFilterBitmap(false);
            // 源区域
            Rect src = new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
            Rect stickerSrc = new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
            resultBitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(targetBitmap, src, src, null);
            // Recycling here is possible because the canvas has already copied the target's pixels
            // into resultBitmap.
            ImageUtils.recycleBitmap(targetBitmap);
            canvas.drawBitmap(stickerBitmap, stickerSrc, src, mPaint);
            ImageUtils.recycleBitmap(stickerBitmap);
        } else {
            resultBitmap = targetBitmap;
        }
        return resultBitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
