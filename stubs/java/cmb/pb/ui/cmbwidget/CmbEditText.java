/*
 * Stand-in for the CMB payment keyboard SDK (cmb.pb), which no registry serves; there is no secure
 * keyboard or bank here, so no payment is made.
 * The field the keyboard types into: an EditText with the flags and views its helpers reach
 * through its short-named members.
 */
package cmb.pb.ui.cmbwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class CmbEditText extends EditText {

    private boolean clearTouched;
    private boolean showingPassword;
    private View target;
    private CmbEditText focused;
    private boolean clearShown;

    public CmbEditText(Context context) {
        super(context);
    }

    public CmbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the clear icon at the right was touched. */
    public static void a(CmbEditText editText, boolean touched) {
        editText.clearTouched = touched;
    }

    public static boolean d(CmbEditText editText) {
        return editText.clearTouched;
    }

    /** Whether the password is shown. */
    public static void b(CmbEditText editText, boolean showing) {
        editText.showingPassword = showing;
    }

    public static boolean b(CmbEditText editText) {
        return editText.showingPassword;
    }

    /** The view a keyboard tap is passed on to. */
    public static void a(CmbEditText editText, View view) {
        editText.target = view;
    }

    public static View e(CmbEditText editText) {
        return editText.target;
    }

    /** The field that has the keyboard. */
    public static void a(CmbEditText editText, CmbEditText focused) {
        editText.focused = focused;
    }

    /** Puts the cursor at the end of the text. */
    public static void a(CmbEditText editText) {
        editText.setSelection(editText.length());
    }

    /** The clear icon at the right. */
    public static Drawable c(CmbEditText editText) {
        return editText.getCompoundDrawables()[2];
    }

    /** Shows the clear icon or not. */
    public void a(boolean show) {
        clearShown = show;
    }

    /** Clears the text. */
    public void b() {
        setText("");
    }

    /** Hides the password. */
    public void c() {
        showingPassword = false;
    }

    /** Lets the field go. */
    public void e() {
        focused = null;
    }
}
