/*
 * Builds the seller home list from mixed items. A BuyerHomeEntity becomes a header view, each
 * BbsItem a post view, and any other object an empty-shop prompt. getItemViewType picks the type
 * from the item's class. getItemView then creates the matching view or rebinds a recycled one of
 * that type. memberId, sellerType and medalItems reach the header only if set before rows are
 * bound. The empty prompt's button opens MallHomeActivity with the member id.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.entity.BuyerHomeEntity;
import com.seldalor.seller.view.SellerShopEmptyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeTopView;
import com.seldalor.userhome.entity.MedalItem;

import java.util.List;

public class SellerHomeAdapter extends BaseListAdapter<Object> {
    @SuppressWarnings("unused")
	private static final String TAG = SellerHomeAdapter.class.getSimpleName();
    private List<MedalItem> medalItems;
    private OnSellerHomeListener listener;

    private String memberId;
    /**
     * Default seller type passed to the header until setSellerType replaces it.
     */
    private String sellerType = "type_haimi_seller";

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param listener 监听器
     */
    public SellerHomeAdapter(Context context, OnSellerHomeListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMedalItems(List<MedalItem> medalsList) {
        this.medalItems = medalsList;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Casting a recycled view relies on ListView handing back only views of the same type,
        // which the three view types allow.
        View itemView = convertView;
        int itemType = getItemViewType(position);

        if (itemView == null) {
            switch (itemType) {
                case 0:// 头部
                    // Seller type and member id are set on the header before bindHomeEntity runs.
                    itemView = new SellerHomeTopView(context);
                    ((SellerHomeTopView) itemView).setCharactor(sellerType);
                    ((SellerHomeTopView) itemView).setMemberId(memberId);
                    ((SellerHomeTopView) itemView)
                            .bindHomeEntity((BuyerHomeEntity) items.get(position));
                    if (medalItems != null && !medalItems.isEmpty()) {
                        ((SellerHomeTopView) itemView).setMedals(medalItems);
                    }
                    break;
                case 1:// BBS内容
                    // setAdapterName is called only when the post view is created; recycled post
                    // views keep the name set then.
                    itemView = new BbsItemView(context);
                    initCommentClickListener((BbsItemView) itemView);
                    BbsItem bbsItem = (BbsItem) items.get(position);

                    // A show event is recorded on every bind, so scrolling a post back into view
                    // records it again.
                    UserProfileOpener.recordShowEvent(bbsItem);

                    ((BbsItemView) itemView).bindItem(bbsItem);
                    ((BbsItemView) itemView).setAdapterName(description);
                    ((BbsItemView) itemView).setDividerVisiable(true);
                    break;
                case 2:// 空页面
                    itemView = new SellerShopEmptyView(context);
                    initEmptyViewListener((SellerShopEmptyView) itemView);
                    break;
                default:
                    break;
            }
        } else {
            switch (itemType) {
                case 0:
                    ((SellerHomeTopView) itemView).setMemberId(memberId);
                    ((SellerHomeTopView) itemView).setCharactor(sellerType);
                    ((SellerHomeTopView) itemView)
                            .bindHomeEntity((BuyerHomeEntity) items.get(position));
                    // A recycled header bound while the medal list is null or empty keeps the
                    // medals from its previous binding.
                    if (medalItems != null && !medalItems.isEmpty()) {
                        ((SellerHomeTopView) itemView).setMedals(medalItems);
                    }
                    break;
                case 1:
                    BbsItem bbsItem = (BbsItem) items.get(position);
                    UserProfileOpener.recordShowEvent(bbsItem);
                    ((BbsItemView) itemView).bindItem(bbsItem);
                    ((BbsItemView) itemView).setDividerVisiable(true);
                    initCommentClickListener((BbsItemView) itemView);
                    break;
                case 2:
                    // A recycled empty view only gets its listener set again; it binds no item
                    // data.
                    initEmptyViewListener((SellerShopEmptyView) itemView);
                    break;
                default:
                    break;
            }
        }
        // Runs whenever position 0 is bound, including when it scrolls back into view.
        if (position == 0) {
            UserProfileOpener.setBackToTop(false);
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a BuyerHomeEntity nor a BbsItem, including null, maps to the
        // empty view, type 2.
        if (items.get(position) instanceof BuyerHomeEntity) {
            return 0;
        }
        if (items.get(position) instanceof BbsItem) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types above so ListView keeps a separate recycle pool per type.
        return 3;
    }

    /**
     * 设置卖家类型标识；需要在界面bindHomeEntity之前调用该方法
     * 
     * @param charactor 卖家类型
     */
    public void setSellerType(String charactor) {
        // Null or empty values are ignored, and the previous type is kept.
        if (!TextUtils.isEmpty(charactor)) {
            this.sellerType = charactor;
        }
    }

    public interface OnSellerHomeListener {

    }

    // 设置评论点击监听
    private void initCommentClickListener(BbsItemView bbsItemView) {

        bbsItemView.setCommentClickListener(new BbsItemView.CommentClickListener() {
        });
    }

    /**
     * 空页面提示
     * 
     * @param emptyHelpView SellerShopEmptyView
     */
    private void initEmptyViewListener(SellerShopEmptyView emptyHelpView) {
        // Called for both new and recycled empty views, so each gets its own listener.
        emptyHelpView.setOnSuggestBtnClick(new SellerShopEmptyView.SellerShopEmptyListener() {

            @Override
            public void onSuggestBtnClick() {
                // memberId is read at click time, so a later setMemberId changes which id is sent
                // as "buyer_id".
                Intent intent = new Intent();
                intent.setClass(context, MallHomeActivity.class);
                intent.putExtra("buyer_id", memberId);
                context.startActivity(intent);
            }
        });
    }
}
