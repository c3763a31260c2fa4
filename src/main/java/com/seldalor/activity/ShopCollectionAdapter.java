/*
 * Renders each followed shop as a list row with avatar, name, last shelf time, coupons,
 * activities, a three-column product grid and an optional follow button. getView keeps one
 * ViewHolder per row view and calls bind, which fills every section from the FavoriteMallData and
 * sets the click targets that open the shop or a product page. State shared by all rows lives in
 * the adapter: the follow-button flag, a long-click listener for the shop header and the set of
 * member ids followed from this list. Following a shop or taking a coupon changes that state and
 * calls notifyDataSetChanged so rows redraw.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.entity.MemberEntity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.product.entity.PromotionItem;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.view.ProductCouponInfoItemView;
import com.seldalor.userinfo.collection.entity.Bonuses;
import com.seldalor.userinfo.collection.entity.FavoriteMallData;
import com.seldalor.userinfo.collection.entity.FavoriteMallProducts;
import com.seldalor.userinfo.collection.view.CollectionShopItemActivity;
import com.seldalor.userinfo.collection.view.CollectionShopProductView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ShopCollectionAdapter extends BaseInflaterListAdapter<FavoriteMallData> {


    public ShopCollectionAdapter(Context mContext, List<FavoriteMallData> list) {
        super(mContext, list);
    }

    /**
     * In this class it is only read, never assigned, so while it stays false the follow button is
     * hidden on every row.
     */
    private boolean needAttention;
    private View.OnLongClickListener longClickListener;
    /**
     * Member ids followed through requestFollow while this adapter lives; bindAttention treats
     * them as followed even when the row's own follow relation is still empty, so the button
     * disappears without reloading data.
     */
    private final Set<String> followedMemberIds = new HashSet<>();

    /**
     * Parse pattern for raw shelf times; a string whose start does not match it makes parse throw,
     * and formatTime then falls back to the raw text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh holder inflates its own layout and is kept as the view tag; a recycled view gets
        // its holder back from the tag and is rebound in full.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.inflate(parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FavoriteMallData entity = items.get(position);
        holder.bind(entity, context, longClickListener, needAttention);
        // The last row hides its bottom divider; this is set on every bind because recycled rows
        // move between positions.
        holder.setDividerVisible(position != getCount() - 1);
        return convertView;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    // Shows month and time for dates in the current year, year and month otherwise.
    private String formatTime(String rawTime) {
        String result;
        if (TextUtils.isEmpty(rawTime)) {
            result = "";
        } else {
            // The comparison uses the device calendar's current year, so the same stored time
            // switches from month-day form to year-month form once the year changes.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            DebugLog.i(
                    "CollectionShopAdapter",
                    "time: " + rawTime
                            + ", year: " + currentYear);
            try {
                Date longShelfTimeDate = dateFormat.parse(rawTime);
                Calendar shelfCalendar = Calendar.getInstance();
                shelfCalendar.setTime(longShelfTimeDate);
                int year = shelfCalendar.get(Calendar.YEAR);
                if (year == currentYear) {
                    result = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(longShelfTimeDate);
                } else {
                    result = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(longShelfTimeDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A value that cannot be parsed is shown unchanged rather than left blank.
                result = rawTime;
            }
        }
        return result;
    }

    @Override
    public View getItemView(int position, View convertView) {
        return null;
    }

    /**
     * Non-static so it can call formatTime, read the adapter context and share followedMemberIds
     * across all rows.
     */
    class ViewHolder {
        View rootView;
        ImageView avatarView;
        TextView nameView;
        /**
         * Fields marked ViewInject are filled by ViewUtils.inject in inflate; the unmarked ones
         * are looked up by id there.
         */
        @ViewInject(R.id.productTimeTv)
        TextView timeView;
        @ViewInject(R.id.dividerBottom)
        View dividerView;
        @ViewInject(R.id.containerShopCoupon)
        View couponContainer;
        @ViewInject(R.id.containerShopActivity)
        View activityContainer;
        @ViewInject(R.id.shopActivityView)
        CollectionShopItemActivity activityView;
        @ViewInject(R.id.containerProductTime)
        View productTimeContainer;
        @ViewInject(R.id.containerProducts)
        View productsContainer;

        LinearLayout balanceContainer;
        GridView productGrid;
        View descContainer;
        View attentionView;

        private ViewHolder() {}

        public View inflate(ViewGroup parent) {
            // Inflates at most once per holder; attachToRoot is false so the list attaches the row
            // itself.
            if (rootView == null) {
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_shop, parent, false);
                this.avatarView = (ImageView) rootView.findViewById(R.id.shopAvatarIv);
                this.nameView = (TextView) rootView.findViewById(R.id.shopNameTv);
                this.balanceContainer = (LinearLayout) rootView.findViewById(R.id.shopBalanceHsvLl);
                productGrid = (GridView) rootView.findViewById(R.id.shopProductGv);
                descContainer = rootView.findViewById(R.id.containerShopDesc);
                attentionView = rootView.findViewById(R.id.attentionImgContainer);
                ViewUtils.inject(this, rootView);
            }
            return rootView;
        }

        public void bind(FavoriteMallData entity, Context context, View.OnLongClickListener longClickListener, boolean needAttention) {
            RequestManager.getImageRequest(context).startImageRequest(entity.getAvatar(), avatarView, ImageOptions.getAvatarCircleOption(context));
            nameView.setText(entity.getMallName());
            timeView.setText(formatTime(entity.getLastShelfTime()));
            // The time row is hidden when there is no shelf time, the same test that helps decide
            // products visibility below.
            productTimeContainer.setVisibility(TextUtils.isEmpty(entity.getLastShelfTime()) ? View.GONE : View.VISIBLE);
            bindBonuses(entity, context);
            bindActivities(entity);
            bindProducts(entity);
            descContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMall(v.getContext(), entity);
                }
            });
            // The entity is stored as the tag of the view that gets the long-click listener, so
            // that listener can reach the shop through the clicked view.
            descContainer.setTag(entity);
            // With no listener set, a recycled header keeps whatever long-click listener it had
            // before.
            if (longClickListener != null) {
                rootView.findViewById(R.id.containerShopDesc).setOnLongClickListener(longClickListener);
            }
            bindAttention(entity, needAttention);
            // The products section hides only when both the product list and the shelf time are
            // empty; a shop with a shelf time but no products still shows its time row.
            if (!entity.hasProducts() && TextUtils.isEmpty(entity.getLastShelfTime())) {
                productsContainer.setVisibility(View.GONE);
            } else {
                productsContainer.setVisibility(View.VISIBLE);
            }
        }

        private void bindActivities(FavoriteMallData entity) {
            activityContainer.setVisibility(entity.hasActivities() ? View.VISIBLE : View.GONE);
            activityView.showActivities(entity.getActivities());
            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMall(v.getContext(), entity);
                }
            });
        }

        private void bindAttention(FavoriteMallData data, boolean needAttention) {
            // Any non-empty follow relation, or a follow made from this list, counts as already
            // followed. The follow button shows only when needAttention is set and the shop is not followed.
            boolean isFocused = !TextUtils.isEmpty(data.getFollowRelation()) || followedMemberIds.contains(data.getMemberID());
            if (needAttention && !isFocused) {
                attentionView.setVisibility(View.VISIBLE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFollow(data.getMemberID());
                    }
                };
                attentionView.setOnClickListener(listener);
            } else {
                attentionView.setVisibility(View.GONE);
            }
        }

        /**
         * Created lazily on the first follow and kept per holder, so a holder reuses one action
         * object for all its follow requests.
         */
        private BusinessAction followTask;

        private void requestFollow(String memberID) {
            if (followTask == null) {
                followTask = new BusinessAction(context, ApiEndpoints.getFollowMemberUrl()) {
                    @Override
                    public void prepare() {
                        // The analytics event name is the fixed prefix plus the current seller
                        // feed tag value.
                        AnalyticsHelper.onEventWithLog(ShopCollectionAdapter.this.context, "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());
                    }
                };
            }
            // A tap while this holder's follow request is still running is ignored, so repeated
            // taps send one request.
            if (!ActionRunner.isActionRunning(followTask)) {
                Map<String, String> params = new HashMap<>();
                params.put("FollowUID", memberID);
                ActionResultListener listener = new ActionResultListener(context, MemberEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Records the id before redrawing so bindAttention hides the button on
                        // every row for this member.
                        followedMemberIds.add(memberID);
                        notifyDataSetChanged();
                        return super.onRequestSuccess(requestResult);
                    }
                };
                ActionRunner.execute(followTask, params, listener);
            }
        }

        private void bindBonuses(final FavoriteMallData entity, Context context) {
            couponContainer.setVisibility(entity.hasBonuses() ? View.VISIBLE : View.GONE);
            // Old coupon views are removed first because the holder may have shown another shop's
            // coupons.
            balanceContainer.removeAllViews();
            for (int i = 0; i < entity.getBonuses().size(); i++) {
                Bonuses data = entity.getBonuses().get(i);
                ProductCouponInfoItemView collectProductBoundsView = new ProductCouponInfoItemView(ShopCollectionAdapter.this.context);
                collectProductBoundsView.setPromotion(PromotionItem.Converter.convert(data));
                // A coupon already taken is shown disabled.
                collectProductBoundsView.setEnable(!data.isGet());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                collectProductBoundsView.setLayoutParams(layoutParams);
                collectProductBoundsView.setCallback(new ProductCouponInfoItemView.Callback() {

                    @Override
                    public void onGet() {
                        // Marks the coupon taken in the data itself, so the redraw rebuilds it as
                        // disabled.
                        data.setIsGet("Y");
                        notifyDataSetChanged();
                    }
                });
                balanceContainer.addView(collectProductBoundsView);
            }
        }

        private void bindProducts(final FavoriteMallData entity) {
            productGrid.setVisibility(entity.getProducts().size() == 0 ? View.GONE : View.VISIBLE);
            int horizontalPadding = productGrid.getPaddingLeft() + productGrid.getPaddingRight();
            // Each cell gets a third of the screen width left after the grid's side padding and
            // two gaps of dip2px(context, 8); for a 1080 px screen, 24 px of padding and a gap of
            // 24 px this gives (1080 - 24 - 48) / 3 = 336 px, with integer division dropping any
            // remainder.
            final int width = (UIUtil.getScreenWidth(context) - horizontalPadding - (2 * UIUtil.dip2px(context, 8))) / 3;
            // A new grid adapter is set on every bind, backed by this entity's product list.
            productGrid.setAdapter(new BaseInflaterListAdapter<FavoriteMallProducts>(context, entity.getProducts()) {
                @Override
                public View getItemView(final int position, View convertView) {
                    // New cells are built with width, picture and price; recycled cells are
                    // rebound with the same three values.
                    if (convertView == null) {
                        convertView = new CollectionShopProductView(context, width, entity.getProducts().get(position).getPicture(),
                                "¥ " + entity.getProducts().get(position).getFinalPrice());
                    } else {
                        CollectionShopProductView view = (CollectionShopProductView) convertView;
                        view.bind(width, entity.getProducts().get(position).getPicture(),
                                "¥ " + entity.getProducts().get(position).getFinalPrice());
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(v.getContext(), ProductDetailActivity.class);
                            // The product page receives the clicked product's id under the
                            // ProductID extra.
                            i.putExtra("ProductID", entity.getProducts().get(position).getProductID());
                            v.getContext().startActivity(i);
                        }
                    });
                    return convertView;
                }
            });
        }

        private void openMall(Context context, FavoriteMallData entity) {
            // The intent is built with the adapter context but started from the clicked view's
            // context, carrying the shop's member id as buyer_id.
            Intent i = new Intent(ShopCollectionAdapter.this.context, MallHomeActivity.class);
            i.putExtra("buyer_id", entity.getMemberID());
            context.startActivity(i);
        }

        public void setDividerVisible(boolean isVisible) {
            dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
