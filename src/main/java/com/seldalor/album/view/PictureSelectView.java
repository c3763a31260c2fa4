/*
 * Grid of picked picture paths whose list ends with the sentinel "add_pictrue_flag", shown as the
 * add tile. Tapping the sentinel opens PictureSelectActivity with the limit and current count; the
 * picks come back as a PictureSelectEvent through EventBus, delivered only while the view is
 * attached. Depending on the event flag and the filter and sticker switches, new paths either go
 * to NewFilterActivity or straight into the adapter. Tapping a real picture opens the filter
 * screen for editing or a full-screen popup, and sticker ids from every event build up in
 * usedSticker for getUsedSticker.
 */
package com.seldalor.album.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageUrlGridAdapter;
import com.seldalor.activity.PictureSelectEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.album.activity.PictureSelectActivity;
import com.seldalor.album.helper.ImageItem;
import com.seldalor.base.view.CustomGridView;
import com.seldalor.bbs.BbsImagesPopHolder;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.filter.activity.NewFilterActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectView extends LinearLayout implements AdapterView.OnItemClickListener {
    public static final String TAG = PictureSelectView.class.getSimpleName();
    @ViewInject(R.id.ninePictureGridView)
    private CustomGridView gridView;
    private ImageUrlGridAdapter adapter;
    /**
     * Holds the paths plus the sentinel added in initView; counts and arrays built from it
     * subtract the sentinel.
     */
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * Nine is the initial limit handed to PictureSelectActivity; setMaxSelectNum replaces it and
     * forwards it to the adapter.
     */
    private int defaultMaxSelectNum = 9;
    private int maxSelectNum = defaultMaxSelectNum;
    /**
     * Either switch routes both freshly picked pictures and taps on existing pictures through
     * NewFilterActivity.
     */
    private boolean needFilter = false;
    private boolean needSticker = false;
    private Context context;

    public PictureSelectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PictureSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inserting at index 0 keeps a trailing sentinel last, e.g. [flag] plus [a, b] becomes [a, b,
     * flag].
     */
    public void addPictures(List<String> imgPaths) {
        pictures.addAll(0, imgPaths);
        adapter.notifyDataSetChanged();
    }

    public void setMaxSelectNum(int maxNum) {
        maxSelectNum = maxNum;
        if (adapter != null) {
            adapter.setMaxImageCount(maxSelectNum);
        }
    }

    public void setIsNeedFilter(boolean isNeed) {
        needFilter = isNeed;
    }

    public void setIsNeedSticker(boolean isNeed) {
        needSticker = isNeed;
    }

    private void initView() {
        View v = inflate(this.context, R.layout.nine_pictures_layout, this);
        ViewUtils.inject(this, v);
        // The sentinel goes in before the adapter is built, so it sits at the end where
        // onItemClick expects it.
        pictures.add("add_pictrue_flag");
        adapter = new ImageUrlGridAdapter(context, pictures);
        int paddingLeftRight = UIUtil.dip2px(getContext(), 12);
        /*
         * 屏幕宽度减去4个图片格子宽度、3个间隔宽度和左padding，余下作为右padding
         */
        int columnWidth = UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(getContext(), 70) * 4
                - UIUtil.dip2px(getContext(), 8) * 3 - UIUtil.dip2px(getContext(), 12);
        // Right padding is whatever width is left after four 70dp columns, three 8dp gaps and the
        // 12dp left padding; e.g. with 210, 24 and 36 px on a 1080 px screen it is 1080 - 840 - 72
        // - 36 = 132 px.
        v.setPadding(paddingLeftRight, paddingLeftRight, columnWidth, paddingLeftRight);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so events reach this
        // view only while it is attached and the bus stops referencing it after detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, which allows the adapter updates
     * below.
     */
    public void onEventMainThread(PictureSelectEvent event) {
        if (null == event) {
            DebugLog.i(TAG, "null == event");
            return;
        }
        List<ImageItem> selectedPictrues = event.getSelectedPictures();
        if (null == selectedPictrues || selectedPictrues.isEmpty()) {
            return;
        }
        String tmpUsedStickers = ImageItem.StickerIdJoiner.joinStickerIds(selectedPictrues);
        // New ids are appended with a comma separator, e.g. usedSticker "3" and a new "5,7" give
        // "3,5,7".
        if (!TextUtils.isEmpty(tmpUsedStickers)) {
            DebugLog.i(TAG, "add new usedSticker: " + tmpUsedStickers + " to origin: " + usedSticker);
            if (!TextUtils.isEmpty(usedSticker)) {
                usedSticker = usedSticker + ",";
            }
            usedSticker = usedSticker + tmpUsedStickers;
        }

        if (selectedPictrues != null) {
            // Only non-empty image paths are kept, so urls can be shorter than the selection.
            ArrayList<String> urls = new ArrayList<String>();
            for (ImageItem url : selectedPictrues) {
                if (!TextUtils.isEmpty(url.imagePath)) {
                    urls.add(url.imagePath);
                }
            }
            // Flag 0 goes to the filter screen when filtering or stickers are on, otherwise it is
            // appended; flag 1 always appends; flag 2 hands the adapter a replacement list; any
            // other flag changes nothing.
            if (event.getFlag() == 0) {
                if (needFilter || needSticker) {
                    Intent intent = new Intent(context, NewFilterActivity.class);
                    intent.putExtra("urls", urls);
                    context.startActivity(intent);
                } else {
                    adapter.addImageUrls(urls);
                    adapter.notifyDataSetChanged();
                }
            } else if (event.getFlag() == 1) {
                adapter.addImageUrls(urls);
                adapter.notifyDataSetChanged();
            } else if (event.getFlag() == 2) {
                adapter.setImageUrls(urls);
            }
        }

    }

    /**
     * Comma-separated sticker ids gathered from every event; in this class they are only appended
     * to.
     */
    private String usedSticker = "";

    /**
     * Returns a new list, so callers can change it without touching the grid; remove(Object) drops
     * just the first sentinel.
     */
    public ArrayList<String> getCurrentPictrues() {
        ArrayList<String> currentPics = new ArrayList<String>();
        if (pictures != null) {
            currentPics.addAll(pictures);
        }
        if (currentPics.contains("add_pictrue_flag")) {
            currentPics.remove("add_pictrue_flag");
        }
        return currentPics;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Only String tags are handled; the sentinel tag means the add tile, any other string
        // means an existing picture.
        if (tag != null && tag instanceof String) {
            String url = (String) tag;
            if ("add_pictrue_flag".equals(url)) {
                // Passes the count without the sentinel, e.g. [a, b, flag] gives 2 alongside
                // maxSelectNum.
                int selectedNum = pictures.size();
                if (pictures.contains("add_pictrue_flag")) {
                    --selectedNum;
                }
                PictureSelectActivity.launch(context, maxSelectNum, selectedNum, false);
            } else {
                if (needFilter || needSticker) {
                    ArrayList<String> urls = new ArrayList<String>();
                    // The copy drops the last element only when it is the sentinel; otherwise the
                    // live list itself is passed, and position is sent as "index" into it.
                    if ("add_pictrue_flag".equals(pictures.get(pictures.size() - 1))) {
                        for (int i = 0; i < pictures.size() - 1; i++) {
                            urls.add(pictures.get(i));
                        }
                    } else {
                        urls = pictures;
                    }
                    Intent intent = new Intent(context, NewFilterActivity.class);
                    intent.putExtra("urls", urls);
                    intent.putExtra("type", "update");
                    intent.putExtra("index", position);
                    context.startActivity(intent);
                } else {
                    boolean isContainsAddPicFlag = false;
                    if (pictures.contains("add_pictrue_flag")) {
                        isContainsAddPicFlag = true;
                    }
                    String[] urls;
                    if (isContainsAddPicFlag) {
                        urls = new String[pictures.size() - 1];
                    } else {
                        urls = new String[pictures.size()];
                    }
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = "file://" + pictures.get(i);
                    }
                    showPicturePopup(urls, null, position);
                }
            }
        }

    }

    private void showPicturePopup(String[] pictures, ArrayList<BbsRelatedProductData> products,
            int position) {
        // A null or empty array opens no popup.
        if (pictures != null && pictures.length > 0) {
            BbsImagesPopHolder bbsImagesPopHolder = new BbsImagesPopHolder(getContext(), pictures,
                    products, position);
            bbsImagesPopHolder.setTrackTag(UserProfileOpener.getSellerFeedTagValue());
            bbsImagesPopHolder.show();
        }
    }

    public String getUsedSticker() {
        return usedSticker;
    }
}
