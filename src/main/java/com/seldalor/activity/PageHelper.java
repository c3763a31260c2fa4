/*
 * Static page helpers whose only state is a few public static fields and one shared loading
 * dialog. The login checks read UserManager, and requireLogin opens the login dialog when the user
 * is not logged in. toggleLoadingDialog and dismissLoadingDialog keep at most one dialog in
 * sLoadingDialog, so a show and a dismiss pair up across screens. createIntentByType maps a page
 * type string to an activity and its extras, and navigateByType starts it.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.push.PushMsgClickReceiver;
import com.seldalor.register.RegPwdByPhoneActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.seller.SellerAllGoodsActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Page-level helpers shared by the screens: login checks, paging, the loading dialog, and opening
 * a page from a push or banner type.
 */
public class PageHelper {

    private static final String TAG = PageHelper.class.getSimpleName();

    /**
     * Rows asked for per page.
     */
    public static int defaultPageSize = 20;
    /**
     * Cleared while a favourite request is on its way.
     */
    public static boolean enabled = true;
    /**
     * Whether the app was in front when the last push arrived.
     */
    public static boolean forceRefresh;
    /**
     * Hand-off of the QQ login result: the access token and the open id.
     */
    public static String extraData;
    public static String pendingType;

    /**
     * The single loading dialog shared by all callers, so a dismiss from any screen closes the
     * dialog another screen showed.
     */
    private static LoadingDialog sLoadingDialog;

    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * True when logged in; otherwise opens the login dialog and returns false.
     */
    public static boolean requireLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        LoginDialogLauncher.launchLoginDialog();
        return false;
    }

    /**
     * Pages needed for total rows at pageSize rows each, e.g. ("45", "20") gives 3. 0 when either
     * is not a positive number.
     */
    public static int calculatePageNum(String total, String pageSize) {
        try {
            // A string that does not parse, null included, lands in the catch and gives 0.
            int totalNum = Integer.parseInt(total);
            int size = Integer.parseInt(pageSize);
            if (totalNum <= 0 || size <= 0) {
                return 0;
            }
            // Ceiling division in integers: (45 + 20 - 1) / 20 = 64 / 20 = 3, while exactly 40
            // rows gives 59 / 20 = 2.
            return (totalNum + size - 1) / size;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNumeric(String str) {
        // Digits only, so "-3" and "1.5" give false, as does null or an empty string.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * The channel named by the manifest meta-data UMENG_CHANNEL; "" when it is absent.
     */
    public static String getChannelName(Context context) {
        String channel = "";
        try {
            // Any lookup failure is logged and leaves the default in place.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.getString("UMENG_CHANNEL") != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
        return channel;
    }

    public static String getSexName(String sex) {
        // Any other value, null included, is returned unchanged.
        if ("MALE".equals(sex)) {
            return "男";
        } else if ("FEMALE".equals(sex)) {
            return "女";
        }
        return sex;
    }

    public static String getLiveStatusText(String castStatus) {
        // Statuses other than these three, null included, come back as given, so the caller shows
        // the raw value.
        if ("WAITING".equals(castStatus)) {
            return "即将开始";
        } else if ("CASTING".equals(castStatus)) {
            return "直播中";
        } else if ("ENDED".equals(castStatus)) {
            return "已结束";
        }
        return castStatus;
    }

    /**
     * Shows the buyer flag when a country is given and hides the image for none.
     */
    public static void setCountryFlag(String country, ImageView flagView) {
        if (TextUtils.isEmpty(country)) {
            flagView.setVisibility(View.GONE);
        } else {
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(R.drawable.flag_buyer);
        }
    }

    /**
     * The text with the drawable drawn in front of it.
     */
    public static Spanned buildImageHtml(final Context context, int drawableRes, String text) {
        // The drawable's resource id is written as the img source and parsed back in the
        // ImageGetter; the text is HTML-escaped so characters such as < stay literal and add no
        // tags.
        String html = "<img src='" + drawableRes + "'/> " + (text == null ? "" : TextUtils.htmlEncode(text));
        return Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Because the text is escaped, the only img tag is the one built above, so
                // parseInt always gets that resource id.
                Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
                // Without bounds the drawable has an empty size and the image span shows nothing.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
    }

    /**
     * Sets the list's height to that of all its rows, for a list inside a scroll view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built fresh through the adapter and measured with no size limit, so
            // this costs one getView per row.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 50 px and a 2 px divider give 150 + 2 * 2
        // = 154, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void showLoadingDialog(Context context) {
        toggleLoadingDialog(context, true);
    }

    public static void dismissLoadingDialog() {
        if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
            try {
                sLoadingDialog.dismiss();
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
        }
        // Cleared even when the dialog was not showing, so the next show always creates a new one.
        sLoadingDialog = null;
    }

    public static void toggleLoadingDialog(Context context, boolean show) {
        if (!show) {
            dismissLoadingDialog();
            return;
        }
        // A finishing activity gets no dialog; a context that is not an activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A dialog already showing is kept, so repeated show calls never stack dialogs and a
        // single dismiss closes it.
        if (sLoadingDialog == null || !sLoadingDialog.isShowing()) {
            sLoadingDialog = DialogFactory.createLoadingDialog(context);
            sLoadingDialog.show();
        }
    }

    /**
     * Broadcast that PushMsgClickReceiver handles when the notification is tapped.
     */
    public static Intent createPushClickIntent(Context context, String json) {
        Intent intent = new Intent(context, PushMsgClickReceiver.class);
        intent.putExtra("msg", json);
        return intent;
    }

    /**
     * The screen for a page type, as a push or banner names it: the id goes to the screen, and
     * title carries the page's title or web address.
     */
    public static Intent createIntentByType(Context context, String type, String id, String title) {
        // Matching is made case-blind by upper-casing; a null or unknown type opens
        // MainEntryActivity with no extras. Example: ("cast", "88", null) gives LiveDetailActivity
        // with CastID "88".
        String upperType = type == null ? "" : type.toUpperCase();
        Intent intent;
        if ("PRODUCT".equals(upperType)) {
            intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("ProductID", id);
        } else if ("WAP".equals(upperType)) {
            intent = new Intent(context, ComWebViewActivity.class);
            // For WAP the title argument carries the web address and id is not passed on.
            intent.putExtra("WAP", title);
        } else if ("LOGIN".equals(upperType)) {
            // LOGIN and REGISTER take no extras.
            intent = new Intent(context, LoginDialogActivity.class);
        } else if ("REGISTER".equals(upperType)) {
            intent = new Intent(context, RegPwdByPhoneActivity.class);
        } else if ("SELLER".equals(upperType)) {
            intent = new Intent(context, MallHomeActivity.class);
            intent.putExtra("buyer_id", id);
        } else if ("CAST".equals(upperType)) {
            intent = new Intent(context, LiveDetailActivity.class);
            intent.putExtra("CastID", id);
        } else if ("TAG".equals(upperType)) {
            intent = new Intent(context, SellerAllGoodsActivity.class);
            intent.putExtra("tag", id);
            intent.putExtra("title", title);
        } else if ("CATE".equals(upperType)) {
            intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("cagetoryID", id);
        } else if ("ORDER".equals(upperType)) {
            intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("EscrowID", id);
        } else {
            intent = new Intent(context, MainEntryActivity.class);
        }
        return intent;
    }

    public static void navigateByType(Context context, String type, String id, String title) {
        Intent intent = createIntentByType(context, type, id, title);
        // Starting an activity from a context that is not an activity, such as a receiver or the
        // application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * "ClassName{field=value, ...}" over the object's own instance fields.
     */
    public static String dumpFields(Object object) {
        StringBuilder builder = new StringBuilder(object.getClass().getSimpleName()).append('{');
        // Inherited fields are left out, and the order is whatever reflection returns, which is
        // not promised to be the declaration order.
        Field[] fields = object.getClass().getDeclaredFields();
        boolean first = true;
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Lets private fields be read; if a read still fails, the catch writes name=? so every
            // field still appears.
            field.setAccessible(true);
            // The separator goes before every field except the first, so there is no trailing
            // comma, as in Item{a=1, b=2}.
            if (!first) {
                builder.append(", ");
            }
            first = false;
            try {
                builder.append(field.getName()).append('=').append(field.get(object));
            } catch (IllegalAccessException e) {
                builder.append(field.getName()).append("=?");
            }
        }
        return builder.append('}').toString();
    }
}
