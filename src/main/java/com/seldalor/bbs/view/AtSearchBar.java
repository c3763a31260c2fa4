/*
 * Provides a search box with a clear icon and a search button for the mention screen. It reports
 * events through a single SearchCallback: every text change and every focus gain with the current
 * text, a search on the button or the keyboard search action, and a clear on the icon. The cursor,
 * the clear icon and the soft keyboard are switched together: showSearch turns them on, and
 * dismissSearch and updateClearIcon turn the cursor off and show the clear icon only when there is
 * text.
 */
package com.seldalor.bbs.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

/**
 * 提及人界面的搜索框
 *
 */
public class AtSearchBar extends RelativeLayout {
    /**
     * The context given at construction, used for inflating and for hiding the keyboard.
     */
    private Context context;
    private EditText searchEditText;
    private Button searchButton;
    private ImageView clearIcon;
    /**
     * May be null; every call site checks it before use.
     */
    private SearchCallback searchCallback;

    public AtSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public AtSearchBar(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    /**
     * The layout must be inflated before findViews, or findViewById returns null. updateClearIcon
     * then sets the starting state: no cursor, and the clear icon hidden because the text is
     * empty.
     */
    private void setupView() {
        inflate(context, R.layout.layout_at_search_bar, this);
        findViews();
        bindListeners();
        updateClearIcon();
    }

    private void findViews() {
        searchEditText = (EditText) findViewById(R.id.etSearch);
        clearIcon = (ImageView) findViewById(R.id.ivDelete);
        searchButton = (Button) findViewById(R.id.btnSearch);
    }

    private void bindListeners() {
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reports the current text, so a caller can filter at once even when
                // the text has not changed.
                if (hasFocus) {
                    showSearch();
                    if (searchCallback != null) {
                        searchCallback.onSearchTextChanged(searchEditText.getText().toString());
                    }
                } else {
                    updateClearIcon();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the soft keyboard's search action and a hardware search key.
                // Returning true consumes the event so the editor takes no default action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                // Returns false so the EditText still handles the touch itself, such as placing
                // the cursor.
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
                // Fires on every edit, including the empty string from the clear icon's
                // setText(""). Deleting down to empty does not hide the icon here.
                if (searchCallback != null) {
                    searchCallback.onSearchTextChanged(s.toString());
                }
                if (s.length() > 0) {
                    showSearch();
                }
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") runs afterTextChanged with "" before onCleared, so the callback sees
                // a text change first.
                searchEditText.setText("");
                if (searchCallback != null) {
                    searchCallback.onCleared();
                }
                focusAndShowKeyboard();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    /**
     * The cursor is hidden only when a callback exists to take the search.
     */
    private void performSearch() {
        if (searchCallback != null) {
            searchCallback.onSearch(searchEditText.getText().toString());
            searchEditText.setCursorVisible(false);
        }
    }

    /**
     * 取消此组件的关注状态
     */
    public void dismissSearch() {
        UIUtil.hideSoftInput(context, searchEditText);
        searchEditText.clearFocus();
        updateClearIcon();
    }

    /**
     * 设置此组件的取得关注
     */
    public void showSearch() {
        // Shows the clear icon even with empty text, so the user can tap it while editing.
        searchEditText.setCursorVisible(true);
        clearIcon.setVisibility(View.VISIBLE);
        UIUtil.showSoftInput(getContext(), searchEditText);
    }

    /**
     *  更新"清除按钮"的状态
     */
    public void updateClearIcon() {
        this.searchEditText.setCursorVisible(false);
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  获取当前搜索框的文字内容
     */
    public String getCurrentEditText() {
        return searchEditText.getText().toString();
    }

    /**
     * 聚焦在search text的焦点，显示输入法
     */
    public void focusAndShowKeyboard() {
        searchEditText.requestFocus();
        // The keyboard is shown after a 300 ms delay instead of right after requestFocus.
        UIUtil.showSoftInputDelay(getContext(), searchEditText, 300);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * 点击非search区域的时候，取消此组件的关注标志
     */
    public void dismissIfTouchedOutside(MotionEvent me) {
        // A touch counts as inside when it falls on the edit text or on the clear icon. The search
        // button is not checked, so a touch there dismisses.
        if (!UIUtil.isInMyView(me, searchEditText) && !UIUtil.isInMyView(me, clearIcon)) {
            dismissSearch();
        }
    }


    public interface SearchCallback {
        /**
         * 当搜索按钮被点击的时候，此方法被调用。
         */
        void onSearch(String text);

        /**
         * 当search text被清除后，此方法被调用。
         */
        void onCleared();

        /**
         * 当获得焦点或文字改变时，此方法被调用。
         */
        void onSearchTextChanged(String text);
    }

    public void setOnSearchCallback(SearchCallback listener) {
        // Holds one listener; setting a new one replaces the old, and null stops all callbacks.
        searchCallback = listener;
    }
}
