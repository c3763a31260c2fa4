/*
 * Drives a search bar that switches between an idle look and a search mode according to the focus
 * of its text field. The layout is inflated into this FrameLayout and xUtils fills the annotated
 * fields and binds the two click methods, so no field may be used before initView has run. When
 * idle, the tip shows and the delete and cancel buttons are hidden. When focused, the tip hides,
 * an icon and the cancel button appear and the keyboard opens. Typing toggles the delete button,
 * and the search action, delete and cancel each report to the optional OnSearchListener.
 */
package com.seldalor.message.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AsocateSearchBar extends FrameLayout implements TextWatcher, OnFocusChangeListener, OnEditorActionListener {

    @ViewInject(R.id.etSearch)
    private EditText searchEditText;

    @ViewInject(R.id.searchTip)
    private TextView searchTip;

    @ViewInject(R.id.ivDelete)
    private ImageView deleteButton;

    @ViewInject(R.id.cancelSearch)
    private Button cancelButton;

    /**
     * Optional; every callback site checks it for null.
     */
    private OnSearchListener searchListener;
    private Context context;

    public AsocateSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public AsocateSearchBar(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    /**
     * Inflating with this bar as the root attaches the layout to it. Injection must come before
     * the listeners are added, since it fills searchEditText and the other fields used below. The
     * closing reset sets the idle state.
     */
    private void initView() {
        View view = AsocateSearchBar.inflate(this.context, R.layout.simple_search_bar_layout, this);
        ViewUtils.inject(AsocateSearchBar.this, view);
        this.searchEditText.setOnEditorActionListener(this);
        this.searchEditText.setOnFocusChangeListener(this);
        this.searchEditText.addTextChangedListener(this);
        this.reset();
    }

    /**
     * The setText("") call also fires afterTextChanged, which hides the delete button as well. If
     * the field held focus, clearFocus triggers onFocusChange(false), which runs reset once more;
     * the second clearFocus then finds no focus and does nothing.
     */
    public void reset() {
        this.searchEditText.setText("");
        this.searchEditText.clearFocus();
        this.searchEditText.setCursorVisible(false);
        this.searchEditText.setCompoundDrawables(null, null, null, null);
        this.searchTip.setVisibility(View.VISIBLE);
        this.deleteButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
    }

    /**
     * Clears any earlier text so each search starts empty; the relative call puts the icon at the
     * start side and sizes it from the drawable itself.
     */
    public void enterSearchMode() {
        this.searchTip.setVisibility(View.GONE);
        this.searchEditText.setText("");
        this.searchEditText.setCursorVisible(true);
        Drawable drawable = getResources().getDrawable(R.drawable.search_iocn_sousuo_default);
        this.searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        this.cancelButton.setVisibility(View.VISIBLE);
        UIUtil.showSoftInput(this.getContext(), this.searchEditText);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if ((EditorInfo.IME_ACTION_SEARCH == actionId)
                || ((null != event) && (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()))) {// 检测搜索按钮或搜索键
            UIUtil.hideSoftInput(this.context, this.searchEditText);
            if (null != this.searchListener) {
                this.searchListener.onSearch(this.searchEditText.getText().toString());
            }
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.ivDelete)
    public void onDeleteClick(View v) {
        this.searchEditText.setText("");
        if (null != this.searchListener) {
            this.searchListener.onDelete();
        }
    }

    @OnClick(R.id.cancelSearch)
    public void onCancleClick(View v) {
        UIUtil.hideSoftInput(this.context, this.searchEditText);
        this.reset();
        if (null != this.searchListener) {
            this.searchListener.onCancel();
        }
    }

    public EditText getSearchEditText() {
        return this.searchEditText;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.enterSearchMode();
        } else {
            this.reset();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            this.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
    }

    public void setSearchTip(String tip) {
        this.searchTip.setText(tip);
    }

    /**
     * Callbacks for the three user actions; onSearch receives the field's text at the moment of
     * the search action.
     */
    public interface OnSearchListener {
        void onCancel();

        void onSearch(String keyword);

        void onDelete();
    }

}
