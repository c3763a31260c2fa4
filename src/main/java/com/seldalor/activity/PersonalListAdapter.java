/*
 * Shows a personal-center list that mixes top-data items with order items. getItemViewType maps
 * PersonalTopData to type 0 and anything else to type 1. getItemView creates or recycles the
 * matching view and fills it with the item at that position. Type 0 always uses the single topView
 * field, while each new type 1 row gets its own PersonalOrderView.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seldalor.personalcenter.personal.entity.PersonalOrderData;
import com.seldalor.personalcenter.personal.entity.PersonalTopData;
import com.seldalor.personalcenter.personal.order.PersonalOrderView;
import com.seldalor.personalcenter.personal.order.PersonalTopView;

public class PersonalListAdapter extends BaseListAdapter<Object> {
    private static final String TAG = PersonalListAdapter.class.getSimpleName();

    private PersonalTopView topView;

    public PersonalListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // The type decides both which view is built and which casts are applied, so it must match
        // the item's class.
        int type = getItemViewType(position);
        DebugLog.d(TAG, "getItemView | type = " + type);
        if (convertView == null) {
            // 初始化view
            switch (type) {
                case 0:
                    DebugLog.d(TAG, "create top view");
                    // Type 0 reuses the topView field, creating it on first use.
                    if (topView == null) {
                        topView = new PersonalTopView(this.context);
                    }
                    itemView = topView;
                    // The top view is rebound to this position's data even when it already
                    // existed.
                    topView.updateData((PersonalTopData) this.items.get(position));
                    break;
                case 1:
                    DebugLog.d(TAG, "create order view");
                    itemView = new PersonalOrderView(this.context);
                    ((PersonalOrderView) itemView).updateData((PersonalOrderData) this.items.get(position));
                    break;
                default:
                    break;
            }
        } else {
            // The list recycles views by type, since getViewTypeCount reports two types, so
            // convertView is cast to the view class that matches this position's type.
            itemView = convertView;
            // 更新数据
            switch (type) {
                case 0:
                    ((PersonalTopView) convertView).updateData((PersonalTopData) this.items.get(position));
                    break;
                case 1:
                    ((PersonalOrderView) convertView).updateData((PersonalOrderData) this.items.get(position));
                    break;
                default:
                    break;
            }
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not PersonalTopData, including null, is treated as an order item and
        // later cast to PersonalOrderData.
        if (getData().get(position) instanceof PersonalTopData) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for the top view and 1 for order rows. Type values must stay below this
        // count.
        return 2;
    }
}
