/*
 * Shares a link through WXHelper from a form with two modes, product sharing and activity sharing.
 * The radio group switches which inputs are visible and records the mode in shareType, a local
 * value that both listeners use. When share is tapped, each mode runs its requests in a chain: a
 * lookup that must succeed first, then the domain request. The share message is built only inside
 * the domain callback, so the link's host always comes from that response.
 */
package com.seltanor.guadou.activity.tools

import android.os.Bundle
import com.seltanor.fentu.R
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import kotlinx.android.synthetic.main.activity_share_inner.*

class ShareInnerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_inner)
        // Read at click time, so it matches whichever radio button was checked last.
        var shareType = "product"
        gp_share_type.setOnCheckedChangeListener { group, i ->
            if (i == R.id.rb_product) {
                et_product_id.setVisible()
                group_active.setGone()
                shareType = "product"
            } else {
                et_product_id.setGone()
                group_active.setVisible()
                shareType = "active"
            }

        }
        // The listener is attached before this call, so checking the product button can apply the
        // product-mode visibility at start.
        gp_share_type.check(R.id.rb_product)
        tv_share.addOnClickListener {
            if (shareType == "product") {
                request(FentuApplication.retrofit.getProductDetailById(et_product_id.text.toString()), { product ->
                    request(FentuApplication.retrofit.getKZDomain(), { domainResult ->
                        WXHelper.instance!!.sendUrlMessageToWX(this@ShareInnerActivity, WXHelper.ShareInfo().apply {
                            title = product.d!!.product_title
                            description = product.d!!.recommend_reason
                            imageUrl = product.d!!.product_main_picture
                            // The link uses the product id returned by the lookup, not the raw
                            // typed text, and adds the user's default invite code.
                            url = "https://${domainResult.d!!.domain}/1529810192?productid=${product.d!!.product_id}&code=${getUserInfoSync().defaultInviteCode}"
                        }, 0)
                    })
                })
            } else {
                request(FentuApplication.retrofit.getAdData(et_screen_id.text.toString()), { result ->
                    if (result.d!!.isEmpty()) {
                        toast("唯一编码有误")
                        return@request
                    }
                    request(FentuApplication.retrofit.getKZDomain(), { domainResult ->
                        WXHelper.instance!!.sendUrlMessageToWX(this@ShareInnerActivity, WXHelper.ShareInfo().apply {
                            url = "https://${domainResult.d!!.domain}/1592508911#/refs/subject?screen=${et_screen_id.text}&code=${getUserInfoSync().defaultInviteCode}"
                            title = et_active_title.text.toString()
                            description = et_active_des.text.toString()
                            imageId = R.drawable.ic_article_icon
                        }, 0)
                    })
                })
            }
        }
    }
}
