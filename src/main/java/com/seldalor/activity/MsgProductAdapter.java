/*
 * Adapts a list of MsgProductData to rows inflated from item_orderlist_goods, each showing a
 * picture, title, price, quantity and spec. A view holder kept in each row's tag avoids repeated
 * child lookups when rows are recycled. The list may be null, which gives zero rows; setProducts
 * swaps the list and refreshes. getItem and getItemId return a fixed null and 0.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.MsgProductData;

import java.util.ArrayList;

public class MsgProductAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MsgProductData> products;

    public MsgProductAdapter(Context mContext, ArrayList<MsgProductData> datas) {
        context = mContext;
        products = datas;
    }

    public void setProducts(ArrayList<MsgProductData> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgProductViewHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new MsgProductViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied to the row.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_orderlist_goods, null);
            holder.productInfoLayout = convertView.findViewById(R.id.productInfoRl);
            holder.picture = (ImageView) convertView.findViewById(R.id.tvGoodsPic);
            holder.title = (TextView) convertView.findViewById(R.id.tvGoodsTitle);
            holder.count = (TextView) convertView.findViewById(R.id.tvCount);
            holder.price = (TextView) convertView.findViewById(R.id.tvUnitPrice);
            holder.color = (TextView) convertView.findViewById(R.id.tvColor);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (MsgProductViewHolder) convertView.getTag();
        }
        // There is no bounds check here, so position must be below getCount().
        MsgProductData data = products.get(position);
        RequestManager.getImageRequest(context).startImageRequest(data.getPicture(), holder.picture, ImageOptions.getDefaultOption(context));
        String title = data.getSubject();
        // For tax-protected goods the title is an HTML-built Spanned that includes the
        // com_baoshuiqu_default drawable; any other trade type, including null, gets the plain
        // subject.
        if ("TAX_PROTECTED".equals(data.getTradeType())) {
            Spanned spanned = PageHelper.buildImageHtml(context, R.drawable.com_baoshuiqu_default, title);
            holder.title.setText(spanned);
        } else {
            holder.title.setText(title);
        }
        // Price and quantity are each prefixed with a string resource, for example the rmb_mark
        // text followed by the price, and the multiplicateMark text followed by the quantity.
        holder.price.setText(context.getResources().getString(R.string.rmb_mark) + data.getPrice());
        holder.count.setText(context.getResources().getString(R.string.multiplicateMark) + data.getQuantity());
        holder.color.setText(data.getSpecific());
        // The last row hides its divider and gets size20dp of bottom padding, while every other
        // row shows the divider and has its bottom padding reset to 0. The reset matters because a
        // row that was last may be recycled for another position. With 3 products, only position 2
        // is last.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        int bottomPadding = position == getCount() - 1 ? context.getResources().getDimensionPixelSize(R.dimen.size20dp) : 0;
        holder.productInfoLayout.setPadding(holder.productInfoLayout.getPaddingLeft(), holder.productInfoLayout.getPaddingTop(), holder.productInfoLayout.getPaddingRight(), bottomPadding);
        return convertView;
    }

    /**
     * Caches one row's child views and is stored in that row's tag.
     */
    class MsgProductViewHolder {
        View productInfoLayout;
        ImageView picture;
        TextView title;
        TextView price;
        TextView count;
        TextView color;
        View divider;
    }
}
