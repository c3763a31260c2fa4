/*
 * Walks a view tree depth first and skips any view that is not VISIBLE, together with its whole
 * subtree. texts() starts from the window's decor view and joins every non-empty TextView text in
 * brackets, including Buttons and EditTexts. withText() returns the first exact match in the same
 * walk order.
 */
package com.seldalor.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reads a screen as a user sees it: the texts of its visible views, and a view by its text. */
public final class Views {

    private Views() {
    }

    /** The visible texts of the activity's window, each in brackets. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The first visible view showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        // A view that is invisible or gone ends the search of its branch, so labels inside hidden
        // containers are never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a label that only contains the text does not
        // match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The brackets let a check such as contains("[Tea of E1]") match
        // a whole label in output like "[Tea of E1][¥ 60.00]".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
