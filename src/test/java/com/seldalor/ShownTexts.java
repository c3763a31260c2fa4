/*
 * The text collector and click both walk the view tree depth first, skipping any view that is not
 * VISIBLE along with everything under it. Each collected text is followed by '|', as in A|B|, so a
 * test can search for X| to match one whole text rather than part of a longer one.
 */
package com.seldalor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

/** The texts a screen shows: each visible TextView's text, in layout order, joined by '|'. */
public final class ShownTexts {

    private ShownTexts() {
    }

    public static String of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static String of(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Taps the shown view whose text is the given one: its nearest clickable parent, or the list
     * row that holds it; false when none shows it.
     */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text toward the root until it reaches a view with a click
        // listener.
        while (view != null && !view.hasOnClickListeners()) {
            // Reaching a list first means the current view is one of its rows, which is tapped
            // through performItemClick so the list's item listener runs.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
            // Above the decor view the parent is not a View, so the climb ends and click returns
            // false.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals also matches styled text, as long as its characters equal the given
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
