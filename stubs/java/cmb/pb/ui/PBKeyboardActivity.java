/*
 * Stand-in for the CMB payment keyboard SDK (cmb.pb), which no registry serves; there is no secure
 * keyboard or bank here, so no payment is made.
 * The keyboard screen, with the state the keyboard's helpers reach through its short-named
 * members: the position listener and handler it reports to, the view last touched, and the
 * shown instance.
 */
package cmb.pb.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.seldalor.activity.PositionListener;

public class PBKeyboardActivity extends Activity {

    private static PositionListener positionListener;
    private static Handler keyHandler;
    private static PBKeyboardActivity current;
    private static int topOffset;
    private View touched;

    public static void a(PositionListener listener) {
        positionListener = listener;
    }

    public static void a(Handler handler) {
        keyHandler = handler;
    }

    /** Closes the keyboard screen. */
    public static void a(PBKeyboardActivity activity) {
        activity.finish();
    }

    public static void a(PBKeyboardActivity activity, View view) {
        activity.touched = view;
    }

    /** The keyboard screen shown, or null. */
    public static PBKeyboardActivity c() {
        return current;
    }

    /** How far below the screen's top the keyboard screen starts. */
    public static int d() {
        return topOffset;
    }

    /** Clears what was typed; nothing is kept here. */
    public void b() {
        touched = null;
    }
}
