/*
 * Fills a shipping and tax info block for a product. bindProductInfo takes one of two paths. If
 * the item has a non-empty promises list, up to four of its strings go into the postage, tax,
 * receive-time and send-from views in that order, and the slots left over are hidden. Otherwise
 * each view is built from separate fields: postage, tax status, planned receipt time and origin
 * country. An extra line then either explains tax-protected trade through a dialog or shows the
 * planned shipping and receipt time ranges.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.NumberUtil;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.R;
import com.seldalor.live.detail.entity.GoodsListItem;

import java.util.ArrayList;

public class PostageTaxInfoView extends LinearLayout {
    private final String TAG = getClass().getSimpleName();
    private TextView postageText;
    private TextView taxText;
    private TextView receiveTimeText;
    private TextView sendFromText;
    private TextView extraInfoText;
    private RelativeLayout tipLayout;
    private ImageView explainIcon;

    public PostageTaxInfoView(Context context) {
        super(context);
        initViews();
    }

    public PostageTaxInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this before any binding, so the cached view fields are set when
     * bindProductInfo runs.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.product_info_postage_tax_layout, this);
        postageText = (TextView) view.findViewById(R.id.postageTv);
        taxText = (TextView) view.findViewById(R.id.taxTv);
        receiveTimeText = (TextView) view.findViewById(R.id.receiveTimeTv);
        sendFromText = (TextView) view.findViewById(R.id.sendFromTv);
        extraInfoText = (TextView) view.findViewById(R.id.extraInfo);
        tipLayout = (RelativeLayout) view.findViewById(R.id.tipRl);
        explainIcon = (ImageView) view.findViewById(R.id.explainIcon);
    }

    public void bindProductInfo(final GoodsListItem productInfo) {
        if (productInfo != null) {
            ArrayList<String> promises = productInfo.getPromises();
            if (promises != null && promises.size() > 0) {
                // The order of this list maps a promise index to a slot: 0 is postage, 1 is tax, 2
                // is receive time and 3 is send-from.
                ArrayList<TextView> textViews = new ArrayList<>(4);
                textViews.add(postageText);
                textViews.add(taxText);
                textViews.add(receiveTimeText);
                textViews.add(sendFromText);
                // Caps the count at four slots. For example, 6 promises fill all four views and
                // the last two are ignored, while 2 promises fill postage and tax and the other
                // two views are hidden.
                int size = Math.min(promises.size(), textViews.size());
                int i = 0;
                for (i = 0; i < size; i++) {
                    TextView itemTv = textViews.get(i);
                    itemTv.setVisibility(View.VISIBLE);
                    itemTv.setText(promises.get(i));
                }
                // Hides the slots beyond the promise count, so a rebind with fewer promises leaves
                // no text from an earlier bind on screen.
                if (size < textViews.size()) {
                    int tvSize = textViews.size();
                    for (i = size; i < tvSize; i++) {
                        TextView itemTv = textViews.get(i);
                        itemTv.setVisibility(View.GONE);
                    }
                }
            } else {
                // The postage resource is a format string with one argument. A null postage is
                // shown as "0", and any other value goes through NumberUtil.returnNum. The result
                // is parsed as HTML, so the resource may carry markup.
                String postage = getResources().getString(R.string.postage);
                postage = String.format(postage, productInfo.getPostage() == null ? "0" : NumberUtil
                        .returnNum(productInfo.getPostage()));
                postageText.setText(Html.fromHtml(postage));

                // Items for which isYanxuan is true hide the tax line. For other items the line
                // shows tax_free when getFreeTax is "Y", and otherwise tax_not_free formatted with
                // the tax value.
                if (productInfo.isYanxuan()) {
                    taxText.setVisibility(View.GONE);
                } else {
                    taxText.setVisibility(View.VISIBLE);
                    String taxTip = "Y".equals(productInfo.getFreeTax()) ? getResources().getString(R.string.tax_free)
                            : getResources()
                            .getString(R.string.tax_not_free, NumberUtil.returnNum(productInfo.getTaxValue()));
                    taxText.setText(taxTip);
                }
                // Shows the receipt window only when the minimum parses to a positive number; the
                // raw minimum and maximum strings are put into plan_rec_time.
                if (NumberUtil.StringToDouble(productInfo.getPlanTakeoverTimeMin()) > 0) {
                    receiveTimeText.setVisibility(View.VISIBLE);
                    String recTxt = getResources()
                            .getString(R.string.plan_rec_time, productInfo.getPlanTakeoverTimeMin(),
                                    productInfo.getPlanTakeoverTimeMax());
                    receiveTimeText.setText(recTxt);
                }

                String sendFrom = productInfo.getPostFromCountry();
                // TextUtils.isEmpty covers both null and "", and the line is hidden in either
                // case.
                if (TextUtils.isEmpty(sendFrom)) {
                    sendFromText.setVisibility(View.GONE);
                } else {
                    sendFromText.setVisibility(View.VISIBLE);
                    sendFromText.setText(String.format(getResources().getString(R.string.send_from), sendFrom));
                }

                // For the "TAX_PROTECTED" trade type, the extra line shows the item's tax text,
                // the explain icon appears, and tapping the tip row opens a dialog with the tax
                // rate description.
                if ("TAX_PROTECTED".equals(productInfo.getTradeType())) {
                    extraInfoText.setText(productInfo.getTaxText());
                    explainIcon.setVisibility(View.VISIBLE);
                    tipLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTaxDialog(productInfo.getTaxRateDescription());
                        }
                    });
                } else {
                    explainIcon.setVisibility(View.GONE);
                    int planShipTimeMax = 0;
                    int planTakeoverTimeMin = 0;
                    String tipTxt = null;

                    // Both values are parsed inside one try block. Integer.valueOf throws on null
                    // or on non-integers such as "2.5". If the first parse fails, the second never
                    // runs, both values stay 0, and no tip is shown.
                    try {
                        planShipTimeMax = Integer.valueOf(productInfo.getPlanShipTimeMax());
                        planTakeoverTimeMin = Integer.valueOf(productInfo.getPlanTakeoverTimeMin());
                    } catch (Exception e) {
                        DebugLog.e(TAG, e.getMessage(), e);
                    }

                    // The tip needs both values to be positive. The format then takes four raw
                    // strings: ship min, ship max, takeover min and takeover max.
                    if (planShipTimeMax > 0 && planTakeoverTimeMin > 0) {
                        tipTxt = getResources().getString(R.string.plan_ship_takeover_time);
                        tipTxt = String.format(tipTxt, productInfo.getPlanShipTimeMin(),
                                productInfo.getPlanShipTimeMax(),
                                productInfo.getPlanTakeoverTimeMin(), productInfo.getPlanTakeoverTimeMax());
                        extraInfoText.setText(Html.fromHtml(tipTxt));
                    }
                }
            }
        }

    }

    private void showTaxDialog(String content) {
        // Builds a single-button dialog whose confirm button uses the dialog_i_know label and has
        // no listener of its own.
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), true);

        builder.setTitle(R.string.dialog_title_taxe);

        builder.setSubTitle(content);
        builder.setConfirmButton(getResources().getString(R.string.dialog_i_know), null);
        builder.show();
    }
}
