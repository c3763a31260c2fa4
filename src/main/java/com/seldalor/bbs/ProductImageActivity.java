/*
 * Shows a swipeable gallery of product images. The image URLs arrive as a string array extra,
 * along with a starting index. onCreate reads the intent first and returns before any view setup
 * if there is nothing to show, so setupTitle and setupViewPager can assume imageUrls is non-empty.
 * The pager's adapter builds one ImageView per URL on demand, and the page-selected callback keeps
 * the "position/total" title in step with the visible page.
 */
package com.seldalor.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ProductImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    /**
     * Serves both as the log tag and as the page name returned by getPageName.
     */
    private static final String TAG = ProductImageActivity.class.getSimpleName();

    @ViewInject(R.id.imageViewPager)
    private ViewPager imageViewPager;
    /**
     * Set only by parseIntent; it is non-null and non-empty whenever onCreate gets past the
     * isFinishing check.
     */
    private String[] imageUrls;
    /**
     * Zero-based index read from the intent, defaulting to 0; used only for the first title and
     * the initial pager page.
     */
    private int currentIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.products_image_show_activity, null);
        ViewUtils.inject(this, view);
        addContentView(view);
       
        // parseIntent calls finish() on a missing intent or an empty URL list; isFinishing then
        // ends onCreate early, so the title and pager never read a null imageUrls.
        parseIntent();
        if (isFinishing()) {
            return;
        }
        
        setupTitle();
        
        setupViewPager();
    }
    
    private void setupTitle(){
        topView.applyDefaultStyle();
        // The title is one-based: index 2 of 5 images shows "3/5".
        String title = (currentIndex + 1) + "/" + imageUrls.length;
        topView.setTitle(title);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }
            
            @Override
            public void onLeftIconClick(View v) {
                finish();
            }


            @Override
            public void onMessageIconClick(View v) {
            }
        });
    }
 
    private void parseIntent(){
        Intent intent = getIntent();
        if (null == intent) {
            DebugLog.w(TAG, "parseIntent null == intent");
            finish();
            return;
        }
        
        imageUrls = intent.getStringArrayExtra("product_show_images");
        if (null == imageUrls || imageUrls.length == 0) {
            DebugLog.w(TAG, "parseIntent null == mImageUrls || mImageUrls.length == 0");
            finish();
            return;
        }
        
        currentIndex = intent.getIntExtra("product_images_current_index", 0);
    }

    private void setupViewPager() {
        imageViewPager.setAdapter(new ImagePagerAdapter());
        imageViewPager.setCurrentItem(currentIndex);
        // The listener is set after setCurrentItem, so the initial jump is covered by the title
        // setupTitle already wrote.
        imageViewPager.setOnPageChangeListener(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initTopView() {
        
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The null check lets the adapter report zero pages if it is asked before imageUrls is
            // set.
            return imageUrls != null ? imageUrls.length : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the ImageView itself, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An empty URL still yields a blank ImageView that is added to the container, keeping
            // each position backed by a view.
            ImageView imageView = new ImageView(ProductImageActivity.this);
            String url = imageUrls[position];
            if(TextUtils.isEmpty(url)){
            }else if(url.startsWith("http")){
                RequestManager.getImageRequest(ProductImageActivity.this).startImageRequest(url,imageView,
                        ImageOptions.getDefaultOption(ProductImageActivity.this));
            }else{
                loadImage(imageView,url);
            }
            
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt rather than kept.
            return POSITION_NONE;
        }
    }
    private void loadImage(ImageView imageView,String url){
        RequestManager.getImageRequest(getApplicationContext()).startImageRequest(
                url, imageView,
                ImageOptions.getDefaultOption(getApplicationContext()));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Same one-based format as setupTitle, so position 0 shows "1/N".
        String title = (position + 1) + "/" + imageUrls.length;
        topView.setTitle(title);
    }
    
}
