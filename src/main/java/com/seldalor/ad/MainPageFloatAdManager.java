/*
 * Coordinates the floating promotions on a main page: a sign-in image, a dialog ad limited per
 * stored period, an animated GIF layer and a new-user gift dialog. A caller gets the singleton and
 * calls attachTo to inflate and inject the overlay views. It then calls loadFloatAds to fetch the
 * sign info and the guide message. Each successful fetch notifies the OnRequestFloatListener, and
 * showFloatAds then draws whichever floats FloatAdType.isAbleShow allows for the given request
 * count. needSignRefresh and guideMessage act as caches that reset clears. EventBus events can
 * hide the sign image or queue a gift dialog.
 */
package com.seldalor.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AdConfigPrefs;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.EmptyImageListener;
import com.seldalor.activity.AdDialog;
import com.seldalor.activity.GuideMessageLoader;
import com.seldalor.activity.NewUserGiftEvent;
import com.seldalor.activity.SignHideEvent;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.bbs.view.GifView;
import com.seldalor.entity.GuideMessageData;
import com.seldalor.entity.GuideMessageEntity;
import com.seldalor.entity.MessageData;
import com.seldalor.entity.SignInfoData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class MainPageFloatAdManager {
    /**
     * Notified after the guide message or the sign info loads successfully. When loadFloatAds
     * fires both requests, a single load can produce two calls.
     */
    public interface OnRequestFloatListener {
        void onFloatDataReady();
    }

    public enum FloatAdType {
        Anniversary, SIGN, DIALOG, NEW_USER_GIFT;

        /**
         * Null type or negative count gives false. Anniversary and SIGN pass only at count 0,
         * DIALOG passes at 0, 1 and 2, and NEW_USER_GIFT passes at any non-negative count. For
         * example, numReq 1 is true for DIALOG but false for SIGN.
         */
        public static boolean isAbleShow(FloatAdType type, int numReq) {
            if (type == null || numReq < 0) {
                return false;
            }

            switch (type) {
                case Anniversary:
                    return numReq >= 0 && numReq < 1;
                case SIGN:
                    return numReq >= 0 && numReq < 1;
                case DIALOG:
                    return numReq >= 0 && numReq < 3;
                case NEW_USER_GIFT:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Created lazily by getInstance and kept for the process. The Context from the first call is
     * stored, and a later Activity Context passed to getInstance replaces it.
     */
    private static MainPageFloatAdManager sInstance;
    /**
     * Never null in this class. requestSignInfo overwrites its fields in place rather than
     * replacing the object.
     */
    private SignInfoData signInfo = new SignInfoData();

    /**
     * Stays true until a sign fetch returns data. showFloatAds draws the sign image only while it
     * is false. A click on the image or a call to reset sets it back, so the next load fetches
     * again.
     */
    private boolean needSignRefresh = true;
    /**
     * Set by the gift event and consumed by showPendingNewUserGift. Both the event handler and
     * showFloatAds call that method, but each event opens at most one dialog.
     */
    private boolean hasPendingGift = false;

    /**
     * Null means not yet loaded. loadFloatAds requests the guide message only in that state, and a
     * failed request leaves it null so the next load retries.
     */
    private GuideMessageData guideMessage;
    private NewUserGiftEvent newUserGiftEvent;
    private OnRequestFloatListener floatListener;
    private GuideMessageLoader guideManager = new GuideMessageLoader();

    /**
     * Written by the download thread in showLayerAd and read in the Runnable that thread posts to
     * the UI thread.
     */
    private Movie movie;

    /**
     * Both views are injected by attachTo and stay null before it runs; showFloatAds checks for
     * that.
     */
    @ViewInject(R.id.anniversaryView)
    private GifView anniversaryView;
    @ViewInject(R.id.signIv)
    private ImageView signImageView;

    private View rootView;

    private Context context;

    /**
     * Registration lets the two onEventMainThread handlers receive SignHideEvent and
     * NewUserGiftEvent.
     */
    private MainPageFloatAdManager(Context context) {
        EventBus.getDefault().register(this);
        this.context = context;
    }

    public void setOnRequestFloatListener(OnRequestFloatListener onRequestFloatListener) {
        floatListener = onRequestFloatListener;
    }

    /**
     * The already copied sign fields stay until a new fetch overwrites them; only the flags that
     * force refetching are reset.
     */
    public void reset() {
        guideMessage = null;
        needSignRefresh = true;
    }

    public void loadFloatAds() {
        if (needSignRefresh) {
            requestSignInfo();
        }

        if (guideMessage == null) {
            requestGuideMessage();
        }
    }

    /**
     * Unlike loadFloatAds, this repeats only the sign request, for example after a click on the
     * sign image set needSignRefresh.
     */
    public void refreshSignInfo() {
        if (needSignRefresh) {
            requestSignInfo();
        }
    }

    private void requestGuideMessage() {
        guideManager.loadGuideMessage(new GuideMessageLoader.GuideMessageCallback() {
            @Override
            public void onSuccess(GuideMessageData guideMessageData) {
                guideMessage = guideMessageData;
                if (floatListener != null) {
                    floatListener.onFloatDataReady();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void requestSignInfo() {
        if (getContext() == null || !needSignRefresh) {
            return ;
        }
        // The response is parsed as GuideMessageEntity. Only its sign-display flag, scheme and
        // picture are copied into signInfo.
        RequestManager.getRequest(getContext()).startRequest(0, ApiEndpoints.getSignDisplayUrl(), ImageOptions.getBasicParams(getContext()), new EntityRequestCallback(getContext(), GuideMessageEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (null != requestResult) {
                    GuideMessageEntity guideEntity = (GuideMessageEntity) requestResult;
                    if (null != guideEntity.getData()) {
                        MainPageFloatAdManager.this.signInfo.SignDisplay = guideEntity.getData().isSignDisplay();
                        MainPageFloatAdManager.this.signInfo.HaimiScheme = guideEntity.getData().HaimiScheme;
                        MainPageFloatAdManager.this.signInfo.Picture = guideEntity.getData().Picture;

                        // Cleared only when the response carries data, so an empty response leaves
                        // the flag set and a later call retries.
                        needSignRefresh = false;

                        if (floatListener != null) {
                            floatListener.onFloatDataReady();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each float is checked on its own, so at numReq 0 all four may be attempted in one call,
     * while at numReq 1 or 2 only the dialog and the gift remain eligible.
     */
    public void showFloatAds(int numReq) {
        if (guideMessage != null && FloatAdType.isAbleShow(FloatAdType.DIALOG, numReq)) {
            MessageData dialogData = guideMessage.getDialog();
            // showDialogAd applies a further once-per-period rule stored in SettingsStore.
            this.showDialogAd(dialogData);
        }

        if (guideMessage != null && anniversaryView != null && FloatAdType.isAbleShow(FloatAdType.Anniversary, numReq)) {
            MessageData layerData = guideMessage.getLayer();
            showLayerAd(layerData);
        }

        // The gift shows only if an event has arrived. isAbleShow is true for any non-negative
        // count, so the pending flag alone limits it.
        if (newUserGiftEvent != null && FloatAdType.isAbleShow(FloatAdType.NEW_USER_GIFT, numReq)) {
            showPendingNewUserGift();
        }

        if (signInfo != null && signImageView != null) {
            if (FloatAdType.isAbleShow(FloatAdType.SIGN, numReq)) {
                if (signInfo != null && !needSignRefresh) {
                    // Shown only after a successful sign fetch. With an empty scheme or picture,
                    // nothing here changes the image's visibility.
                    if (!TextUtils.isEmpty(signInfo.HaimiScheme) && !TextUtils.isEmpty(signInfo.Picture)) {
                        if (signInfo.SignDisplay) {
                            // The image becomes visible only when the bitmap arrives; a failed
                            // load hides it.
                            RequestManager.getImageRequest(getContext()).startImageRequest(signInfo.Picture, signImageView, ImageOptions.getNoDrawableOption(getContext()), new OnImageLoadListener() {
                                @Override
                                public void onLoadFinish(Bitmap bitmap) {
                                    signImageView.setVisibility(View.VISIBLE);
                                    signImageView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onPreHandle(IImageRequest iImageRequest) {
                                }

                                @Override
                                public void onloadFail() {
                                    signImageView.setVisibility(View.GONE);
                                }
                            });

                            // A click opens the scheme, marks the sign info for refetch and hides
                            // the image until the next showFloatAds after a new fetch.
                            signImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageLinkManager.getInstance().openPageLink(getContext(), signInfo.HaimiScheme);
                                    needSignRefresh = true;
                                    signImageView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            signImageView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Dialogs and the runOnUiThread cast in showLayerAd use the stored context, so they act on the
     * latest Activity passed here. A non-Activity context passed after the first call is ignored.
     */
    public static MainPageFloatAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MainPageFloatAdManager(context);
        } else if (context instanceof Activity) {
            sInstance.context = context;
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SignHideEvent event) {
        // Relies on attachTo having injected signImageView before this event arrives.
        signImageView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewUserGiftEvent event) {
        // The flag is set before the call, so the dialog opens at once. showFloatAds later finds
        // the flag cleared and does not open it again.
        hasPendingGift = true;
        newUserGiftEvent = event;
        showPendingNewUserGift();
    }

    public void attachTo(ViewGroup view) {
        rootView = view;
        LayoutInflater.from(view.getContext()).inflate(R.layout.v_main_page_ad, view);
        rootView.bringToFront();
        ViewUtils.inject(this, rootView);
    }

    public void showPendingNewUserGift() {
        if (hasPendingGift) {
            hasPendingGift = false;
            showNewUserGiftDialog(newUserGiftEvent);
        }
    }

    /**
     * Builds a full-screen styled dialog with a close button. If the window has no attributes,
     * match-parent ones are used. The background is dimmed to 0.65 and decor padding is removed so
     * content reaches the edges.
     */
    public void showNewUserGiftDialog(NewUserGiftEvent newUserGiftEvent) {
        if (newUserGiftEvent == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext(), R.style.NewComerDialog);
        dialog.setContentView(R.layout.d_new_user_dialog);
        dialog.findViewById(R.id.newUserClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (null == attributes) {
            attributes = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        attributes.dimAmount = 0.65f;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Returns true only when the dialog is passed on to showDialogAdNow. Example with a stored
     * time of 100: at 100 with IS_OPEN_FIRST false, it shows and sets the flag. A second call at
     * 100 finds the flag set and returns false. A call at 101 stores 101 and shows again.
     */
    private boolean showDialogAd(MessageData dialogData) {
        if (dialogData == null) {
            return false;
        }
        // 记录OpenGuideTime和IsOpenFirst
        SettingsStore haimiUserSetting = SettingsStore
                .getInstance();
        // 是否是首次在指定时间段打开首页
        boolean isOpenFirst = false;
        // 如果启动时间等于0，就设置OpenGuideTime的时间为当前时间
        long openGuideTime = haimiUserSetting.getLong("OPEN_GUIDE_TIME");
        // On the very first run the stored time is 0. It is written first, so the comparison below
        // reads the value just stored.
        isOpenFirst = haimiUserSetting.getBoolean("IS_OPEN_FIRST", false);
        if (openGuideTime == 0) {
            haimiUserSetting.setSetting("OPEN_GUIDE_TIME", TimeFormatter.getCurrentDate());
        }
        // 如果当前时间不大于指定时间
        if (TimeFormatter.getCurrentDate() <= haimiUserSetting
                .getLong("OPEN_GUIDE_TIME")) {
            if (!isOpenFirst) {
                haimiUserSetting.setSetting("IS_OPEN_FIRST", true);
                showDialogAdNow(dialogData);
                return true;
            }
        } else {// 如果当前时间大于指定时间
            haimiUserSetting.setSetting("OPEN_GUIDE_TIME", TimeFormatter.getCurrentDate());
            // 设置是否第一次在指定时间段打开
            haimiUserSetting.setSetting("IS_OPEN_FIRST", true);
            showDialogAdNow(dialogData);
            return true;
        }
        return false;
    }

    private void showDialogAdNow(final MessageData dialogData) {
        // Skips a once-show dialog whose NoticeID is already marked in AdConfigPrefs. Other
        // dialogs go on to load.
        if (dialogData == null || !dialogData.isOnceShow() || !AdConfigPrefs.getInstance(getContext()).getBoolean(dialogData.getNoticeID(), false)) {
            final AdDialog adDialog = new AdDialog(getContext(), dialogData);
            // The dialog is shown only after its picture loads. The once-show mark and the show
            // report happen there too, so a failed image load leaves no mark and allows a retry.
            RequestManager.getImageRequest(HaitaoApplication.getContext()).startImageRequest(dialogData.getPicture(), ImageOptions.getNoDrawableOption(getContext()),
                    new EmptyImageListener() {
                        @Override
                        public void onLoadFinish(Bitmap bitmap) {
                            adDialog.show();
                            if (dialogData != null) {
                                AdConfigPrefs.getInstance(MainPageFloatAdManager.this.getContext()).putBoolean(dialogData.getNoticeID(), true);
                            }
                            AdStatistics.reportAdShow(ContentType.Advertisement, dialogData.getNoticeID(), dialogData.getType());
                        }
                    });


        }
    }

    /**
     * The show report is sent when this method runs, before the GIF downloads. The bytes are
     * fetched on a new thread, decoded into a Movie, and handed to the UI thread to display.
     */
    private void showLayerAd(final MessageData layerData) {
        if (layerData != null) {
            AdStatistics.reportAdShow(ContentType.Advertisement, layerData.getNoticeID(),
                    layerData.getType());
            final String imgUrl = layerData.getPicture();
            final String imgScheme = layerData.getHaimiScheme();
            if (!"".equals(imgUrl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] gif = BitmapDecoder.downloadBytes(imgUrl);
                        // The stored context is cast to Activity here, so showLayerAd requires
                        // getInstance to have received an Activity.
                        if (gif != null && getContext() != null) {
                            movie = Movie.decodeByteArray(gif, 0, gif.length);

                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    anniversaryView.setMovie(movie);
                                    anniversaryView.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }
                }).start();
                // Attached immediately, before the GIF arrives. Each click reports a click event,
                // and it opens the scheme only when the scheme is non-empty.
                anniversaryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(imgScheme)) {
                            PageLinkManager.getInstance().openPageLink(getContext(), imgScheme);
                        }
                        AdStatistics.reportAdClick(ContentType.Advertisement, layerData.getNoticeID(),
                                layerData.getType());
                    }
                });
            }
        }
    }

    private Context getContext() {
        return this.context;
    }
}
