/*
 * Builds one product page per entry of products for a view pager. Each page is inflated fresh,
 * filled with the product image, texts, a computed discount label and a buy button, then added to
 * the pager. Both the page and the button carry the MainProductData as their tag, and tapping
 * either opens GoodsDetialActivity with that product's relation ID under ProductID. POSITION_NONE
 * forces every page to be rebuilt on notifyDataSetChanged.
 */
package com.seldalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.R;

import com.seldalor.goodsdetail.GoodsDetialActivity;
import com.seldalor.activity.ImageOptions;
import com.seldalor.entity.MainProductData;
import com.seltanor.common.http.RequestManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainBinnerProductAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<MainProductData> products;
    LayoutInflater inflater;

    public MainBinnerProductAdapter(Context context, ArrayList<MainProductData> products, LayoutInflater inflater) {
        this.context = context;
        this.products = products;
        this.inflater = inflater;

    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The layout is inflated with a null parent, so a new view is created each time the page
        // enters the pager and nothing is recycled.
        View convertView = inflater.inflate(R.layout.item_vp_product, null);

        ImageView iv_product = (ImageView) convertView.findViewById(R.id.iv_product);

        // Requests the product picture into iv_product with the default image options from
        // ImageOptions.
        RequestManager.getImageRequest(context).startImageRequest(products.get(position).getPic(),
                iv_product, ImageOptions.getDefaultOption(context));

        TextView tvZhekou = (TextView) convertView.findViewById(R.id.tvZhekou);

        TextView tv_productname = (TextView) convertView
                .findViewById(R.id.tv_productname);
        tv_productname.setText(products.get(position).getTitle());
        TextView tv_nowprice = (TextView) convertView
                .findViewById(R.id.tv_nowprice);
        // Both prices are shown as raw strings behind the currency sign, so they appear exactly as
        // stored in the entity, and a null getter shows as "null".
        tv_nowprice
                .setText("￥" + products.get(position).getFinalPrice());
        TextView tv_oldprice = (TextView) convertView
                .findViewById(R.id.tv_oldprice);
        tv_oldprice.setText("￥" + products.get(position).getExtra());
        TextView tv_country = (TextView) convertView
                .findViewById(R.id.tv_country);
        tv_country.setText(products.get(position).getCountry());
        TextView tv_productcount = (TextView) convertView
                .findViewById(R.id.tv_productcount);
        tv_productcount.setText(products.get(position).getStock());

        // yuanjia takes the numeric getExtra value when present and stays 0 otherwise, and
        // non-numeric text makes parseDouble throw NumberFormatException.
        double yuanjia = 0;
        if (products.get(position)
                .getExtra() != null && !products.get(position)
                .getExtra().equals("")) {
            if (products.get(position)
                    .getExtra() != null && !products.get(position)
                    .getExtra().equals("")) {
                yuanjia = Double.parseDouble(products.get(position)
                        .getExtra());
            }
        }
        // shijia is parsed from getFinalPrice only when getExtra is also non-empty, so an empty
        // getExtra leaves both values at 0.
        double shijia = 0;
        if (products.get(position)
                .getExtra() != null && !products.get(position)
                .getExtra().equals("")) {
            if (products.get(position)
                    .getFinalPrice() != null && !products.get(position)
                    .getFinalPrice().equals(
                            "")) {
                shijia = Double.parseDouble(products.get(
                        position).getFinalPrice());
            }
        }
        double zhekou;
        // For example, getExtra "200" and getFinalPrice "150" give 150 / 200 * 10 = 7.5, shown as
        // "7.5" plus the suffix, and the zero check keeps Infinity or NaN out of the label.
        if (yuanjia != 0) {
            zhekou = shijia / yuanjia * 10;
        } else {
            zhekou = 10;//原价为0则显示10折
        }
        // The "0.0" pattern always keeps one decimal digit, so 8 becomes "8.0" and 7.25 becomes
        // "7.2" under DecimalFormat's default half-even rounding.
        DecimalFormat df = new DecimalFormat("0.0");
        String zhekouStr = df.format(zhekou);
        tvZhekou.setText(zhekouStr + "折");
        Button bt_buy = (Button) convertView.findViewById(R.id.bt_buy);
        // The tag lets the click handler read the product back from the clicked view instead of
        // capturing position.
        bt_buy.setTag(products.get(position));
        bt_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainProductData data = (MainProductData) v.getTag();
                Intent intent = new Intent(context, GoodsDetialActivity.class);
                intent.putExtra("ProductID", data.getRelationID());
                context.startActivity(intent);
            }
        });
        ((ViewPager) container).addView(convertView);
        convertView.setTag(products.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainProductData data = (MainProductData) v.getTag();
                Intent intent = new Intent(context, GoodsDetialActivity.class);
                intent.putExtra("ProductID", data.getRelationID());
                context.startActivity(intent);
            }
        });
        // Stock counts as available only when it is non-null, non-empty and not exactly "0", so
        // text such as "00" still shows the buying label.
        if (products.get(position).getStock() != null && !products.get(position).getStock().equals("") && !products.get(position).getStock().equals("0")) {
            bt_buy.setText(context.getResources().getString(R.string.panic_buying));
        } else {
            bt_buy.setText(context.getResources().getString(R.string.panicSoldOut));
        }
        // A productStatus of 1 hides the button whatever the stock label says, while the page
        // itself stays clickable.
        if (products.get(position).getProductStatus() == 1) {
            bt_buy.setVisibility(View.GONE);
        } else {
            bt_buy.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;// 数据改变后让所有页面重新创建
    }

}
