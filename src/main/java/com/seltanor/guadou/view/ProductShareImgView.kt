/*
 * Builds a shareable product card: the host sets the picture with updateImg, the text, platform
 * tags and QR code with updateInfo, and a free-text line with updateTextContent. `type` must be
 * set before updateInfo, because it picks where the QR code comes from and whether the title group
 * is hidden. The QR bitmap arrives in a callback, so the image may stay empty until it runs, and a
 * null bitmap leaves the previous image in place.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ProductDetailEntity
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.QrCodes
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.toast
import com.nex3z.flowlayout.FlowLayout

class ProductShareImgView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.v_product_share_img, this)
        this.orientation = VERTICAL
    }

    /**
     * 0 means a product-link QR code with the title group hidden; any other value means an
     * invite-code QR code with the title group left as laid out.
     */
    var type = 0

    fun updateImg(url: String) {
        findViewById<ImageView>(R.id.productImg)
                .loadImage(url, R.drawable.ic_product_default, R.drawable.ic_product_default)
    }

    fun updateInfo(productInfo: ProductDetailEntity?) {
        if (productInfo == null) return

        val product = productInfo.d

        findViewById<TextView>(R.id.tv_invite_code).text =
                "邀请码: ${getUserInfoSync().defaultInviteCode}"
        findViewById<TextView>(R.id.titleTv).text = product.haimiProductTitle

        // 原产地区域
        findViewById<ImageView>(R.id.iv_product_country).loadImage(product.country_icon)
        findViewById<TextView>(R.id.tv_product_store_name).text = product.platform_title
        findViewById<TextView>(R.id.tv_product_store_sub_title).text = product.platform_subtitle
        // Cleared first so repeated updateInfo calls don't stack tags.
        findViewById<FlowLayout>(R.id.fl_product_tags).removeAllViews()
        for ((index, it) in product.platform_tags.withIndex()) {
            // The loop still walks every tag but only indices 0 to 2 are inflated; inflating with
            // false lets addView attach each one exactly once.
            if (index < 3) { // 最多取3个标签
                val tagView = findViewById<FlowLayout>(R.id.fl_product_tags)
                        .inflate(R.layout.view_store_tag, false) as TextView
                tagView.text = it.name
                findViewById<FlowLayout>(R.id.fl_product_tags).addView(tagView)
            }
        }

        if (type == 0) {
            findViewById<Group>(R.id.group_title).setGone()
            //二维码
            product.getLinkQrCode { url ->
                val bitmap = QrCodes.createQRCode(url)
                if (bitmap != null) {
                    findViewById<ImageView>(R.id.qrImg).setImageBitmap(bitmap)
                }
            }
        } else {
            // The response is not read; success only triggers building the invite-code QR, and
            // failure shows a retry toast without a loading spinner since showLoading is false.
            request(FentuApplication.retrofit.getKZDomain(), {
                val bitmap =
                        QrCodes.createQRCode("https://share.example/release/haimiold.html?code=${getUserInfoSync().defaultInviteCode}")
                if (bitmap != null) {
                    findViewById<ImageView>(R.id.qrImg).setImageBitmap(bitmap)
                }
            }, onFailed = {
                toast("二维码生成失败，请重试")
            }, showLoading = false)
        }
    }

    fun updateTextContent(text: String) {
        findViewById<TextView>(R.id.revTv).text = text
    }
}
