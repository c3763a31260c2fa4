/*
 * Draws inline <a Scheme='...'>name</a> markup in a TextView as a blue name, clickable outside
 * edit fields, and strips the same markup to plain names for display. The raw tags stay in the
 * underlying text, so indexes and length still count them.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.base.pagelink.PageLinkManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemeTextLinkHandler implements TextLinkHandler {
    private final static String TAG = SchemeTextLinkHandler.class.getSimpleName();

    /**
     * Returns null when the view or its context is missing. Otherwise it falls back to the view's
     * own text when no spannable is passed in.
     */
    @Override
    public SpannableString linkify(final TextView contentView, SpannableString spannable) {
        if (contentView == null || contentView.getContext() == null) {
            return null;
        }
        String contentTxt = contentView.getText().toString();
        Log.i(TAG, "contentTxt " + contentTxt);
        if (spannable == null) {
            spannable = new SpannableString(contentTxt);
        }
        spannable = applySpans(contentView, spannable);

        if (contentView instanceof EditText) {
            int selection = contentView.getSelectionStart();
            contentView.setText(spannable);
            ((EditText) contentView).setSelection(selection);//重新设置,否则正好是<a ...></a>,光标会跑到最前面
        } else {
            contentView.setText(spannable);
        }

        return spannable;
    }

    public SpannableString applySpans(final TextView contentView, SpannableString spannable) {
        if (contentView == null || contentView.getContext() == null) {
            return spannable;
        }
        if (spannable == null) {
            return spannable;
        }
        String contentTxt = spannable.toString();
        // <a Scheme='...'>name</a>
        Pattern p = Pattern.compile("<a[^<]*<\\/a>");
        Matcher m = p.matcher(contentTxt);
        while (m.find()) {
            final int start = m.start();
            final int end = m.end();
            String ms = m.group();
            Log.i(TAG, "start " + start + " end " + end + " : " + ms);
            String name = "";
            String scheme = "";
            Pattern v = Pattern.compile("<a Scheme=.+?([^>]+)'>(.+?)</a>");
            Matcher vM = v.matcher(ms);
            if (vM.find()) {
                name = vM.group(2);
                scheme = vM.group(1);
            }

            // Tags with a blank name get no span and show as raw text.
            if (name != null && name.trim().length() > 0) {
                String tempName = name;
                // truncate names longer than one line
                int rowNum = getMaxCharsPerLine(contentView);

                // Example: at 20 chars per line, a 25-char name keeps 16 chars plus ..., 19 in
                // all. Before layout the estimate is 0, so names stay whole.
                if (name.length() > rowNum && rowNum > 5) {
                    tempName = name.substring(0, rowNum - 4) + "...";
                }
                final String spanName = tempName;
                // Replaces the whole tag when drawn, taking the measured width of the name and
                // painting it in blue on the baseline.
                spannable.setSpan(new ReplacementSpan() {
                    @Override
                    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
                        return (int) paint.measureText(spanName, 0, spanName.length());
                    }

                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        paint.setColor(contentView.getContext().getResources().getColor(R.color.blue));
                        canvas.drawText(spanName, 0, spanName.length(), x, y, paint);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //输入框中不设置点击
                if (!(contentView instanceof EditText)) {
                    //如果Scheme为空,则不予处理
                    if (TextUtils.isEmpty(scheme)) {
                        // With no scheme, the name is still drawn blue but cannot be clicked.
                        continue;
                    }
                    //设置点击,否则无法获取点击事件
                    contentView.setMovementMethod(LinkMovementFactory.getInstance());
                    final String finalScheme = scheme;
                    // Covers the same range as the replacement, so a tap anywhere on the name
                    // opens the scheme.
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            PageLinkManager.getInstance().openPageLink(contentView.getContext(), finalScheme);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }


    /**
     * Divides the measured width by the int width of 'a', for example 600 / 15 = 40. It also sets
     * the view's paint color to pink_red.
     */
    private int getMaxCharsPerLine(final TextView contentView) {
        if (contentView == null) {
            return 0;
        }
        Context context = contentView.getContext();
        Paint paint = contentView.getPaint();
        paint.setColor(context.getResources().getColor(R.color.pink_red));
        float charWidth = paint.measureText("a");
        return contentView.getMeasuredWidth() / (int) charWidth;
    }

    /**
     * Repairs tags cut off at the edges of the string, then swaps each tag for its name. A bare <
     * becomes empty.
     */
    @Override
    public String toDisplayText(String contentTxt) {
        if (contentTxt == null) {
            return null;
        }
        if (contentTxt.startsWith("a Scheme='")) {
            contentTxt = "<" + contentTxt;
        } else if (contentTxt.endsWith("</a")) {
            contentTxt += ">";
        } else if (contentTxt.endsWith("<")) {
            if (contentTxt.length() == 1) {
                contentTxt = "";
            } else {
                contentTxt = contentTxt.substring(0, contentTxt.length() - 1);
            }
        }
        String copyedText = new String(contentTxt);
        // <a Scheme='...'>name</a>
        Pattern p = Pattern.compile("<a[^<]*<\\/a>");
        Matcher m = p.matcher(contentTxt);
        // String.replace swaps every copy of a tag at once; a tag that cannot be parsed becomes
        // empty.
        while (m.find()) {
            String ms = m.group();
            String name = extractName(ms);
            copyedText = copyedText.replace(ms, name);
        }
        return copyedText;
    }

    /**
     * Returns group 2 of the tag pattern, or an empty string for null or non-matching text.
     */
    public String extractName(String ms) {
        String name = "";
        if (ms != null) {
            Pattern v = Pattern.compile("<a Scheme=.+?([^>]+)'>(.+?)</a>");
            Matcher vM = v.matcher(ms);
            if (vM.find()) {
                name = vM.group(2);
            }
        }
        return name;
    }
}
