/*
 * Feeds an expandable cart list in which each seller in the supplied list becomes a group and its
 * products become that group's children. When any seller is flagged invalid, one extra group is
 * appended at the end to hold a clear button. getGroupType picks each group's layout from its
 * position: the last group is the clear button, the group before it is drawn as a divider when its
 * seller is the invalid one, and every other group is a shop header. Clicks and long clicks are
 * only forwarded, by group and child position, to the CartActionListener. The adapter itself
 * changes only promotion display flags, the touched-row marks and its own last-touch fields.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.shopcart.view.ShoppingCartProductItemView;
import com.seldalor.shopcart.view.ShoppingCartShopItemView;

import java.util.List;

/**
 * 购物车的商品列表.
 */
public class CartListAdapter extends BaseExpandableListAdapter {
    /**
     * Group layout codes compared with getGroupType results; the values are 1 to 3, not 0-based.
     */
    private static int TYPE_SHOP = 1;
    private static int TYPE_INVALID = 2;
    private static int TYPE_DIVIDER = 3;
    /**
     * Group and child of the last row that got a touch-down, with -1 meaning none yet;
     * getChildView binds only that row in edit mode.
     */
    private int lastTouchGroup = -1;
    private int lastTouchChild = -1;
    private Context context;

    private List<CartSellerData> sellers;
    private CartActionListener listener;
    /**
     * Read only when child views are bound, and setGlobalEditMode does not notify, so a change
     * shows on the next redraw.
     */
    private boolean globalEditMode;

