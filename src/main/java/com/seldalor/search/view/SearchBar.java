/*
 * Implements the search header: a back icon, a text field with a clear icon, a search button, and
 * a horizontal strip of removable compound-word chips that can stand in for the text field.
 * Actions reach SearchCallback. Every edit raises onTextChanged, while onKeywordsChanged is
 * throttled by lastInputTime and suppressed for programmatic text via skipTextChange. Chips and
 * text are kept in sync by updateSearchTextFromWords, and fromEvent lets a chip-driven search keep
 * the existing chips. A CompoundWordEvent, received only while attached, adds a chip and searches.
 */
package com.seldalor.search.view;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.CompoundWordEvent;
import com.seldalor.activity.R;
import com.seldalor.search.enums.SearchType;

import de.greenrobot.event.EventBus;

/**
 * 搜索栏目
 */
public class SearchBar extends RelativeLayout {
	private ImageView backIcon;
	private EditText searchEditText;
	private ImageView deleteIcon;
	private Button searchButton;
	private LinearLayout editPack;
	private HorizontalScrollView compoundWordScrollView;
	private LinearLayout compoundWordLayout;

	private Context context;
	/**
	 * Set when a search comes from a chip change, so setSearchKeyWords keeps the current chips; it
	 * is cleared there once the chips are shown.
	 */
	private boolean fromEvent = false;

	private SearchCallback searchCallback;
	private SearchType searchType = SearchType.Product;
	/**
	 * True only for the next text change after setSearchKeyWords, so programmatic text does not
	 * raise onKeywordsChanged.
	 */
	private boolean skipTextChange;
	private long lastInputTime;

	private String placeHolder;
	private String guideWord;

