package com.seldalor.bbs.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.bbs.entity.TopicDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Displays a topic header: a circular avatar, a formatted name, and a description. When the layout
 * cuts the description off, it is shortened to end with "..." and a colored read-more label.
 * setTopicDetail reloads the avatar on every call but updates the name and description only when
 * they differ from the last bound detail. Each description change inflates a new description view.
 * appendReadMore waits for the TextView's layout if needed, then ellipsizeWithLabel trims
 * characters, measured with a Paint, until the label fits. Tapping the label restores the full
 * text with no line limit.
 */
public class TopicDetailView extends LinearLayout{
    @ViewInject(R.id.avatar)
    private ImageView avatarView;
    @ViewInject(R.id.topic_name)
    private TextView nameView;
    /**
     * Not injected; a new one is inflated into descContainer whenever the description changes.
     */
    private TextView descView;
    @ViewInject(R.id.name_desc_ll)
    private LinearLayout descContainer;
    /**
     * Last bound detail; the comparisons use its name and description to skip unchanged text.
     */
    private TopicDetail topicDetail;
    
    public TopicDetailView(Context context) {
        super(context);
        init(context);
    }
    
    public TopicDetailView(Context context,AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context != null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.topic_detail, this);
            ViewUtils.inject(this, rootView);
            setBackgroundResource(R.color.white);
        }
    }

    public void setTopicDetail(TopicDetail topicDetail) {
        if (topicDetail != null) {
            RequestManager.getImageRequest(getContext()).startImageRequest(topicDetail.getAvatar(), avatarView, ImageOptions.getAvatarCircleOption(getContext()));
            if (this.topicDetail == null || !this.topicDetail.getName().equals(topicDetail.getName())) {
                nameView.setText(String.format(getResources().getString(R.string.topic_name_formatter), topicDetail.getName()));
            }
            if (this.topicDetail == null || !this.topicDetail.getDescription().equals(topicDetail.getDescription())) {
                // The old description view is removed so that only one stays in the container.
                if (descView != null) {
                    descContainer.removeView(descView);
                }
                // With attachToRoot true, inflate returns the root, so descContainer keeps
                // pointing at the same container.
                descContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.topic_detail_desc, descContainer, true);
                descView = (TextView) descContainer.findViewById(R.id.topic_desc);
                descView.setText(topicDetail.getDescription());
                // The label is prefixed with a space and drawn at the description's text size.
                appendReadMore(descView, " "+getContext().getString(R.string.topic_desc_read_more), descView.getTextSize(), this.getContext().getResources().getColor(R.color.color_ff4d6a));
            }
            this.topicDetail = topicDetail;
        }
    }
    
    private void appendReadMore(final TextView textView,final String label, final float labelSize,final int labelColor) {
        if (textView != null) {
            // getLayout is null until the TextView has been laid out. In that case the work is
            // deferred to the next pre-draw pass, and the listener removes itself so it runs once.
            if (textView.getLayout() == null) {
                // 布局尚未完成时，等到绘制前再处理
                ViewTreeObserver vto = textView.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver obs = textView.getViewTreeObserver();
                        obs.removeOnPreDrawListener(this);
                        ellipsizeWithLabel(textView, label, labelSize, labelColor);
                        // Returning true lets that frame draw.
                        return true;
                    }
                });
            } else {
                ellipsizeWithLabel(textView, label, labelSize, labelColor);
            }
        }
    }

    private void ellipsizeWithLabel(final TextView textView, String label,float labelSize, final int labelColor) {
        // Acts only when the last visible line reports ellipsized characters, which requires an
        // ellipsize mode on the TextView.
        if (textView.getLayout().getEllipsisCount(textView.getLineCount() - 1) > 0) {
            // The line end minus one drops the last character of the last visible line from the
            // starting text.
            int end = textView.getLayout().getLineEnd(textView.getLineCount() - 1) - 1;
            String displayed = textView.getLayout().getText().subSequence(0, end).toString();
            // The width of the visible text is the budget. The loop drops one character per pass,
            // trimming whitespace, until text plus label fit in it. Example: a 600px budget and a
            // 90px label trim the text to at most 510px.
            int displayedWidth = measureTextWidth(displayed, textView.getTextSize());
            int labelWidth = measureTextWidth(label, labelSize);

            int finalDisplayedWidth;
            do {
                displayed = displayed.substring(0, displayed.length() - 1).toString().trim();
                finalDisplayedWidth = measureTextWidth(displayed, textView.getTextSize());
            } while (finalDisplayedWidth + labelWidth > displayedWidth);

            SpannableString finalString = new SpannableString(displayed + "..." + label);

            // The size, color and click spans cover only the label at the end of the string.
            int spannableStart = finalString.length() - (label.length());
            int spannableEnd = finalString.length();
            finalString.setSpan(new AbsoluteSizeSpan((int) labelSize), spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            finalString.setSpan(new ForegroundColorSpan(labelColor), spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Captured before replacing the text, so a tap on the label can restore it.
            final CharSequence originalText = textView.getText();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(labelColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    textView.setText(originalText);
                    textView.setEllipsize(null);
                    // Removing the ellipsize mode and line limit lets the restored text show in
                    // full.
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
            };

            finalString.setSpan(clickableSpan, spannableStart, spannableEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(finalString);
        }
    }

    /**
     * Uses a fresh Paint with only the text size set and returns the width of the text's bounds,
     * rounded up.
     */
    private int measureTextWidth(String text, float textSize) {
        Rect bounds = new Rect();

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);

        int width = (int) Math.ceil(bounds.width());
        return width;
    }
    
}
