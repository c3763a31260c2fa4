/*
 * Supplies the share panel with its platform entries. It starts from the default items, puts any
 * extra items in front and drops excluded platforms. It then answers count, label, icon and
 * enabled queries by position, picking the normal or disabled icon from each item's cached
 * availability check.
 */
package com.seldalor.activity;

import com.seldalor.share.custom.Platform;
import com.seldalor.share.custom.ShareView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PlatformDataSource implements ShareView.DataSource {

    /**
     * Each instance gets its own new list from getDefaultItems, which the constructor and
     * removePlatforms then change in place.
     */
    public List<SharePlatformItem> platformItems = SharePlatformItem.getDefaultItems();

    public PlatformDataSource() {
    }

    /**
     * Inserting each extra at index 0 reverses their order: extras [A, B] give [B, A, then the
     * defaults].
     */
    public PlatformDataSource(List<SharePlatformItem> items) {
        if (items != null && !items.isEmpty()) {
            for (SharePlatformItem item : items) {
                platformItems.add(0, item);
            }
        }
    }

    public void removePlatforms(Collection<Platform> platforms) {
        Iterator<SharePlatformItem> itemIterator = platformItems.iterator();

        while (itemIterator.hasNext()) {
            SharePlatformItem item = itemIterator.next();

            if (platforms.contains(item.getPlatform())) {
                itemIterator.remove();
            }
        }
    }

    public SharePlatformItem getItem(int position) {
        return platformItems.get(position);
    }

    @Override
    public int getCount() {
        return platformItems.size();
    }

    @Override
    public int getIconResId(int position) {
        return platformItems.get(position).isAvailable() ? platformItems.get(position).getIconRes() : platformItems.get(position).getDisabledIconRes();
    }

    @Override
    public String getName(int position) {
        return platformItems.get(position).getLabel();
    }

    @Override
    /**
     * 分享平台是否可用
     */
    public boolean isEnabled(int position) {
        return platformItems.get(position).isAvailable();
    }
}