	public SearchBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// Views must be inflated before findViews, and found before setListeners attaches
		// handlers. refreshDeleteIcon then hides the clear icon while the field is empty.
		inflate(this.context, R.layout.layout_search_bar, this);
		findViews();
		setListeners();
		refreshDeleteIcon();
	}

	private void findViews() {
		backIcon = (ImageView) findViewById(R.id.backIcon);
		searchEditText = (EditText) findViewById(R.id.etSearch);
		deleteIcon = (ImageView) findViewById(R.id.ivDelete);
		searchButton = (Button) findViewById(R.id.btnSearch);
		editPack = (LinearLayout) findViewById(R.id.editPack);

		compoundWordScrollView = (HorizontalScrollView) findViewById(R.id.compoundWordHs);
		compoundWordScrollView.setSmoothScrollingEnabled(true);// 设置平滑滚动
		compoundWordLayout = (LinearLayout) findViewById(R.id.compoundWordLl);
	}

	private void setListeners() {
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用于拦截空白区域点击事件，防止穿透
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				if (searchCallback != null) {
					searchCallback.onBackClick();
				}
			}
		});
		searchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus hides the cursor and shows the clear icon only if text
						// remains. Gaining focus opens the keyboard and reports the current text
						// to both callbacks.
						if (!hasFocus) {
							refreshDeleteIcon();
						} else {
							showKeyboard();
							if (searchCallback != null) {
								searchCallback.onTextChanged(searchEditText
										.getText().toString());
								searchCallback.onKeywordsChanged(searchEditText
										.getText().toString());
							}
						}
					}
				});
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// The null check covers editor actions delivered without a key event.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
							performSearch();
							handled = true;
						}
						return handled;
					}
				});
		searchEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchEditText.setCursorVisible(true);
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (searchCallback != null) {
					searchCallback.onTextChanged(s.toString());
				}
				if (s.length() > 0) {
					showKeyboard();
				}

				if (!skipTextChange) {
					// Changes less than 100 ms apart are not reported as new keywords unless the
					// field has just become empty. With edits at 0 ms and 60 ms, the second only
					// raises onTextChanged.
					if (System.currentTimeMillis() - lastInputTime > 100) {
						if (searchCallback != null) {

							searchCallback
									.onKeywordsChanged(s.toString());
						}
					} else if (TextUtils.isEmpty(s.toString())) {
						searchCallback
								.onKeywordsChanged(s.toString());
					}
				}
				// Updated on every change, skipped ones included, so throttling measures from the
				// latest edit.
				lastInputTime = System.currentTimeMillis();
				skipTextChange = false;
			}
		});
		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空输入框
				searchEditText.setText("");
				// Clearing also drops every chip before onClear is reported.
				resetCompoundWords();
				if (searchCallback != null) {
					searchCallback.onClear();
				}
				requestInputFocus();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performSearch();
			}
		});

		compoundWordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击组合词弹出键盘，切换为输入状态
				setCompoundWordsVisiable(false);
				updateSearchTextFromWords();
				requestInputFocus();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registration is tied to the attached lifetime; onEventMainThread below is the handler
		// EventBus calls.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CompoundWordEvent event) {
		// Set before searching so that, when the keywords are set back, the chip just added is
		// kept rather than replaced.
		fromEvent = true;
		addCompoundWord(event.getCompoundWord());
		performSearch();
	}

	private void performSearch() {
		if (searchCallback != null) {
			if (SearchType.Product.equals(searchType)) {
			}
			String keywords = searchEditText.getText().toString();

			// An empty product search falls back to guideWord when both hints were set. Empty text
			// with placeholder "x" and guide "y" searches for "y".
			if (TextUtils.isEmpty(keywords) && SearchType.Product.equals(searchType)
					&& !TextUtils.isEmpty(placeHolder)
					&& !TextUtils.isEmpty(guideWord)) {
				keywords = guideWord;
			}
			searchCallback.onSearch(keywords);
			searchEditText.clearFocus();
			searchEditText.setCursorVisible(false);
		}
	}

	public void clearFocusAndHideKeyboard() {
		UIUtil.hideSoftInput(context, searchEditText);
		searchEditText.clearFocus();
		refreshDeleteIcon();
	}

	public void showKeyboard() {
		searchEditText.setCursorVisible(true);
		deleteIcon.setVisibility(View.VISIBLE);
		UIUtil.showSoftInput(getContext(), searchEditText);
	}

	public void refreshDeleteIcon() {
		searchEditText.setCursorVisible(false);
		if (TextUtils.isEmpty(searchEditText.getText().toString())) {
			deleteIcon.setVisibility(View.GONE);
		} else {
			deleteIcon.setVisibility(View.VISIBLE);
		}
	}

	public String getCurrentEditText() {
		return searchEditText.getText().toString();
	}

	/**
	 * 设置底测默认提示
	 *
	 */
	public void setSearchHints(String placeHolder, String guideWord) {
		this.placeHolder = placeHolder;
		this.guideWord = guideWord;
	}

	public void setSearchKeyWords(String keyWords) {
		lastInputTime = -1;
		skipTextChange = true;
		searchEditText.setText(keyWords);
		if (!TextUtils.isEmpty(keyWords)) {
			searchEditText.setCursorVisible(false);
			
			//设置关键词后，不应该弹出键盘
			UIUtil.hideSoftInput(getContext(), searchEditText);

			// For these types the keyword is shown as chips: a fresh single chip, unless the call
			// follows a chip change, in which case the existing chips stay. Other types drop all
			// chips. Empty keywords only set the text.
			if (SearchType.Product.equals(searchType)
					|| SearchType.Promotion.equals(searchType)
					|| SearchType.Brand.equals(searchType)) {
				if (!fromEvent) {
					resetCompoundWords();
					addCompoundWord(keyWords);
				}
				setCompoundWordsVisiable(true);
				fromEvent = false;
			} else {
				resetCompoundWords();
			}

		}
	}

	public void setSearchType(SearchType type) {
		if (type != null) {
			searchType = type;
			// 加大搜索的类型区分
			String hint = "搜索" + type.getTypeName(context);
			// A product search prefers the placeholder as its hint, so setSearchHints must be
			// called before this for it to apply.
			if ((SearchType.Product.equals(searchType)
					&& !TextUtils.isEmpty(placeHolder))) {
				hint = placeHolder;
			}
			setHint(hint);
		}
	}

	public void setHint(String hint) {
		this.searchEditText.setHint(hint);
	}

	public void requestInputFocus() {
		searchEditText.requestFocus();
		searchEditText.setSelection(searchEditText.length());
		UIUtil.showSoftInputDelay(getContext(), searchEditText, 300);
	}

	public EditText getSearchEditText() {
		return searchEditText;
	}

	public void handleOutsideTouch(MotionEvent me) {
		// Touches on the text field or the clear icon keep the keyboard; anything else dismisses
		// it and clears focus.
		if (UIUtil.isInMyView(me, searchEditText)
				|| UIUtil.isInMyView(me, deleteIcon)) {
			return;
		} else {
			clearFocusAndHideKeyboard();
			return;
		}
	}

	public void addCompoundWord(String word) {
		if (!TextUtils.isEmpty(word)) {
			final CompoundWordItemView itemView = new CompoundWordItemView(
					getContext());
			// The tag holds the word so the text can be rebuilt from the chips.
			itemView.setTag(word);
			itemView.setWord(word);

			itemView.setOnDeleteListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					compoundWordLayout.removeView(itemView);
					updateSearchTextFromWords();
					// A count of 1 means only the spacer from resetCompoundWords is left, so the
					// bar returns to text editing. Otherwise it searches again with the remaining
					// chips, which fromEvent keeps.
					if (compoundWordLayout.getChildCount() == 1) {
						setCompoundWordsVisiable(false);
						requestInputFocus();
					} else {
						fromEvent = true;
						performSearch();
					}
				}
			});
			// Inserted before the last child so the spacer stays at the end.
			compoundWordLayout.addView(itemView,
					compoundWordLayout.getChildCount() - 1);
			scrollCompoundWordsToEnd();
			updateSearchTextFromWords();
		}
	}

	private void scrollCompoundWordsToEnd() {
		// Delayed 500 ms so the new chip has been measured; it scrolls only when the chips are
		// wider than the visible strip.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				int contentWidth = compoundWordLayout.getMeasuredWidth();
				int scrollViewWidth = compoundWordScrollView.getMeasuredWidth();
				if (contentWidth > scrollViewWidth) {
					// 总共的宽度大于可视宽度，滚到末尾
					compoundWordScrollView.smoothScrollTo(contentWidth, 0);
				}
			}
		}, 500);
	}

	public void resetCompoundWords() {
		// Leaves a single untagged spacer child, which addCompoundWord relies on and the text
		// rebuild skips.
		compoundWordLayout.removeAllViews();
		// 右边占位50宽度
		View placeHolder = new View(getContext());
		placeHolder.setLayoutParams(new LayoutParams(UIUtil.dip2px(
				getContext(), 50), LayoutParams.MATCH_PARENT));
		compoundWordLayout.addView(placeHolder);
		setCompoundWordsVisiable(false);
	}

	private void updateSearchTextFromWords() {
		String str = "";

		int size = compoundWordLayout.getChildCount();
		// Joins tagged words with single spaces, so chips "a" and "b" give "a b". Setting the text
		// also runs the text watcher.
		for (int i = 0; i < size; i++) {
			View view = compoundWordLayout.getChildAt(i);
			String word = (String) view.getTag();
			if (!TextUtils.isEmpty(word)) {
				str += (TextUtils.isEmpty(str) ? word : " " + word);
			}
		}
		searchEditText.setText(str);
	}

	public void setCompoundWordsVisiable(boolean visiable) {
		compoundWordScrollView.setVisibility(visiable ? View.VISIBLE
				: View.GONE);
		// Showing the chips makes the edit area INVISIBLE rather than GONE, so it keeps its place
		// in the layout.
		editPack.setVisibility(visiable ? View.INVISIBLE : View.VISIBLE);
	}

	public void setOnSearchCallback(SearchCallback listener) {
		this.searchCallback = listener;
	}

	/**
	 * 搜索回调事件
	 */
	public interface SearchCallback {
		public void onBackClick();

		public void onSearch(String keywords);

		public void onClear();

		public void onTextChanged(String text);

		public void onKeywordsChanged(String text);
	}
}
