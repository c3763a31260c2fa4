/*
 * Adapts OrderProductsInfo items to rows of item_orderlist_goods, with selectable text, an action
 * button chosen by refund status, and a view shown when refund days is "0". Tapping a row opens
 * ProductDetailActivity for that product, and tapping the button passes the item to the
 * OrderActionListener. A view holder kept in the row's tag avoids repeated lookups, and getItem
 * and getItemId return a fixed null and 0.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;

public class OrderProductsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OrderProductsInfo> products;
    private OrderActionListener listener;

    public OrderProductsAdapter(Context mContext, ArrayList<OrderProductsInfo> datas) {
        context = mContext;
        products = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderProductViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes its
        // holder from the tag.
        if (convertView == null) {
            holder = new OrderProductViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_orderlist_goods, null);
            holder.productInfoLayout = convertView.findViewById(R.id.productInfoRl);
            holder.picture = (ImageView) convertView.findViewById(R.id.tvGoodsPic);
            holder.title = (TextView) convertView.findViewById(R.id.tvGoodsTitle);
            // Text selection is turned on once, when the row is created; recycled rows keep that
            // setting.
            holder.title.setTextIsSelectable(true);
            holder.price = (TextView) convertView.findViewById(R.id.tvUnitPrice);
            holder.price.setTextIsSelectable(true);
            holder.count = (TextView) convertView.findViewById(R.id.tvCount);
            holder.count.setTextIsSelectable(true);
            holder.color = (TextView) convertView.findViewById(R.id.tvColor);
            holder.color.setTextIsSelectable(true);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.actionButton = (Button) convertView.findViewById(R.id.actionBtn);
            holder.unsupportRefundView = convertView.findViewById(R.id.unSupport7DaysRefund);
            convertView.setTag(holder);
        } else {
            holder = (OrderProductViewHolder) convertView.getTag();
        }
        // Guards against a null or empty list and a position past the end. In those cases the row
        // is returned as it is, so a recycled row keeps its old content and listeners.
        if (products != null && products.size() > 0 && position < products.size()) {
            final OrderProductsInfo data = (OrderProductsInfo) products.get(position);
            RequestManager.getImageRequest(context).startImageRequest(data.getPicture(), holder.picture, ImageOptions.getDefaultOption(context));
            if ("TAX_PROTECTED".equals(data.getTradeType())) {
                Spanned spanned = PageHelper.buildImageHtml(context, R.drawable.com_baoshuiqu_default, data.getSubject());
                holder.title.setText(spanned);
            } else {
                holder.title.setText(data.getSubject());
            }
            holder.price.setText(context.getResources().getString(R.string.rmb_mark) + data.getPrice());
            holder.count.setText(context.getResources().getString(R.string.multiplicateMark) + data.getQuantity());
            holder.color.setText(data.getSpecific());
            // Both listeners capture this row's data, so they are replaced on every bind to follow
            // recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's utm source is recorded as the page referer before the detail page
                    // opens with its ProductID. CLEAR_TOP closes any activities above an existing
                    // ProductDetailActivity in the task.
                    RefererHelper.setPageRefererCode(context, data.getUtm_Source());
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("ProductID", data.getProductID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            // The last row's divider is INVISIBLE rather than GONE, so it still takes up its
            // space.
            holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            // Refund status picks the button. "HIDE" removes it; "VIEW" shows view_refund;
            // "SERVICE" shows apply_service; any other value, including null, shows applyRunfund.
            if ("HIDE".equals(data.getRefundStatus())) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                String actionText = context.getResources().getString(R.string.applyRunfund);
                if ("VIEW".equals(data.getRefundStatus())) {
                    actionText = context.getResources().getString(R.string.view_refund);
                } else if ("SERVICE".equals(data.getRefundStatus())) {
                    actionText = context.getResources().getString(R.string.apply_service);
                }
                holder.actionButton.setText(actionText);
                // The listener is read at click time, so a click is ignored while it is null.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOrderAction(data);
                        }
                    }
                });
            }
            // The view shows only when refund days is exactly the string "0"; null or any other
            // value hides it.
            holder.unsupportRefundView.setVisibility("0".equals(data.getRefundDays())?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public interface OrderActionListener {
        void onOrderAction(OrderProductsInfo info);
    }

    /**
     * Caches one row's child views, including the action button and the refund-days view.
     */
    class OrderProductViewHolder {
        View productInfoLayout;
        ImageView picture;
        TextView title;
        TextView price;
        TextView count;
        TextView color;
        View divider;
        Button actionButton;
        View unsupportRefundView;
    }
}
