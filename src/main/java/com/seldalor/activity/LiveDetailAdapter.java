/*
 * Feeds a list view from one mixed list of objects: the live detail entity, which is added at
 * construction, goods items, and marker strings for the previous-live, next-live and empty labels.
 * Each row's view type is picked from the object's class and, for strings, by comparing against
 * the three label fields. getView then builds or reuses the matching row view and binds data to
 * it. The public mutators place goods and labels relative to the detail entity and the next-live
 * label, which they find by indexOf.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.live.detail.entity.LiveDetailEntity;
import com.seldalor.live.detail.view.TaoLiveDetailItemView;
import com.seldalor.live.detail.view.TaoLiveDetailNextLive;
import com.seldalor.live.detail.view.TaoLiveDetailPreLive;
import com.seldalor.live.detail.view.TaoLiveDetailUserInfoView;
import com.seldalor.live.list.entity.LiveListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveDetailAdapter extends BaseAdapter {

    /**
     * Rows in display order, with mixed element types; getItemViewType decides how each element is
     * drawn.
     */
    private List<Object> items;
    private Context context;
    private LiveDetailEntity liveDetail;
    private LiveListItem preLiveItem;
    /**
     * Label strings are matched with equals, both in getItemViewType and in indexOf/contains, so
     * any row holding the same text is treated as that label.
     */
    private String preLiveLabel=new String("上一场");

    /**
     * Finds the current detail by indexOf and replaces it in place. The field is also moved to the
     * new object, because setEmptyLabelVisible and later updates locate the detail through this
     * reference.
     */
    public void updateLiveDetail(LiveDetailEntity data){
        int pos=items.indexOf(liveDetail);
        items.set(pos,data);
        liveDetail=data;
        notifyDataSetChanged();
    }

    public int getPreLabelPosition(){
        // Returns 1 only when there are at least two rows and the first row is the previous-live
        // label; otherwise it returns -1.
        if(items==null||items.size()<=1){
            return -1;
        }
        if((items.get(0) instanceof String)&&((String)items.get(0)).equals(preLiveLabel)){
            return 1;
        }else{
            return -1;
        }
    }

    private LiveListItem nextLiveItem;
    private boolean hasNextLive=false;
    private String nextLiveLabel=new String("下一次");

    public void setNextLiveItem(LiveListItem data){
        // Only records the item and sets the flag; the label row itself appears once
        // addNextLiveLabel runs.
        hasNextLive=true;
        nextLiveItem=data;
    }
    public void addNextLiveLabel(){
        // The label is appended at the end, and the contains check keeps it from being added
        // twice.
        if(hasNextLive&&!items.contains(nextLiveLabel)){
            items.add(nextLiveLabel);
            notifyDataSetChanged();
        }
    }
    public void addGoodsItems(List<GoodsListItem> orderDatas){
        if(null == items){
            items = new ArrayList<Object>();
        }
        // Goods are inserted just before the next-live label so the label stays last. For example,
        // [detail, nextLabel] gives pos 1, the goods go in at index 1, and the label moves to the
        // end. Without the label (pos -1), the goods are appended.
        int pos=items.indexOf(nextLiveLabel);
        if(pos>0){
            items.addAll(pos,orderDatas);
        }else{
            items.addAll(orderDatas);
        }
        notifyDataSetChanged();
    }

    public void removeGoodsItems(){
        if(null!=items){
            // Goes through the iterator so elements can be removed during the loop. No
            // notifyDataSetChanged is called here.
            Iterator<Object> iter=items.listIterator();
            while(iter.hasNext()){
                Object item=iter.next();
                if(item instanceof GoodsListItem){
                    iter.remove();
                }
            }
        }
    }

    public void setEmptyLabelVisible(boolean isVisible){
        // The empty label goes right after the detail row; with the detail at index 0, it lands at
        // index 1. Showing it when already shown, or hiding it when absent, changes nothing.
        int pos=items.indexOf(emptyLabel);
        if(isVisible){
            if(-1==pos){
                int liveDetailPos=items.indexOf(liveDetail);
                items.add(liveDetailPos+1,emptyLabel);
                notifyDataSetChanged();
            }
        }else{
            if(-1!=pos){
                items.remove(pos);
                notifyDataSetChanged();
            }
        }
    }

    public LiveDetailAdapter(Context context){
        this.context=context;
        // The list starts with a blank detail entity, so updateLiveDetail and setEmptyLabelVisible
        // have a row to find.
        items=new ArrayList<Object>();
        liveDetail=new LiveDetailEntity();
        items.add(liveDetail);
    }

    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so the label is set by the time any method uses it.
     */
    private String emptyLabel=new String("没有找到相关记录");


    @Override
    public int getCount() {
        return null==items?0:items.size();
    }

    @Override
    public Object getItem(int index) {
        return null==items?null:items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup objectGroup) {
        DebugLog.d("TaoLiveAdapter", "getView: "+index);
        // Types: 0 is the previous-live label, 1 is any other string such as the next-live label,
        // 2 is a goods item, 3 is the detail, and 4 is the empty label.
        int type=getItemViewType(index);

        View view=convertView;
        // A new view is created only when no recycled view is passed; the list recycles views by
        // type, so a given convertView already matches this type.
        if(convertView==null){
            switch (type){
                case 0:
                    view=new TaoLiveDetailPreLive(context);
                    break;
                case 1:
                    view=new TaoLiveDetailNextLive(context);
                    break;
                case 2:
                    view=new TaoLiveDetailItemView(context);
                    break;
                case 3:
                    view=new TaoLiveDetailUserInfoView(context);
                    break;
                case 4:
                    // The empty row is a plain centered text view with 8dp padding converted to
                    // pixels, and it gets no binding below.
                    view=new TextView(context);
                    AbsListView.LayoutParams lp=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    int padding=UIUtil.dip2px(context, 8);
                    view.setLayoutParams(lp);
                    view.setPadding(padding, padding, padding, padding);
                    ((TextView)view).setGravity(Gravity.CENTER);
                    ((TextView)view).setText(R.string.info_no_data);
                    break;
            }
            DebugLog.d("TaoLiveAdapter", "getView: convertView null");
        }
        // Binding runs for both new and recycled views. The pre/next titles are set only when the
        // matching live item exists, but the click listeners are always attached.
        switch (type){
            case 0:
                if(preLiveItem!=null)
                    ((TaoLiveDetailPreLive) view).setTitle(preLiveItem.getSubject());
                ((TaoLiveDetailPreLive) view).setOnPreLiveBtnClick(preLiveClickListener);
                break;
            case 1:
                if(nextLiveItem!=null)
                    ((TaoLiveDetailNextLive)view).setTitle(nextLiveItem.getSubject());
                ((TaoLiveDetailNextLive) view).setOnNextLiveBtnClick(nextLiveClickListener);
                break;
            case 2:
                ((TaoLiveDetailItemView)view).bindData((GoodsListItem) getItem(index));
                break;
            case 3:
                ((TaoLiveDetailUserInfoView)view).bindData((LiveDetailEntity) getItem(index));
                break;
        }
        return view;
    }

    private TaoLiveDetailPreLive.PreLiveClickListener preLiveClickListener=null;
    private TaoLiveDetailNextLive.NextLiveClickListener nextLiveClickListener=null;

    public void setPreLiveClickListener(TaoLiveDetailPreLive.PreLiveClickListener listener){
        preLiveClickListener=listener;
    }

    public void setNextLiveClickListener(TaoLiveDetailNextLive.NextLiveClickListener listener){
        nextLiveClickListener=listener;
    }

    @Override
    public int getItemViewType(int index) {
        // Returns -1 for any other object type. For example, a String equal to neither the
        // previous-live nor the empty label yields 1.
        return getItem(index) instanceof GoodsListItem?2:(getItem(index) instanceof LiveDetailEntity)?3:((getItem(index) instanceof String)?(preLiveLabel.equals(getItem(index))?0:(emptyLabel.equals(getItem(index))?4:1)):-1);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover types 0 to 4, since the list uses the view type as an index into its
        // recycler.
        return 5;
    }
}
