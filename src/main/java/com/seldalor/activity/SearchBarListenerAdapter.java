package com.seldalor.activity;

import com.seldalor.search.view.SearchBar;

/**
 * 搜索框回调适配器
 */
public class SearchBarListenerAdapter implements SearchBar.SearchCallback {
    /**
     * 点击关闭按钮回调
     * 
     */
    @Override
    public void onBackClick() {
    }

    /**
     * 从SearchHistoryActivity回传的关键词
     */
    @Override
    public void onKeywordsChanged(String keywords) {

    }

    /**
     * 输入文字变化了
     * 
     * @param words 输入的文字
     */
    @Override
    public void onTextChanged(String words) {

    }

    /**
     * 点击搜索按钮<br/>
     */
    @Override
    public void onSearch(String text) {

    }

    /**
     * 点击清空按钮<br/>
     */
    @Override
    public void onClear() {
    }
}
