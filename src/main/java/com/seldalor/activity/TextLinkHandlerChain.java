/*
 * Runs each handler in array order for both methods, feeding one handler's result into the next.
 */
package com.seldalor.activity;

import android.text.SpannableString;
import android.widget.TextView;

public class TextLinkHandlerChain implements TextLinkHandler {

    private TextLinkHandler[] handlers;

    /**
     * Default chain: mentions are handled before scheme tags.
     */
    public static TextLinkHandlerChain create() {
        TextLinkHandler[] handlers = new TextLinkHandler[]{
                new MentionSpanHelper(),
                new SchemeTextLinkHandler()
        };
        return new TextLinkHandlerChain(handlers);
    }

    /**
     * A null array makes both chained methods return their input unchanged.
     */
    public TextLinkHandlerChain(TextLinkHandler... handler) {
        this.handlers = handler;
    }

    @Override
    public SpannableString linkify(TextView textView, SpannableString spannable) {
        if (handlers != null) {
            for (TextLinkHandler handler : handlers) {
                // Each handler receives whatever the previous one returned, which may replace the
                // original spannable.
                spannable = handler.linkify(textView, spannable);
            }
        }
        return spannable;
    }

    @Override
    public String toDisplayText(String contentTxt) {
        if (handlers != null) {
            for (TextLinkHandler handler : handlers) {
                contentTxt = handler.toDisplayText(contentTxt);
            }
        }
        return contentTxt;
    }

    public int countLinks(String contentTxt) {
        return 0;
    }
}
