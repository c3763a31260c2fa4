/*
 * Pager adapter whose pages are the web views held by a list of loader holders. Each time a page
 * is instantiated, its view is attached if it has no parent and its holder's load runs. Reporting
 * every item as changed makes the pager rebuild all pages on each data-set notification.
 */
package com.seldalor.product.nested;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.activity.WebViewLoader;

import java.util.List;

public class NestedWebViewPagerAdapter extends PagerAdapter {
    private List<WebViewLoader> subViewHolders;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.subViewHolders != null && position < this.subViewHolders.size()) {
            WebViewLoader holder = this.subViewHolders.get(position);
            container.removeView(holder.getWebView());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebViewLoader holder = this.subViewHolders.get(position);
        ViewGroup itemView = holder.getWebView();
        if (itemView.getParent() == null) {
            container.addView(itemView, 0);
        }
        // load runs on every instantiation, including when the pager recreates a page it destroyed
        // earlier.
        holder.load();
        return itemView;
    }

    @Override
    public int getCount() {
        return this.subViewHolders == null ? 0 : this.subViewHolders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE. Every page counts as gone on notifyDataSetChanged, so all pages are
        // destroyed and instantiated again.
        return -2;
    }
}
