/*
 * Shows a six-span grid of ads and products built from a list of tab content attrs. onViewCreated
 * wires the adapter and span sizes, sets the background, then calls getData, which handles attrs
 * one at a time in list order. Each ad request starts the next attr from its callbacks, and
 * product attrs drive the paging state of rv_ads.
 */
package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seldalor.ad.entity.AdRecordItem
import kotlinx.android.synthetic.main.fragment_ad_tab.*

class HaimiActiveTabFragment(private val attrs: ArrayList<AdRecordItem.TabContentAttr> = arrayListOf(),
                             var backgroundColor:Int = 0) : BaseFragment() {
    private var layoutManager = GridLayoutManager(context, 6)
    private lateinit var adsAdapter: AdProductAdapter
    private var productList = arrayListOf<Product>()
    private fun getOrder(attr: AdRecordItem.TabContentAttr): String {
        return "${if (attr.sort_field == null) {
            "product_id"
        } else attr.sort_field},${if (attr.sort_type == null) {
            "desc"
        } else attr.sort_type}"
    }

    private fun initViewForMore(attr: AdRecordItem.TabContentAttr){
        rv_ads.setOnLoadMoreListener {
            reqProductData(attr,true)
        }
    }
    private fun reqProductData(attr: AdRecordItem.TabContentAttr,isNext:Boolean=false,next:()->Unit={}){
        // A fresh load resets the page to 1, while load-more moves one page on, e.g. from 2 to 3.
        rv_ads.pageIndex =if(isNext) rv_ads.pageIndex+1 else 1
        if(!isNext)
            productList.clear()
        request(FentuApplication.retrofit.getMaterialContent("11", rv_ads.pageIndex), {})
    }
    fun getData(attrs: ArrayList<AdRecordItem.TabContentAttr>, index: Int = 0) {
        // A negative or past-the-end index gives null, which ends the chain of requests.
        val attr = if (index >= 0 && attrs.size > index) {
            attrs[index]
        } else null
        if (attr != null) {
            if (attr.type == "ads") {
                // Both the success lambda and the next lambda move on to index + 1, so one ad
                // request does not stop the later attrs.
                request(FentuApplication.retrofit.getAdData(attr.screen_name),
                    {
                        adsAdapter.setData(it.d!!, false)
                        getData(attrs, index + 1)
                    },
                    next = {
                        getData(attrs, index + 1)
                    })
            } else if (attr.type == "product") {
                // Only a paginated attr that is last in the list gets load-more, so later pages
                // never sit above other content.
                if(attr.pagination==1 && index==attrs.lastIndex){
                    initViewForMore(attr)
                }
                reqProductData(attr, false){
                    getData(attrs, index + 1)
                }
            }
        }

    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ad_tab, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adsAdapter is set here, before getData, because the ad callbacks write into it.
        adsAdapter = AdProductAdapter(context!!)
        rv_ads.layoutManager = layoutManager
        rv_ads.adapter = adsAdapter
        // 6-span grid: products share a row by their column count, everything else takes the full width
        layoutManager.a(object : GridLayoutManager.c() {
            override fun getSpanSize(position: Int): Int {
                // A product with columns 2 takes 6 / 2 = 3 spans, so two fit in a row.
                return when (val item = adsAdapter.getItem(position)) {
                    is Product -> 6 / item.columns
                    else -> 6
                }
            }
        })
        rv_ads.setBackgroundColor(backgroundColor)
        getData(attrs)
    }

}
