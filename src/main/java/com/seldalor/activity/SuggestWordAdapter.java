/*
 * Lists search suggestions as single-line text rows, with the part that matches the typed keyword
 * highlighted. setData stores the keyword and the list but does not itself call
 * notifyDataSetChanged. getView builds or reuses a TextView, sets its text from highlightWord and
 * stores the plain suggestion as the view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;

import java.util.ArrayList;

public class SuggestWordAdapter extends BaseAdapter {

	private Context context;
	private String keyWord;
	private ArrayList<String> suggestWords;

	public SuggestWordAdapter(Context context) {
		this.context = context;
	}

	public void setData(String word, ArrayList<String> datas) {
		this.keyWord = word;
		this.suggestWords = datas;
	}

	@Override
	public int getCount() {
		// setData must have run with a non-null list before the list asks for its count.
		return suggestWords.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestWords != null && position >= 0
				&& position < suggestWords.size() ? suggestWords.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View placeHolderView, ViewGroup parent) {
		// Size, colour, padding and single-line styling are applied only to new views; reused
		// views already have them.
		if (placeHolderView == null) {
			placeHolderView = new TextView(context);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UIUtil.dip2px(context, 31));
			placeHolderView.setLayoutParams(params);
			((TextView) placeHolderView).setGravity(Gravity.CENTER_VERTICAL);
			((TextView) placeHolderView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			((TextView) placeHolderView).setTextColor(context.getResources().getColor(
					R.color.gray6));
			final int paddingSide = UIUtil.dip2px(context, 12);
			((TextView) placeHolderView).setPadding(paddingSide, 0, paddingSide, 0);
			((TextView) placeHolderView).setSingleLine(true);
		}

		((TextView) placeHolderView).setText(highlightWord(suggestWords
				.get(position)));
		((TextView) placeHolderView).setTag(suggestWords.get(position));

		return placeHolderView;
	}

	private Spanned highlightWord(String suggestWord) {
		String word = "";
		Spanned spannedSuggestWord = null;
		// With no keyword, or a null suggestion, the row text comes from word's initial value and
		// the suggestion itself is not shown.
		if (suggestWord != null && !TextUtils.isEmpty(keyWord)) {

			// 所有字符都转成小写在比较
			String lowerCaseSuggestWord = suggestWord.toLowerCase();
			String lowerCaseKeyWord = keyWord.toLowerCase();

			// A prefix test that ignores case. For the keyword "ap" and the suggestion "Apple",
			// "Ap" goes inside the font tag and "ple" follows it unchanged.
			if (lowerCaseSuggestWord.startsWith(lowerCaseKeyWord)) {

				// 高亮显示和用户输入文字一样长度的字符，不用匹配内容
				String highLightKeyWord = suggestWord.substring(0, keyWord.length());
				word = "<font color='#991f33'>" + highLightKeyWord + "</font>"
						+ suggestWord.substring(highLightKeyWord.length());
			} else {
				word = suggestWord;
			}
			spannedSuggestWord = Html.fromHtml(word);
		} else {
			spannedSuggestWord = Html.fromHtml(word);
		}
		return spannedSuggestWord;
	}

}
