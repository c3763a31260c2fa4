/*
 * Renders a post's text as one clickable TextView: the content, cut to contentLength characters
 * when longer, followed by either a link label or a live label. refreshContent records which parts
 * are present as flag bits and builds the string. It then lets TextWithPageLinkManager add its
 * link spans, and lays its own spans over ranges measured from the end of the text. Taps on the
 * content go to the info click listener, and a long press offers to copy the text.
 * setContentLength only takes effect on the next bindItem.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.TextCopyHandler;
import com.seldalor.activity.PageLinkSpan;
import com.seldalor.activity.LinkMovementFactory;
import com.seldalor.activity.LiveLinkSpan;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.manager.TextWithPageLinkManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @see com.seldalor.bbs.item.view.section.BbsImgsContainerView
 */
public class BbsInfoView extends LinearLayout {
    @ViewInject(R.id.infoTv)
    public TextView infoTv;
    OnInfoClickListener infoClickListener;
    private BbsItem bbsItem;
    private TextCopyHandler textCopier;
    /**
     * Maximum content length before truncation; zero or less disables truncation.
     */
    private int contentLength = 100;

    public BbsInfoView(Context context, AttributeSet atts) {
        super(context, atts);
        initView();
    }

    public BbsInfoView(Context context) {
        this(context, null);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.bbs_item_info_view, this);
        ViewUtils.inject(this);
        setListeners();
    }

    /**
     * A null item is ignored and the previous text stays.
     */
    public void bindItem(BbsItem item) {
        if (item != null) {
            this.bbsItem = item;
            refreshContent();
        }
    }

    public void setContentLength(int length) {
        this.contentLength = length;
    }

    private void refreshContent() {
        String content = bbsItem.getContent();
        String link = bbsItem.getLink();

        // Bit 0x2 marks content, 0x4 a link and 0x8 a live entry. Because of the else-if below,
        // the link and live bits are never both set.
        int i = 0;
        StringBuffer infoBuffer = new StringBuffer();
        int linkLength = 0;
        if (!TextUtils.isEmpty(content)) {
            if (contentLength > 0 && content.length() > contentLength) {
                content = new TextWithPageLinkManager().getPlainText(infoTv, new SpannableString(content),
                        contentLength).toString();
            }
            infoBuffer.append(content);
            i |= 0x00000002;
        }
        if (!TextUtils.isEmpty(link)) {
            link = " 【点击查看】";
            infoBuffer.append("  " + link);
            // linkLength counts the two-space separator plus the label, so the content span stops
            // before the separator.
            linkLength = ("  " + link).length();
            i |= 0x00000004;
        } else if (bbsItem.isLive()) {
            link = " 【查看直播】";
            infoBuffer.append("  " + link);
            i |= 0x00000008;
            linkLength = ("  " + link).length();
        }

        SpannableString span = new TextWithPageLinkManager().applyLinkSpans(infoTv, new SpannableString(infoBuffer));

        if ((i & 0x00000002) == 0x00000002) {
            PageLinkSpan clickSpan = new PageLinkSpan(getContext(), content, null) {
                @Override
                public void onClick(View widget) {
                    if (infoClickListener != null) {
                        infoClickListener.onClick();
                    }
                }
            };
            // When a link or live bit is also set, the later setMovementMethod call replaces this
            // one.
            infoTv.setMovementMethod(LinkMovementFactory.createPageMovement());
            span.setSpan(clickSpan, 0, span.length() - linkLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((i & 0x00000004) == 0x00000004) {
            infoTv.setMovementMethod(LinkMovementFactory.createLinkMovement());
            // The label spans cover only the label, without the separator. With 5 content
            // characters and the 7-character label, the text is 14 long: the content span covers 0
            // to 5 and the label spans cover 7 to 14.
            span.setSpan(new PageLinkSpan(getContext(), bbsItem.getLink(), "#0000"),
                    span.length() - link.length(), span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The ImageSpan over the same range draws the drawable in place of the label's
            // characters.
            span.setSpan(new ImageSpan(getContext(), R.drawable.link_default, ImageSpan.ALIGN_BASELINE),
                    span.length() - link.length(), span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if ((i & 0x00000008) == 0x00000008) {
            infoTv.setMovementMethod(LinkMovementFactory.createLinkMovement());
            // Live entries link by cast ID rather than by the item's URL.
            span.setSpan(new LiveLinkSpan(getContext(), bbsItem.getCastID(), "#0000"), span.length() - link.length(), span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ImageSpan(getContext(), R.drawable.link_live, ImageSpan.ALIGN_BASELINE),
                    span.length() - link.length(), span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        infoTv.setText(span);
    }

    private void setListeners() {
        //长按可复制
        infoTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copier is created on the first long press and then reused.
                if (null == textCopier) {
                    textCopier = new TextCopyHandler();
                }
                textCopier.showCopyOnlyMenu(getContext(), infoTv.getText().toString());
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        //普通的点击查看详情
        infoTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both ends are -1 only when nothing is selected. While a selection exists, a tap
                // clears it instead of reaching the listener.
                if (infoTv.getSelectionStart() == -1 && infoTv.getSelectionEnd() == -1) {
                    if (infoClickListener != null) {
                        infoClickListener.onClick();
                    }
                } else {
                    // 移除所有选中的文案
                    Selection.removeSelection((Spannable) infoTv.getText());
                }

            }
        });
    }

    public void setOnBbsInfoClickListener(OnInfoClickListener bbsInfoClickListener) {
        this.infoClickListener = bbsInfoClickListener;
    }

    public interface OnInfoClickListener {
        public void onClick();
    }
}
