/*
 * Pages through shop promotion notifications and opens the promoting member's mall page when a row
 * is tapped. The paged-list base calls loadData with a page number, and the request asks for
 * grouped OnSale notifications with setRead set to N. Success and error both end in deliverResult,
 * which gets the page's list or null. A tap starts MallHomeActivity for that row's member. If the
 * row is unread, the tap also flips it to read locally, hides its dot and sends a separate
 * mark-read request through markMemberRead.
 */
package com.seldalor.message.shoppromotions;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ShopPromotionAdapter;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.fragment.PagedListFragment;
import com.seldalor.bbs.entity.CommentsData;
import com.seldalor.bbs.entity.CommentsListEntity;
import com.seldalor.sellerhome.MallHomeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopPromotionFragment extends PagedListFragment<CommentsData> {
    @Override
    public BaseAdapter createAdapter(List<CommentsData> data) {
        return new ShopPromotionAdapter(getActivity(), data);
    }

    @Override
    public void loadData(int page) {
        // The page number is sent as a decimal string, and Group, Type and setRead are the same
        // for every page, so successive calls differ only in page.
        Map<String, String> fields = new HashMap<>();
        fields.put("page", page + "");
        fields.put("Group", "Y");
        fields.put("Type", "OnSale");
        fields.put("setRead", "N");
        RequestManager.getRequest(getActivity()).startRequest(
                ApiEndpoints.getNotificationListUrl(), fields,
                new EntityRequestCallback(getActivity(), CommentsListEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Passes this page's items to the paged-list base class.
                        deliverResult(((CommentsListEntity) requestResult).getData());
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String msg) {
                        // A failed page still reaches deliverResult, with null, before super runs
                        // the callback's default error handling; the cast fixes the static type of
                        // the null argument.
                        deliverResult((List<CommentsData>) null);
                        return super.onRequestError(errorCode, msg);
                    }
                });
    }

    @Override
    public void onListViewReady(ListView listView) {
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of dataList, so it is shifted down by one:
                // position 3 reads dataList index 2. If the shifted index addresses no item, the
                // exception is caught below and a retry toast is shown.
                position--;
                try {
                    Log.i("ShopPromotionFragment", "onItemClick: "+position);
                    Intent intent = new Intent(getActivity(), MallHomeActivity.class);
                    intent.putExtra("buyer_id", dataList.get(position).getMemberID());
                    getActivity().startActivity(intent);
                    // The item is flagged read and its dot hidden at once, before the server is
                    // told, and markMemberRead's success handler does nothing, so the list never
                    // waits on that request.
                    if (!dataList.get(position).getIsReadBoolean()) {
                        dataList.get(position).setIsRead("Y");
                        // Only a ShopPromotionItemView row has a dot to hide; any other row view
                        // is left as it is.
                        if (view instanceof ShopPromotionItemView) {
                            ((ShopPromotionItemView) view).setUnReadShow(false);
                        }
                        markMemberRead(dataList.get(position).getMemberID());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to mark one member's OnSale notifications read, keyed by MemberID; the list
     * itself is not touched here, because the caller has already updated the item.
     */
    public void markMemberRead(String MemberID) {
        Map<String, String> fields = new HashMap<>();
        fields.put("type", "OnSale");
        fields.put("MemberID", MemberID);
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.getMarkReadUrl(), fields, new EntityRequestCallback(getActivity(), BaseHaitaoEntity.class,false,false) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                return false;
            }
        });
    }

    @Override
    public String getEmptyMessage() {
        return "暂无优惠信息";
    }
}
