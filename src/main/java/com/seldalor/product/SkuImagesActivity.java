/*
 * Shows a set of SKU pictures full screen in a horizontal pager, starting at the "Index" extra,
 * with an optional caption per picture from "SkuPicInfos". The picture list from "SkuPictures" is
 * required; without it the activity finishes. The adapter builds one picture view per URL up front
 * and reuses them as pages are attached and removed, and tapping any picture acts as a back press.
 */
package com.seldalor.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.product.view.ProductSkuPictureView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SkuImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Filled by ViewUtils.inject in onCreate after the layout is added, so it is null before then.
     */
    @ViewInject(R.id.bigImage)
    public ViewPager viewPager;
    private ArrayList<String> skuPictures;
    private ArrayList<String> skuPicInfos;
    /**
     * Starts from the "Index" extra and is updated on every page selection.
     */
    private int currentIndex = 0;
    private String pageName = "SkuImagesActivity";

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_sku_image, null);
        addContentView(view);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Copies are kept so that clearing them in onDestroy leaves the intent's own lists
            // untouched.
            skuPictures = copyOf(intent.getStringArrayListExtra("SkuPictures"));
            skuPicInfos = copyOf(intent.getStringArrayListExtra("SkuPicInfos"));
            currentIndex = intent.getIntExtra("Index", 0);
        }
        if (skuPictures == null) {
            finish();
        } else {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = UIUtil.getScreenWidth(this);
            attributes.height = UIUtil.getScreenHeight(this);
            attributes.gravity = attributes.gravity | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            // Keeps up to three pages on each side of the current one attached.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new SkuPagerAdapter(this, skuPictures, skuPicInfos));
            viewPager.setOnPageChangeListener(this);
            // ViewPager limits the requested index to the adapter's range.
            viewPager.setCurrentItem(currentIndex);
        }
    }

    private static ArrayList<String> copyOf(ArrayList<String> list) {
        return list == null ? null : new ArrayList<String>(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter holds these same list objects, so they are cleared only at teardown.
        if (skuPicInfos != null) {
            skuPicInfos.clear();
            skuPicInfos = null;
        }
        if (skuPictures != null) {
            skuPictures.clear();
            skuPictures = null;
        }
        viewPager = null;
    }

    /**
     * Holds one pre-built picture view per picture; pictureCount is fixed at construction, so
     * later changes to the lists do not change the page count.
     */
    class SkuPagerAdapter extends PagerAdapter {
        private ArrayList<ProductSkuPictureView> pictureViews;
        private ArrayList<String> skuPicInfos;
        private ArrayList<String> skuPictures;
        private int pictureCount = 0;
        private Context context;

        public SkuPagerAdapter(Context context, ArrayList<String> mSkuPictures, ArrayList<String> skuPicInfos) {
            this.context = context;
            this.skuPictures = mSkuPictures;
            this.skuPicInfos = skuPicInfos;
            pictureCount = mSkuPictures.size();
            createPictureViews();
        }

        private void createPictureViews() {
            pictureViews = new ArrayList<ProductSkuPictureView>(pictureCount);
            if (skuPictures != null) {
                for (int i = 0; i < pictureCount; i++) {
                    ProductSkuPictureView image = createPictureView();
                    pictureViews.add(image);
                }
            }
        }

        protected ProductSkuPictureView createPictureView() {
            ProductSkuPictureView pictureView = new ProductSkuPictureView(context);
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a picture closes the viewer through the normal back handling.
                    SkuImagesActivity.this.onBackPressed();
                }
            });
            return pictureView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached view for the position; it stays in pictureViews for reuse.
            container.removeView(pictureViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ProductSkuPictureView itemView = pictureViews.get(position);
            String picUrl = null;
            if (skuPictures != null) {
                picUrl = skuPictures.get(position);
            }
            String picInfo = null;
            // Captions may be fewer than pictures, so positions past the caption list get a null
            // caption.
            if (skuPicInfos != null && skuPicInfos.size() > position) {
                picInfo = skuPicInfos.get(position);
            }
            itemView.setData(picUrl,
                    picInfo,
                    position,
                    pictureCount);

            container.addView(itemView);
            // The page key is the view itself, which isViewFromObject compares by identity.
            return pictureViews.get(position);
        }

        @Override
        public int getCount() {
            return pictureCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int pos) {
        currentIndex = pos;
        viewPager.setCurrentItem(pos);
    }

}
