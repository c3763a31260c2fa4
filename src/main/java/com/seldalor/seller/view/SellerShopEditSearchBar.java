/*
 * A search row with an input field, a clear icon, a search button and a back image, reporting
 * searches and back taps to one callback. The constructor inflates the layout, injects the views,
 * and only then wires the field's listeners. A search can come from the keyboard's search action
 * or from the button. Both skip empty text and, when a callback is set, pass the text, hide the
 * cursor and close the soft keyboard. Focus drives the keyboard: gaining focus opens it, and
 * losing focus clears the text and closes it.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SellerShopEditSearchBar extends LinearLayout {
    private static final String TAG = SellerShopEditSearchBar.class.getSimpleName();
    @ViewInject(R.id.etSearch)
    public EditText searchEditText;
    @ViewInject(R.id.ivDelete)
    public ImageView deleteIcon;
    @ViewInject(R.id.searchBtn)
    private Button searchButton;
    private SearchCallback listener;

    /**
     * Kept from the constructor for the UIUtil keyboard calls. showKeyboard uses getContext()
     * instead, which returns the same context that was passed to the super constructor.
     */
    private Context context;

    public interface SearchCallback {
        void onSearch(String keyword);

        void onBackClick();
    }

    public SellerShopEditSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }


    public SellerShopEditSearchBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Order matters here, because bindListeners dereferences the injected fields, which stay null
     * until ViewUtils.inject has run.
     */
    private void init() {
        View view = inflate(context, R.layout.layout_seller_shop_edit_search_bar, this);
        ViewUtils.inject(view);
        bindListeners();
    }

    @OnClick(R.id.backImg)
    public void handleBackIconClick(View view) {
        if (listener != null) {
            listener.onBackClick();
        }

    }

    private void bindListeners() {
        // Losing focus calls hideKeyboard, which also empties the field, so typed text is
        // discarded whenever focus moves away.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Accepts either the IME search action or a search key event. The event can be
                // null for editor actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    // Returning true consumes the action, so empty text just closes the keyboard.
                    // Non-empty text with no callback is also consumed, but nothing else happens.
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        UIUtil.hideSoftInput(context, searchEditText);
                        result = true;
                    } else {
                        if (listener != null) {
                            listener.onSearch(searchEditText.getText().toString());
                            searchEditText.setCursorVisible(false);
                            UIUtil.hideSoftInput(context, searchEditText);
                        }
                        result = true;
                    }
                }
                return result;
            }
        });


        // A touch brings back the cursor that was hidden after a search. Returning false lets the
        // field still handle the touch as usual.
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                return false;
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text requests the keyboard again and shows the clear icon, and
                // empty text hides the icon. setText also runs this watcher, so programmatic text
                // has the same effect.
                if (s.length() > 0) {
                    showKeyboard();
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs the watcher, which already sets the icon to GONE. The
                // explicit call sets the same state again.
                searchEditText.setText("");
                deleteIcon.setVisibility(GONE);

            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the keyboard-action path, except that empty text is ignored without
                // closing the keyboard.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    if (listener != null) {
                        listener.onSearch(searchEditText.getText().toString());
                        searchEditText.setCursorVisible(false);
                        UIUtil.hideSoftInput(context, searchEditText);
                    }
                }
            }
        });


    }

    public void showKeyboard() {
        searchEditText.setCursorVisible(true);
        UIUtil.showSoftInput(getContext(), searchEditText);
    }

    /**
     * Besides closing the keyboard, this empties the field and hides the cursor and the clear
     * icon. Callers that only want the keyboard gone lose the current input.
     */
    public void hideKeyboard() {
        searchEditText.setText("");
        searchEditText.setCursorVisible(false);
        deleteIcon.setVisibility(View.GONE);
        UIUtil.hideSoftInput(context, searchEditText);
    }

    public String getCurrentEditText() {
        String keyWords = searchEditText.getText().toString();
        return keyWords;
    }

    /**
     * setText runs the watcher first. For non-empty keywords the watcher shows the clear icon and
     * requests the keyboard, which turns the cursor on, and the cursor is then hidden again here.
     * Empty or null keywords only hide the icon.
     */
    public void setSearchKeyWords(String keyWords) {
        searchEditText.setText(keyWords);
        if (!TextUtils.isEmpty(keyWords)) {
            searchEditText.setCursorVisible(false);
        }

    }

    /**
     * If the field did not already have focus, the focus listener then opens the keyboard.
     */
    public void requestSearchFocus() {
        searchEditText.requestFocus();
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }


    public void setOnSearchCallback(SearchCallback listener) {
        this.listener = listener;

    }


}
