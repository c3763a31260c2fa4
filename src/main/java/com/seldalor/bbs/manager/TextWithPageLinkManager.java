/*
 * Splits text carrying inline <at>…</at> mention tags and <a>…</a> link tags into ordered
 * sections, then renders them as a string or as a SpannableString with colored, clickable ranges.
 * parseSections finds each tag with a regex, records its offsets in the source, sorts by start
 * offset and fills the gaps with COMMON sections. Both public methods reparse, walk the sections
 * in order, may cut each display text to maxNums[0] characters plus "...", and record where each
 * lands in the joined display string. applyLinkSpans then spans those offsets, and a click hands
 * the section's scheme to PageLinkManager.
 */
package com.seldalor.bbs.manager;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextWithPageLinkManager {
    private static final String TAG = TextWithPageLinkManager.class.getSimpleName();

    /**
     * 解析出当前的内容, 并根据解析结果,装饰其中的特定字体
     * 需要对帖子的特定的字段进行 文字分片处理,  对其中特定的片断进行 处理
     * 1, 对 "<at[^<]*<\\/at>" 这类匹配的内容, 进行跳转 处理, 文字改 成 "@" 加名字;
     * 2, 对 "<a[^<]*<\\/a>" 类型匹配的内容, 按照约定的格式进行展现 和 超链接操作;
     *
     */
    private ArrayList<TextSectionEntity> parseSections(final TextView contentView, SpannableString spannableString, int... maxNums) {
        // Returns null only when neither source has text. Otherwise it returns a list sorted by
        // start offset, whose matched and gap sections cover the text, or one COMMON section for
        // all of it when no tag matches. maxNums is not read here.
        ArrayList<TextSectionEntity> mTextSectionEntitys = null;

        // A non-null spannableString wins, and in that case contentView is not touched here.
        if (spannableString == null && contentView.getText() == null) {
            // do nothing
            return mTextSectionEntitys;
        }

        mTextSectionEntitys = new ArrayList<TextSectionEntity>();

        String contentTxt = spannableString != null ? spannableString.toString() : contentView.getText().toString();

        // Matches "<at" up to the first "</at>" with no '<' between. Example: in "hi <at
        // MemberID='7'>Tom</at>!" it covers offsets 3 to 28, end exclusive.
        Pattern p2 = Pattern.compile("<at[^<]*<\\/at>");
        Matcher m2 = p2.matcher(contentTxt);
        /**
         * 将 匹配当前的匹配段落的信息, 并将其分割, 保存, 之后的 特殊处理
         */
        while (m2.find()) {
            int start = m2.start();
            int end = m2.end();
            String matchText = m2.group();
            DebugLog.d(TAG, "start " + start + " end " + end + " : " + matchText);

            String name = "";
            String scheme = "";
            Pattern p = Pattern.compile("<at MemberID=.+?([^>]+)' Scheme=.+?([^>]+)'>(.+?)</at>");
            Matcher m = p.matcher(matchText);
            if (m.find()) {
                name = m.group(3);
                scheme = m.group(2);
            } else {
                // Without Scheme only the name is read. If neither form matches, the section
                // displays just "@" with an empty scheme.
                p = Pattern.compile("<at MemberID=.+?([^>]+)'>(.+?)</at>");
                m = p.matcher(matchText);
                if (m.find()) {
                    name = m.group(2);
                }
            }

            TextSectionEntity textSectionEntity = new TextSectionEntity();
            textSectionEntity.startIndex = start;
            textSectionEntity.endIndex = end;
            textSectionEntity.originalText = matchText;
            // Offsets stay those of the raw tag in the source; the display offsets are set later
            // by the callers.
            textSectionEntity.displayText = "@" + name;
            textSectionEntity.scheme = scheme;
            textSectionEntity.type = TextSectionType.AT;
            mTextSectionEntitys.add(textSectionEntity);
        }


        //2, <a[^<]*<\\/a>
        Pattern p3 = Pattern.compile("<a[^<]*<\\/a>");
        // An <at> tag never matches here, since [^<]* cannot pass a '<' and "</at>" is not "</a>".
        Matcher m3 = p3.matcher(contentTxt);
        while (m3.find()) {
            int start = m3.start();
            int end = m3.end();
            String matchText = m3.group();
            DebugLog.d(TAG, "start " + start + " end " + end + " : " + matchText);

            String name = "";
            String scheme = "";
            // Group 2 is the link text and group 1 the scheme; a tag not in this form displays as
            // an empty string.
            Pattern p = Pattern.compile("<a Scheme=.+?([^>]+)'>(.+?)</a>");
            Matcher m = p.matcher(matchText);
            if (m.find()) {
                name = m.group(2);
                scheme = m.group(1);
            }

            TextSectionEntity textSectionEntity = new TextSectionEntity();
            textSectionEntity.startIndex = start;
            textSectionEntity.endIndex = end;
            textSectionEntity.originalText = matchText;
            textSectionEntity.displayText = name;
            textSectionEntity.scheme = scheme;
            textSectionEntity.type = TextSectionType.SCHEME;
            mTextSectionEntitys.add(textSectionEntity);
        }

        // 按照文字的起始 位置进行排序
        Collections.sort(mTextSectionEntitys);

        // 将 不在文字范围内的, 处理成 普通 的文字格式的内容, 保证 顺序 的正常
        ArrayList<TextSectionEntity> mCommonTextSections = new ArrayList<TextSectionEntity>();
        if (mTextSectionEntitys.isEmpty()) {// 没有匹配的段落时, 整段作为普通文字
            TextSectionEntity textSectionEntity = new TextSectionEntity();
            textSectionEntity.startIndex = 0;
            textSectionEntity.endIndex = contentTxt.length();
            textSectionEntity.spanStart = 0;
            textSectionEntity.displayText = contentTxt;
            textSectionEntity.spanEnd = contentTxt.length();
            textSectionEntity.scheme = null;
            textSectionEntity.type = TextSectionType.COMMON;
            textSectionEntity.originalText = contentTxt;
            mTextSectionEntitys.add(textSectionEntity);
        } else {
            // startIndex holds the end of the previous match, and each gap is the source text from
            // there to the next match's start. A gap is made only when that start is later, so a
            // match at 0 or two touching matches add no empty section. In the example the gap is
            // "hi " (0 to 3).
            int startIndex = 0;
            TextSectionEntity lastHandledTextSectionEntity = null;
            for (int i = 0; i < mTextSectionEntitys.size(); i++) {
                int tIndex = mTextSectionEntitys.get(i).startIndex;
                lastHandledTextSectionEntity = mTextSectionEntitys.get(i);
                // 只处理起始位置在文字范围内的段落之前的普通文字
                if (tIndex > startIndex && tIndex < contentTxt.length() + 1) {
                    TextSectionEntity textSectionEntity = new TextSectionEntity();
                    textSectionEntity.startIndex = startIndex;
                    // The stored offsets of gap sections only drive sorting; a gap starts at the
                    // previous match's end, so it sorts between its neighbours.
                    textSectionEntity.endIndex = tIndex - 1;
                    String tempText = contentTxt.substring(startIndex, tIndex);
                    textSectionEntity.originalText = tempText;
                    textSectionEntity.displayText = tempText;
                    textSectionEntity.scheme = null;
                    textSectionEntity.type = TextSectionType.COMMON;

                    mCommonTextSections.add(textSectionEntity);
                }

                startIndex = mTextSectionEntitys.get(i).endIndex;
            }

            // Text after the last match becomes a final section: in the example, 28 < 29 gives
            // "!". Its startIndex, one past that end, sorts it last.
            if (lastHandledTextSectionEntity != null && lastHandledTextSectionEntity.endIndex < contentTxt.length()) {
                TextSectionEntity textSectionEntity = new TextSectionEntity();
                textSectionEntity.startIndex = lastHandledTextSectionEntity.endIndex + 1;
                textSectionEntity.endIndex = contentTxt.length() - 1;
                String tempText = contentTxt.substring(startIndex, contentTxt.length());
                textSectionEntity.originalText = tempText;
                textSectionEntity.displayText = tempText;
                textSectionEntity.scheme = null;
                textSectionEntity.type = TextSectionType.COMMON;

                mCommonTextSections.add(textSectionEntity);
            }

            mTextSectionEntitys.addAll(mCommonTextSections);// 合并两个数组, 然后再 按照 起始位置, 进行排序
            Collections.sort(mTextSectionEntitys);
        }
        return mTextSectionEntitys;
    }

    /**
     * Joins the sections with COMMON text as shown but AT and SCHEME sections as their raw markup.
     * sBuiler tracks the displayed length, which decides when to stop.
     */
    public String getPlainText(final TextView contentView, SpannableString spannableString, int... maxNums) {
        ArrayList<TextSectionEntity> mTextSectionEntitys = parseSections(contentView, spannableString, maxNums);
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder sBuiler = new StringBuilder();
        int maxNum = 0;
        // A missing, zero or negative maxNums[0] becomes 0, meaning no limit.
        if (maxNums != null && maxNums.length > 0) {
            maxNum = maxNums[0];
            if (maxNum < 1) {
                maxNum = 0;
            }
        }

        for (TextSectionEntity textSectionEntity : mTextSectionEntitys) {

            // Each section is cut on its own: with maxNum 5, "hello world" becomes "hello...", the
            // display length 8 reaches 5 and the loop stops.
            if (textSectionEntity.displayText.length() > maxNum && maxNum > 0) {
                textSectionEntity.displayText = textSectionEntity.displayText.substring(0, maxNum);
                textSectionEntity.displayText += "...";
            }

            sBuiler.append(textSectionEntity.displayText);
            // The text was just appended, so its last occurrence starts where the append began.
            textSectionEntity.spanStart = sBuiler.lastIndexOf(textSectionEntity.displayText);
            textSectionEntity.spanEnd = textSectionEntity.spanStart + textSectionEntity.displayText.length();

            if (textSectionEntity.type == TextSectionType.COMMON) {
                stringBuilder.append(textSectionEntity.displayText);
            } else {
                stringBuilder.append(textSectionEntity.originalText);
            }

            // Example with maxNum 5, "hi " then "@Tom": the display reaches 7 after the second
            // section, so the result is "hi " plus the raw <at> tag.
            if (maxNum > 0) {
                if (sBuiler.toString().length() >= maxNum) {
                    break;
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a new SpannableString from the display text, so spans already on spannableString are
     * not kept. contentView must be non-null, as it supplies the colors and receives the result.
     */
    public SpannableString applyLinkSpans(final TextView contentView, SpannableString spannableString, int... maxNums) {
        ArrayList<TextSectionEntity> mTextSectionEntitys = parseSections(contentView, spannableString, maxNums);

        StringBuilder sBuiler = new StringBuilder();
        int maxNum = 0;
        if (maxNums != null && maxNums.length > 0) {
            maxNum = maxNums[0];
            if (maxNum < 1) {
                maxNum = 0;
            }
        }

        int maxSectionNum = 0;// maxNum限制的时候的, textviewsection的最大数量

        // 第一次,修正起始位置信息
        for (TextSectionEntity textSectionEntity : mTextSectionEntitys) {

            if (textSectionEntity.displayText.length() > maxNum && maxNum > 0) {
                textSectionEntity.displayText = textSectionEntity.displayText.substring(0, maxNum);
                textSectionEntity.displayText += "...";
            }

            sBuiler.append(textSectionEntity.displayText);
            // Counts the sections this pass gave display offsets; with no limit it equals the list
            // size.
            maxSectionNum++;
            textSectionEntity.spanStart = sBuiler.lastIndexOf(textSectionEntity.displayText);
            textSectionEntity.spanEnd = textSectionEntity.spanStart + textSectionEntity.displayText.length();

            if (maxNum > 0) {
                if (sBuiler.toString().length() >= maxNum) {
                    break;
                }
            }
        }

        SpannableString finalSpannableStr = SpannableString.valueOf(sBuiler.toString());

        int i = 0;
        for (TextSectionEntity textSectionEntity : mTextSectionEntitys) {
            // n, 按照 类型 ,和指定的 样式, 进行处理, 相关的 样式的 设计 和 点击的操作 实现
            if (textSectionEntity.type == TextSectionType.AT || textSectionEntity.type == TextSectionType.SCHEME) {
                // Only AT and SCHEME sections get spans, colored R.color.at_color and R.color.blue
                // respectively.
                int color = 0;
                if (textSectionEntity.type == TextSectionType.AT) {
                    color = contentView.getContext().getResources().getColor(R.color.at_color);
                } else {
                    color = contentView.getContext().getResources().getColor(R.color.blue);
                }
                final int finalColor = color;
                final String scheme = textSectionEntity.scheme;
                finalSpannableStr.setSpan(new ForegroundColorSpan(finalColor), textSectionEntity.spanStart, textSectionEntity.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalSpannableStr.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link color and underline; the next two calls
                        // replace them with the section color and no underline.
                        super.updateDrawState(ds);
                        ds.setColor(finalColor);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        // 点击后按 scheme 进行链接跳转
                        PageLinkManager.getInstance().openPageLink(contentView.getContext(), scheme);
                    }
                }, textSectionEntity.spanStart, textSectionEntity.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Sections past the truncation point still hold span offsets of 0, so the loop stops
            // before reaching them.
            if (maxSectionNum > 0) {
                if (++i == maxSectionNum) {
                    break;
                }
            }
        }
        contentView.setText(finalSpannableStr);
        return finalSpannableStr;
    }

    /**
     * Compared by source offsets only. compareTo orders by startIndex and returns 0 on ties, so
     * Collections.sort keeps their prior order. equals checks both offsets and hashCode multiplies
     * them, so equal sections share a hash.
     */
    class TextSectionEntity implements Comparable {

        protected int startIndex;
        protected int endIndex;
        /**
         * Offsets in the joined display string; startIndex and endIndex above are offsets in the
         * source.
         */
        protected int spanStart;
        protected int spanEnd;
        protected TextSectionType type;
        protected String originalText;
        /**
         * May be cut to maxNum characters plus "..."; originalText keeps the raw tag or gap text.
         */
        protected String displayText;
        /**
         * Passed to PageLinkManager on click. It is empty when a tag lacks one and null for COMMON
         * sections.
         */
        protected String scheme;

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof TextSectionEntity) {
                TextSectionEntity tempTextSectionEntity = (TextSectionEntity) o;
                return (tempTextSectionEntity.startIndex == startIndex && tempTextSectionEntity.endIndex == endIndex);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return startIndex * endIndex;
        }

        @Override
        public int compareTo(Object o) {
            if (o == null) {
                return -1;
            } else if (o instanceof TextSectionEntity) {
                TextSectionEntity tempTextSectionEntity = (TextSectionEntity) o;
                return startIndex < tempTextSectionEntity.startIndex ? -1 : (startIndex == tempTextSectionEntity.startIndex ? 0 : 1);
            } else {
                return -1;
            }
        }
    }

    /**
     * AT marks mention tags, SCHEME marks link tags and COMMON marks the plain text between them.
     */
    public enum TextSectionType {
        AT, SCHEME, COMMON
    }

}
