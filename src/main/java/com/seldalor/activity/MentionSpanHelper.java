/*
 * Renders mention markup of the form <at MemberID='…'>name</at> inside text. In a TextView or
 * EditText, each mention is shown as an image of "@name", and in a plain TextView a mention that
 * carries a Scheme attribute is also made clickable. linkify feeds the view's text through
 * buildMentionSpans, which draws each name with createNameBitmap and lays image and click spans
 * over the markup range. The underlying characters stay unchanged. toDisplayText goes the other
 * way, turning each markup block into plain "@name" text through extractMentionName.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.base.pagelink.PageLinkManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionSpanHelper implements TextLinkHandler {
    private final static String TAG = MentionSpanHelper.class.getSimpleName();

    /**
     * Returns null when the view or its context is null. When no spannable is given, it builds one
     * from the view's current text. In an EditText the cursor position is read before setText and
     * restored after, because setText moves it.
     */
    @Override
    public SpannableString linkify(final TextView contentView,
                                             SpannableString spannableString) {
        if (contentView == null || contentView.getContext() == null) {
            return null;
        }

        String contentTxt = contentView.getText().toString();

        Log.i(TAG, "contentTxt " + contentTxt);
        if (spannableString == null) {
            spannableString = new SpannableString(contentTxt);
        }
        spannableString = buildMentionSpans(contentView, spannableString);

        if (contentView instanceof EditText) {
            int selection = contentView.getSelectionStart();
            contentView.setText(spannableString);
            ((EditText) contentView).setSelection(selection);
        } else {
            contentView.setText(spannableString);
        }

        return spannableString;

    }

    /**
     * Draws with the view's own Paint so the name uses the view's font size; the colour set here
     * is applied to that same Paint object.
     */
    private Bitmap createNameBitmap(final TextView contentView, String name) {
        final Context context = contentView.getContext();
        Paint paint = contentView.getPaint();
        paint.setColor(context.getResources().getColor(R.color.pink_red));

        // Measured before any shortening below, so the bitmap width always matches the full name.
        float width = paint.measureText(name);

        float multiplier = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            multiplier = contentView.getLineSpacingMultiplier();
        }

        float height = contentView.getLineHeight();

        if (contentView != null && contentView.getMeasuredWidth() > 0
                && contentView.getMeasuredWidth() < width) {
            // Estimates how many characters fit on one line from the average character width.
            // Example: a 30-character name measuring 600px gives 20px per character; with a 400px
            // view that is 20 characters, so the name is cut to its first 16 characters plus
            // "...". At 4 or fewer characters per line the name is left whole.
            int lineRowNum = contentView.getMeasuredWidth() / ((int) width / name.length());
            if (lineRowNum > 4) {
                name = name.substring(0, lineRowNum - 4);
                name += "...";
            }
        }

        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline sits one descent above the bottom of a single line height. Extra line
        // spacing lifts it further: with height 40 and multiplier 1.2, the extra 8px moves it up
        // to 40 minus descent minus 8.
        float baseLineY = height - fm.descent;
        float extraHeight = height * multiplier - height;
        if (extraHeight > 0) {
            baseLineY -= extraHeight;
        }

        Canvas canvas = new Canvas(bmp);
        canvas.drawText(name, 0, baseLineY - 1, paint);

        return bmp;
    }

    /**
     * Returns the input unchanged when the view, its context or the spannable is null.
     */
    public SpannableString buildMentionSpans(final TextView contentView,
                                             SpannableString spannableString) {
        if (contentView == null || contentView.getContext() == null
                || spannableString == null) {
            return spannableString;
        }

        final String contentTxt = spannableString.toString();
        // Matches from "<at" to the first "</at>" with no '<' in between, so each match is one
        // opening tag plus its name.
        Pattern p = Pattern.compile("<at[^<]*<\\/at>");
        Matcher m = p.matcher(contentTxt);

        int start = 0, end = 0;
        String ms;

        while (m.find()) {
            start = m.start();
            end = m.end();
            ms = m.group();
            Log.i(TAG, "start " + start + " end " + end + " : " + ms);

            String vTag = "";
            String vLink = "";
            // The form with a Scheme attribute yields the link in group 2 and the name in group 3.
            // The fallback form has no link and takes the name from group 2.
            Pattern vP = Pattern
                    .compile("<at MemberID=.+?([^>]+)' Scheme=.+?([^>]+)'>(.+?)</at>");
            Matcher vM = vP.matcher(ms);
            if (vM.find()) {
                vLink = vM.group(2);
                vTag = vM.group(3);
            } else {
                vP = Pattern.compile("<at MemberID=.+?([^>]+)'>(.+?)</at>");
                vM = vP.matcher(ms);
                if (vM.find()) {
                    vTag = vM.group(2);
                }
            }

            // A match without a usable name gets no span, so its raw markup stays visible.
            if (vTag == null || vTag.trim().length() <= 0) {
                continue;
            }

            vTag = "@" + vTag;

            // Only while editing, names longer than 15 characters (counting the '@') are cut to 14
            // characters plus "...".
            if (contentView instanceof EditText && vTag.length() > 15) {
                vTag = vTag.substring(0, 14) + "...";
            }

            final Bitmap bmp = createNameBitmap(contentView, vTag);

            // The image span covers the whole markup range, so the raw tag text is hidden but
            // still present in the spannable.
            spannableString.setSpan(new DynamicDrawableSpan(
                            DynamicDrawableSpan.ALIGN_BOTTOM) {
                        @Override
                        public Drawable getDrawable() {
                            BitmapDrawable drawable = new BitmapDrawable(contentView.getContext().getResources(),
                                    bmp);
                            drawable.setBounds(0, 0, bmp.getWidth(),
                                    bmp.getHeight());
                            return drawable;
                        }
                    }, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Click handling is added only in a non-editable view and only when a link was found;
            // the movement method is needed for ClickableSpan to receive taps.
            if (!(contentView instanceof EditText) && !TextUtils.isEmpty(vLink)) {
                contentView.setMovementMethod(LinkMovementFactory
                        .createMovementMethod());
                final String finalVLink = vLink;
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PageLinkManager.getInstance().openPageLink(contentView.getContext(), finalVLink);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    @Override
    public String toDisplayText(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("at MemberID='")) {
            text = "<" + text;
        } else if (text.endsWith("</at")) {
            text += ">";
        } else if (text.endsWith("<")) {
            if (text.length() == 1) {
                text = "";
            } else {
                text = text.substring(0, text.length() - 1);
            }
        }
        // Replacements go into a copy while the matcher scans the unmodified text. String.replace
        // also rewrites every identical repeat of the same block.
        String copyedText = new String(text);
        Pattern p = Pattern.compile("<at[^<]*<\\/at>");
        Matcher m = p.matcher(text);

        String ms, name;

        while (m.find()) {
            ms = m.group();
            name = extractMentionName(ms);
            copyedText = copyedText.replace(ms, name);
        }

        return copyedText;
    }

    /**
     * Uses the same two patterns as buildMentionSpans. Returns "@" plus the name, or "" when ms is
     * null or neither pattern matches; in toDisplayText that "" erases such a block.
     */
    public String extractMentionName(final String ms) {
        String vTag = "";
        if (ms != null) {
            Pattern vP;
            Matcher vM;
            vP = Pattern.compile("<at MemberID=.+?([^>]+)' Scheme=.+?([^>]+)'>(.+?)</at>");
            vM = vP.matcher(ms);
            if (vM.find()) {
                vTag = vM.group(3);
            } else {
                vP = Pattern.compile("<at MemberID=.+?([^>]+)'>(.+?)</at>");
                vM = vP.matcher(ms);
                if (vM.find()) {
                    vTag = vM.group(2);
                }
            }
        }
        if (!TextUtils.isEmpty(vTag)) {
            vTag = "@" + vTag;
        }

        return vTag;
    }

}
