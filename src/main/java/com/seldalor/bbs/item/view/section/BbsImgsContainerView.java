/*
 * Shows the first picture of a post at full screen width, with a height taken from the post's
 * picture ratio, and shows a "more" icon when the post has further pictures. Callers either hand
 * BbsImg items to setViewDatas, or hand raw URLs plus the owning item to updateItemImgs, which
 * wraps them and delegates. setViewDatas reads the item set through setBbsFlag or updateItemImgs,
 * so that item must be set first for its ratio to apply. A null or empty list hides the whole
 * view.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.CommonUtil;
import com.seldalor.bbs.entity.BbsImg;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.IBbsFlag;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @see com.seldalor.bbs.item.view.section.BbsInfoView
 */
public class BbsImgsContainerView extends RelativeLayout {
    private static final String TAG = BbsImgsContainerView.class.getSimpleName();
    @ViewInject(R.id.pageImg)
    private ImageView pageImg;
    @ViewInject(R.id.moreIcon)
    private ImageView moreIcon;
    private OnImgClickListener imgClickListener;
    private String pageName;
    /**
     * Supplies the width-to-height ratio used for sizing. Only a BbsItem is consulted; any other
     * flag type, or null, leaves the image square.
     */
    private IBbsFlag bbsFlag;

    public BbsImgsContainerView(Context context) {
        this(context, null);
    }

    public BbsImgsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Inflates the layout into this view and then injects the annotated fields, so pageImg and
     * moreIcon are usable only after both calls.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_bbs_imgs_container, this);
        ViewUtils.inject(this);
    }

    public ImageView getPageImg() {
        return pageImg;
    }

    public void setBbsFlag(IBbsFlag bbsFlag) {
        this.bbsFlag = bbsFlag;
    }

    public void setViewDatas(ArrayList<BbsImg> datas) {
        if (datas == null || datas.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = pageImg.getLayoutParams();
        int screenWidth = UIUtil.getScreenWidth(getContext());
        int imgHeight = screenWidth;
        if (null != bbsFlag && bbsFlag instanceof BbsItem) {
            String ratioStr = ((BbsItem) bbsFlag).getPictureRatio();
            if (!TextUtils.isEmpty(ratioStr)) {
                double ratio = CommonUtil.parseDoubleSafe(ratioStr);
                if (0.0 != ratio) {
                    // Height is the width divided by the ratio, truncated. On a 1080-pixel screen,
                    // ratio "1.5" gives 720 and ratio "0.75" gives 1440.
                    imgHeight = Double.valueOf(screenWidth / ratio).intValue();
                    // A negative ratio gives a non-positive height, which falls back to the square
                    // size.
                    if (imgHeight <= 0) {
                        imgHeight = screenWidth;
                    }
                }
            }
        }
        // Any params from the layout file are kept and only their width and height are overridden.
        // New RelativeLayout params are made only when none exist.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, imgHeight);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = imgHeight;
        }
        pageImg.setLayoutParams(layoutParams);

        // Only the first picture is loaded, whatever the list length.
        RequestManager.getImageRequest(getContext()).startImageRequest(datas.get(0).getImgUrl(), pageImg, ImageOptions.getDefaultOption(getContext()));
        if (datas.size() > 1) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
    }

    public void updateItemImgs(final String[] imgs, final IBbsFlag item) {
        DebugLog.i(TAG, "BbsItemView, updateItemImgs(L489): " + Arrays.deepToString(imgs));
        this.bbsFlag = item;
        // A null array becomes an empty list, which makes setViewDatas hide the view.
        int size = imgs != null ? imgs.length : 0;
        ArrayList<BbsImg> datas = new ArrayList<BbsImg>(size);
        for (int index = 0; index < size; index++) {
            datas.add(new BbsImg(imgs[index]));
        }
        setViewDatas(datas);

        setOnBbsImgClickListener(new OnImgClickListener() {
        });
    }

    /**
     * 设置图片点击监听
     *
     * @param onBbsImgClickListener
     */
    public void setOnBbsImgClickListener(OnImgClickListener onBbsImgClickListener) {
        this.imgClickListener = onBbsImgClickListener;
    }

    public interface OnImgClickListener {

    }
}
