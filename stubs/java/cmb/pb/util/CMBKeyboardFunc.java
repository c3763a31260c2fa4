/*
 * Stand-in for the CMB payment keyboard SDK (cmb.pb), which no registry serves; there is no secure
 * keyboard or bank here, so no payment is made.
 * The keyboard's link to the bank's payment page. HandleUrlCall takes none of the page's calls,
 * so the page loads as a plain page. The short-named members hold the keyboard's state for its
 * helpers.
 */
package cmb.pb.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.activity.PositionListener;

public class CMBKeyboardFunc {

    private static final String TAG = "CMBKeyboardFunc";

    /** Signalled when the keyboard should open. */
    public Handler a;

    private final Activity activity;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private PositionListener positionListener;
    private Handler keyHandler;
    private Object keyboardWindow;
    private View keyboardView;
    private int keyboardHeight;
    private int scroll;
    private int inputBottom;
    private int scrollNeeded;
    private boolean skipNextKey;
    private String typing = "NO";
    private String text = "";
    private boolean encrypt;
    private String key = "";
    private String callback = "";
    private String state = "NO";

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (keyboardView != null) {
                keyboardView.scrollTo(0, scroll);
            }
        }
    };

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    /** Whether the keyboard takes this call of the page: never, as there is no keyboard here. */
    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }

    public static String a() {
        return TAG;
    }

    public static View a(CMBKeyboardFunc func) {
        return func.keyboardView;
    }

    public static void a(CMBKeyboardFunc func, PositionListener listener) {
        func.positionListener = listener;
    }

    public static PositionListener h(CMBKeyboardFunc func) {
        return func.positionListener;
    }

    public static void a(CMBKeyboardFunc func, Handler handler) {
        func.keyHandler = handler;
    }

    public static Handler i(CMBKeyboardFunc func) {
        return func.keyHandler;
    }

    /** The keyboard window, or null when it is closed. */
    public static void a(CMBKeyboardFunc func, Object window) {
        func.keyboardWindow = window;
    }

    public static void a(CMBKeyboardFunc func, int height) {
        func.keyboardHeight = height;
    }

    public static int b(CMBKeyboardFunc func) {
        return func.keyboardHeight;
    }

    public static void b(CMBKeyboardFunc func, int scroll) {
        func.scroll = scroll;
    }

    public static int c(CMBKeyboardFunc func) {
        return func.inputBottom;
    }

    public static int d(CMBKeyboardFunc func) {
        return func.scrollNeeded;
    }

    public static Handler e(CMBKeyboardFunc func) {
        return func.uiHandler;
    }

    public static Runnable f(CMBKeyboardFunc func) {
        return func.scrollTask;
    }

    public static Activity g(CMBKeyboardFunc func) {
        return func.activity;
    }

    public static Activity j(CMBKeyboardFunc func) {
        return func.activity;
    }

    /** Whether the next key is to be dropped. */
    public static void a(CMBKeyboardFunc func, boolean skip) {
        func.skipNextKey = skip;
    }

    public static boolean k(CMBKeyboardFunc func) {
        return func.skipNextKey;
    }

    /** "YES" while typing. */
    public static void a(CMBKeyboardFunc func, String typing) {
        func.typing = typing;
    }

    public static String p(CMBKeyboardFunc func) {
        return func.state;
    }

    /** The text typed. */
    public static void b(CMBKeyboardFunc func, String text) {
        func.text = text;
    }

    public static String l(CMBKeyboardFunc func) {
        return func.text;
    }

    public static boolean m(CMBKeyboardFunc func) {
        return func.encrypt;
    }

    public static String n(CMBKeyboardFunc func) {
        return func.key;
    }

    public static String o(CMBKeyboardFunc func) {
        return func.callback;
    }

    /** The answer to the page: the text, its length and whether typing is finished ("YES"/"NO"). */
    public static String a(CMBKeyboardFunc func, String text, int length, String finished) {
        func.state = finished;
        return "{\"text\":\"" + text + "\",\"length\":" + length + ",\"finished\":\"" + finished + "\"}";
    }

    /** Sends the answer to the page's callback; no keyboard call of a page is taken here. */
    public static void a(CMBKeyboardFunc func, boolean success, String callback, String answer) {
    }
}
