/*
 * Shows a list of picture addresses as a full-screen, swipeable popup gallery with a "current /
 * total" page counter. The constructor wraps the array as a list, inflates the layout, builds one
 * ImageView per picture and wires the ViewPager, the adapter and this page listener; show() is
 * called afterwards to display the window. The adapter starts loading a picture through
 * RequestManager each time its page is created. currentIndex is shared by the page listener, the
 * counter text and getCurrentPicture(). Tapping any picture closes the popup, and a long press
 * offers to save the picture as a JPEG in the Download folder of external storage.
 */
package com.seldalor.message.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ImagesPopHolder implements OnPageChangeListener {
    public PopupWindow popupWindow;
    public Context context;
    private ViewPager pager;
    private TextView indexTv;
    /**
     * One view per picture, in the same order as pictures; the adapter adds and removes these same
     * instances instead of creating new pages.
     */
    private ArrayList<View> imageViews;
    private List<String> pictures;
    /**
     * Zero-based index of the page on screen; it starts at the constructor's index and is updated
     * by onPageSelected.
     */
    private int currentIndex = 0;


    /**
     * index is the zero-based page shown first, e.g. 2 opens on the third picture; the whole popup
     * is built here, so show() can be called straight after.
     */
    public ImagesPopHolder(Context context, String[] products, int index) {
        super();
        this.context = context;
        this.currentIndex = index;
        this.pictures = Arrays.asList(products);
        this.initView();
    }

    /**
     * Call only after the constructor has built the popup. The window takes focus and touches,
     * fills the screen, and is placed at the top-left of the activity window of the context.
     */
    public void show() {
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(this.context.getResources()
                .getDrawable(R.drawable.common_back_normal));
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.showAtLocation(((Activity) this.context).getWindow().getDecorView(),
                Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Both the inflated layout and the pager are local names here; setupViews stores the pager and
     * counter and hands the layout to the popup.
     */
    public void initView() {
        View popupWindow = LayoutInflater.from(this.context).inflate(
                R.layout.pop_imgs, null);

        TextView indexTv = (TextView) popupWindow.findViewById(R.id.pageIndexTv);
        ViewPager pager = (ViewPager) popupWindow
                .findViewById(R.id.bigImage);

        this.setupViews(popupWindow, pager, indexTv);
    }

    /**
     * Order matters: the image views must exist before the adapter is set, because getCount and
     * instantiateItem read them; setCurrentItem only takes effect once the adapter is set, and the
     * counter is filled last from the starting index.
     */
    public void setupViews(View popupWindow, ViewPager pager, TextView indexTv) {
        this.indexTv = indexTv;
        this.pager = pager;

        this.createImageViews();
        // Keeps up to three pages on each side of the current one attached, so nearby pages are
        // not removed and re-requested while swiping back and forth.
        this.pager.setOffscreenPageLimit(3);
        // Gap of 24 dp between neighbouring pages, converted to pixels for this screen.
        this.pager.setPageMargin(UIUtil.dip2px(popupWindow.getContext(), 24.0));
        this.pager.setAdapter(new ImagePagerAdapter());
        this.pager.setOnPageChangeListener(this);
        this.pager.setCurrentItem(this.currentIndex);
        this.createPopup(this.context, popupWindow);
        this.updateIndexText();
    }

    @Override
    public void onPageSelected(int arg0) {
        this.pager.setCurrentItem(arg0);
        this.currentIndex = arg0;
        this.updateIndexText();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * The view argument is not read; the popup is closed only when it has been created.
     */
    public void dismiss(View v) {
        if (null != ImagesPopHolder.this.popupWindow) {
            ImagesPopHolder.this.popupWindow.dismiss();
        }
    }

    /**
     * 定制是否启用长按保存图片功能
     */
    public boolean isLongClickEnabled() {
        return true;
    }

    /**
     * Returns null when the pictures list is null or the index is past its end.
     */
    public String getCurrentPicture() {
        String curPicture = null;
        if (null != this.pictures && this.currentIndex < this.pictures.size()) {
            curPicture = this.pictures.get(this.currentIndex);
        }
        return curPicture;
    }

    /**
     * The counter is one-based: with currentIndex 0 and five pictures the text is "1 / 5". Only
     * the first number is white, because the span ends at temp's length; " / 5" keeps the
     * TextView's own colour.
     */
    private void updateIndexText() {
        String temp = (this.currentIndex + 1) + "";
        Spannable span = new SpannableString(temp + " / " + this.pictures.size());
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.indexTv.setText(span);
    }

    /**
     * The window gets only its content here; focus, size, background and position are set in
     * show().
     */
    private void createPopup(Context context, View pupView) {
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setContentView(pupView);
    }

    /**
     * Yields an empty list when pictures is null, so the pager then has no pages to fill.
     */
    private void createImageViews() {
        this.imageViews = new ArrayList<View>();
        if (null != this.pictures) {
            for (int i = 0; i < this.pictures.size(); i++) {
                View image = this.createImageView();
                this.imageViews.add(image);
            }
        }
    }

    /**
     * Protected so a subclass can supply another view; if that view is not an ImageView,
     * getImageView returns null for it. Each picture fills the page, is scaled to fit and closes
     * the whole popup on tap.
     */
    protected View createImageView() {
        ImageView image = new ImageView(this.context);
        image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        image.setScaleType(ScaleType.FIT_CENTER);
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImagesPopHolder.this.dismiss(v);
            }
        });
        if (this.isLongClickEnabled()) {
            this.setLongClickListener(image);
        }
        return image;
    }

    /**
     * Returns null for a negative or out-of-range index or for a page view that is not an
     * ImageView.
     */
    protected ImageView getImageView(int index) {
        ImageView result = null;
        if (index >= 0 && null != this.imageViews && this.imageViews.size() > index) {
            View temp = this.imageViews.get(index);
            if (temp instanceof ImageView) {
                result = (ImageView) temp;
            }
        }
        return result;
    }

    /**
     * The dialog has two items: position 0 ("图片保存", save picture) starts the save, and any other
     * position ("取消", cancel) closes the dialog. The saved bitmap is the view's drawing cache,
     * i.e. the picture as drawn on screen at the view's size.
     */
    private void setLongClickListener(final ImageView image) {
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesPopHolder.this.context);
                builder.setItems(new String[]{"图片保存", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    image.setDrawingCacheEnabled(true);
                                    Bitmap imageBitmap = image.getDrawingCache();
                                    if (imageBitmap != null) {
                                        new ImageSaveTask().execute(new Bitmap[]{imageBitmap});
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                builder.show();
                // Returning true consumes the long press, so the tap listener does not also fire
                // and close the popup.
                return true;
            }
        });
    }

    /**
     * Pages are the prebuilt image views. Because instantiateItem starts a new image request every
     * time it runs, a page dropped beyond the offscreen limit loads its picture again when it
     * comes back.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(ImagesPopHolder.this.imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RequestManager.getImageRequest(ImagesPopHolder.this.context).startImageRequest(
                    ImagesPopHolder.this.pictures.get(position),
                    ImagesPopHolder.this.getImageView(position),
                    ImageOptions.getDefaultOption(ImagesPopHolder.this.context));
            container.addView(ImagesPopHolder.this.imageViews.get(position));
            return ImagesPopHolder.this.imageViews.get(position);
        }

        @Override
        public int getCount() {
            return ImagesPopHolder.this.pictures.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity test, since instantiateItem returns the page view itself as its key.
            return arg0 == arg1;
        }
    }

    /**
     * Writes the bitmap on a background thread and shows the result as a toast back on the main
     * thread.
     */
    class ImageSaveTask extends AsyncTask {

        private ImageSaveTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveBitmap((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        /**
         * Creates the Download folder if missing and names the file after the current time in
         * milliseconds. It writes JPEG at quality 100. On any exception it returns the default
         * "保存失败" (save failed); on success the message names the target folder.
         */
        protected String saveBitmap(Bitmap... params) {
            String result = "保存失败";
            try {
                String sdcard = Environment.getExternalStorageDirectory().toString();
                File file = new File(sdcard + "/Download");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File imageFile = new File(file.getAbsolutePath(), new Date().getTime() + ".jpg");
                FileOutputStream outStream = new FileOutputStream(imageFile);
                Bitmap image = params[0];
                image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                result = String.format("图片成功保存至%s目录", file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showResult(String result) {
            Toast.makeText(ImagesPopHolder.this.context, result, Toast.LENGTH_SHORT).show();
        }
    }

}
