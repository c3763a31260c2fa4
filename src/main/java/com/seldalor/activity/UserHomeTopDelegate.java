/*
 * Supplies a UserHomeTopView row for a UserHomeInfo item. On each call it marks the view as
 * another user's home when the logged-in member id is missing or differs from the info's, then
 * binds the info. The view is created only when no convert view is given.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.userhome.UserHomeTopView;
import com.seldalor.userhome.entity.UserHomeInfo;

import java.util.List;

public class UserHomeTopDelegate extends AbstractItemDelegate<Object> {
    @Override
    protected boolean matchesItem(@NonNull final Object item, final List<Object> items, final int position) {
        return items != null && items.size() > position && items.get(position) instanceof UserHomeInfo;
    }

    @NonNull
    @Override
    public View createView(@NonNull final List<Object> items, View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = new UserHomeTopView(parent.getContext());
        }
        UserHomeInfo userHomeInfo = (UserHomeInfo) items.get(position);
        String userid = UserManager.getInstance().getMemberId();
        // Example: with a logged-in id "A" and an info member ID "B", the view is marked
        // "type_user_other". With no logged-in id it is marked that way whatever the info holds.
        // When the ids match, or the info is null and an id exists, setCharactor is not called
        // here.
        if (userid == null || (userHomeInfo != null && !userid.equals(userHomeInfo.getMemberID()))) {
            ((UserHomeTopView) convertView).setCharactor("type_user_other");
        }
        ((UserHomeTopView) convertView).bindUserHomeInfo(userHomeInfo);
        return convertView;
    }

}
