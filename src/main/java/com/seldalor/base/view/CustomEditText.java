/*
 * An EditText that rewrites clipboard text through TextLinkHandlerChain.toDisplayText whenever it
 * cuts, copies or pastes. For cut and copy, onTextContextMenuItem lets the framework do the work,
 * then reads the clipboard back, converts the text and stores the result as plain text. For paste,
 * it converts the clipboard text and inserts it itself. When JsonUtil.isMiuiRom reports true,
 * onCreateContextMenu adds its own paste, cut and copy items, which onMenuItemClick handles
 * against the whole field. getPrimaryClipText and setPrimaryClip both work through the system
 * clipboard service.
 */
package com.seldalor.base.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.EditText;

import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TextLinkHandlerChain;

public class CustomEditText extends EditText implements MenuItem.OnMenuItemClickListener {
    
    public CustomEditText(Context context) {
        super(context);
    }
    
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // The items use Android's standard ids, so both handlers can switch on the same values.
        // They are added before the framework fills the rest of the menu.
        if (JsonUtil.isMiuiRom()) {
            menu.add(0, android.R.id.paste, 0, R.string.paste)
                    .setOnMenuItemClickListener(this);
            menu.add(0, android.R.id.cut, 1, R.string.cut).setOnMenuItemClickListener(
                    this);
            menu.add(0, android.R.id.copy, 1, R.string.copy).setOnMenuItemClickListener(
                    this);
        }
        super.onCreateContextMenu(menu);
    }
    
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Stays false for paste, because the framework handler is not called in that case.
        boolean consumed = false;
        String commonText = "";
        
        switch (id) {
            case android.R.id.cut:
                // The framework writes the clip first, and the converted text then replaces it.
                consumed = super.onTextContextMenuItem(id);
                commonText = TextLinkHandlerChain.create().toDisplayText(
                        getPrimaryClipText());
                setPrimaryClip(ClipData.newPlainText(null, commonText));
                break;
            case android.R.id.copy:
                consumed = super.onTextContextMenuItem(id);
                commonText = TextLinkHandlerChain.create().toDisplayText(
                        getPrimaryClipText());
                setPrimaryClip(ClipData.newPlainText(null, commonText));
                break;
            case android.R.id.paste:
                // The converted text is stored back first, so the insert below reads the converted
                // version.
                commonText = TextLinkHandlerChain.create().toDisplayText(
                        getPrimaryClipText());
                setPrimaryClip(ClipData.newPlainText(null, commonText));
                // 粘贴效果
                int curIndex = getSelectionStart();
                // Inserts at the selection start without removing any selected text.
                getText().insert(curIndex, getPrimaryClipText());
                break;
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }
        return consumed;
    }
    
    private void setPrimaryClip(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        clipboard.getPrimaryClip();
    }
    
    /**
     * Returns the first clip item's text, or an empty string when there is no clip, no items, or
     * an item without text.
     */
    private String getPrimaryClipText() {
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        String s = "";
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            s = item.getText() == null ? "" : item.getText().toString();
        }
        return s;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The whole field is converted up front, whichever item was clicked.
        String commonText = TextLinkHandlerChain.create().toDisplayText(
                getText().toString());
        switch (item.getItemId()) {
            case android.R.id.cut:
                setPrimaryClip(ClipData.newPlainText(null, commonText));
                // Cut copies all the converted text and then empties the field, whatever the
                // selection.
                getText().delete(0, getText().toString().length());
                break;
            case android.R.id.copy:
                setPrimaryClip(ClipData.newPlainText(null, commonText));
                break;
            case android.R.id.paste:
                int curIndex = getSelectionStart();
                // Paste here inserts the clipboard text as it is, without converting it.
                getText().insert(curIndex, getPrimaryClipText());
                break;
        }
        
        // Returning false reports the click as not consumed.
        return false;
    }
    
}