    public CartListAdapter(Context context, CartActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference, so later in-place edits by the caller show up on the next
     * redraw.
     */
    public void setSellers(List<CartSellerData> cartSellerData) {
        this.sellers = cartSellerData;
        notifyDataSetChanged();
    }

    public void setGlobalEditMode(boolean globalEditMode) {
        this.globalEditMode = globalEditMode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProductAt(groupPosition, childPosition);
    }

    /**
     * Linear scan that stops at the first invalid seller; a null or empty list gives false.
     */
    private boolean hasInvalidSellers() {
        boolean exists = false;
        if (this.sellers != null && !this.sellers.isEmpty()) {
            for (CartSellerData data : sellers) {
                if (data.isInvalidateShop()) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    @Override
    public int getGroupCount() {
        int sellerCount = (sellers != null) ? sellers.size() : 0;
        // The extra group is the clear-button row. For example, 3 sellers with the last one
        // invalid give 4 groups.
        return hasInvalidSellers() ? sellerCount + 1 : sellerCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSellerAt(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, for example group 2 child 5 gives 20005; ids stay
        // distinct only while childPosition is below 10000.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ShopViewHolder {
        View selectButton;
        View editButton;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DebugLog.i("CartListAdapter", "getGroupType, return " + getGroupType(groupPosition) + " at groupPosition: " + groupPosition);
        View view;

        // getGroupType is recomputed for each branch test, and each call rescans the sellers
        // through hasInvalidSellers.
        if (getGroupType(groupPosition) == TYPE_SHOP) {
            final CartSellerData item = getSellerAt(groupPosition);
            ShopViewHolder holder;
            // Only a ShoppingCartShopItemView is reused; a divider or clear-button view handed
            // back as convertView is replaced, and the holder rides on the view's tag.
            if (!(convertView instanceof ShoppingCartShopItemView)) {
                convertView = new ShoppingCartShopItemView(context);
                holder = new ShopViewHolder();
                holder.selectButton = convertView.findViewById(R.id.selectImgBt);
                holder.editButton = convertView.findViewById(R.id.btEdit);
                convertView.setTag(holder);
            } else {
                holder = (ShopViewHolder) convertView.getTag();
            }
            // Listeners are set on every bind, not only on creation, so a recycled view reports
            // the position it now shows.
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShopSelect(groupPosition);
                    }
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShopEdit(groupPosition);
                    }
                }
            });
            ShoppingCartShopItemView shopView = (ShoppingCartShopItemView) convertView;
            view = shopView;
            shopView.bind(item, groupPosition);
            shopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShopItemClick(groupPosition);
                    }
                }
            });

        } else if (getGroupType(groupPosition) == TYPE_INVALID) {
            // convertView is never reused here; a fresh clear-button layout is inflated on every
            // call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_clear_invalidate_product, parent, false);
            convertView.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });
            view = convertView;

        } else if (getGroupType(groupPosition) == TYPE_DIVIDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_shopping_cart_divider, parent, false);

        } else {
            view = convertView;
        }
        return view;

    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // With 3 sellers where the third is the invalid one, the count is 4: position 3 gives
        // TYPE_INVALID, position 2 gives TYPE_DIVIDER, and 0 and 1 give TYPE_SHOP.
        return (this.hasInvalidSellers() && groupPosition == getGroupCount() - 1) ? TYPE_INVALID
                : (groupPosition == getGroupCount() - 2 && this.sellers.get(groupPosition).isInvalidateShop()) ?
                TYPE_DIVIDER : TYPE_SHOP;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int rst = 0;
        // The clear-button group has no children, while the divider group reports the invalid
        // seller's products as its children.
        if (getGroupType(groupPosition) != TYPE_INVALID) {
            CartSellerData sellerData = getSellerAt(groupPosition);
            if (sellerData != null) {
                List<CartProductData> productDatas = sellerData.getProducts();
                if (productDatas != null) {
                    rst = productDatas.size();
                }
            }
        }
        return rst;
    }

    public CartSellerData getSellerAt(int groupPosition) {
        CartSellerData item = null;
        // Returns null past the end of the list, for example at the clear-button position, which
        // equals sellers.size().
        if (sellers != null && sellers.size() > groupPosition) {
            item = sellers.get(groupPosition);
        }
        return item;
    }

    /**
     * Also used by getChild, so every lookup rewrites the product's promotion flag as a side
     * effect.
     */
    public CartProductData getProductAt(int groupPosition, int childPosition) {
        DebugLog.i("CartListAdapter", "groupPosition: " + groupPosition + ", childPosition: " + childPosition);
        CartProductData item = null;
        CartSellerData sellerData = getSellerAt(groupPosition);
        if (sellerData != null) {
            List<CartProductData> productDatas = sellerData.getProducts();
            if (productDatas != null && productDatas.size() > childPosition) {
                item = productDatas.get(childPosition);
                // Defaults the flag to true, and updatePromotionFlag then turns it off for a
                // product that repeats its predecessor's promotion.
                item.setIsShowPromotion(true);
                updatePromotionFlag(sellerData, childPosition);
            }
        }
        return item;
    }

    /**
     * A promotion header shows only on the first product of a run with equal getHasPromotions
     * values. For products A(p1), B(p1), C(p2), A keeps true, B becomes false and C keeps true; a
     * null value never hides the header.
     */
    private void updatePromotionFlag(CartSellerData cartSellerData, int childPosition) {
        if ((cartSellerData != null)
                && (cartSellerData.getProducts() != null) && (cartSellerData.getProducts().size() > childPosition)) {
            CartProductData cartProductData = cartSellerData.getProducts().get(childPosition);
            if (childPosition == 0) {
                cartProductData.setIsShowPromotion(true);
            } else {
                CartProductData tProductData = cartSellerData.getProducts().get(childPosition - 1);
                if ((tProductData != null) && ((cartProductData.getHasPromotions() != null) && (cartProductData.getHasPromotions().equals(tProductData.getHasPromotions())))) {
                    cartProductData.setIsShowPromotion(false);
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle their own taps through the listeners set in getChildView.
        return false;
    }

    class ProductViewHolder {
        View checkBox;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CartProductData item = getProductAt(groupPosition, childPosition);
        ProductViewHolder holder;

        if (!(convertView instanceof ShoppingCartProductItemView)) {
            convertView = new ShoppingCartProductItemView(context);
            holder = new ProductViewHolder();
            holder.checkBox = convertView.findViewById(R.id.cbCartGoods);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductSelect(groupPosition, childPosition);
                }
            }
        });


        ShoppingCartProductItemView productView = (ShoppingCartProductItemView) convertView;
        productView.setIsGlobalEditMode(globalEditMode);
        productView.bind(item, childPosition);
        // Edit controls show only on the last-touched row, and only while global edit mode or the
        // view's isInEditMode() is on.
        boolean isEditMode = (globalEditMode || productView.isInEditMode())
                && (groupPosition == lastTouchGroup && childPosition == lastTouchChild);
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down records this row as the last touched and marks its product as
                // changed, which the presenter's hasNumChanged later reads.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchGroup = groupPosition;
                    lastTouchChild = childPosition;
                    item.setHasNumChangedInGlobalMode(true);
                }
                // Returning false leaves the touch unconsumed, so the view's own controls still
                // get it.
                return false;
            }
        };
        productView.setEditMode(isEditMode, touchListener);

        productView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onProductLongClick(groupPosition, childPosition);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });


        productView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductItemClick(groupPosition, childPosition);
                }
            }
        });

        return productView;
    }

    /**
     * Positions passed to every callback are adapter group and child positions, which match
     * indices into the seller list handed to setSellers.
     */
    public interface CartActionListener {
        void onShopSelect(int groupPosition);

        /**
         * 商品的选择按钮被点击.
         */
        void onProductSelect(int groupPosition, int childPosition);

        void onShopEdit(int groupPosition);

        /**
         * 商品被长按了.
         */
        void onProductLongClick(int groupPosition, int childPosition);

        /**
         * 商家被点击了.
         */
        void onShopItemClick(int groupPosition);

        /**
         * 商品被点击了.
         */
        void onProductItemClick(int groupPosition, int childPosition);

        /**
         * 清除失效商品按钮被点击.
         */
        void onClearClick();
    }
}
