/*
 * Builds paged product grids for a LoadMoreRecycleView and gives the ad library click handling,
 * image loading and two view factories. initAdSdk passes handler objects to cr.a. On update, the
 * first factory fills an ActiveAdView either from a per-screen cache or from a network fetch. The
 * second factory reads grid settings from the record's scheme URL and calls initProductRv.
 * initProductRv loads page 1 through getProductList, keeps the last loaded page number in the
 * RecyclerView's tag and appends further pages when the view asks for more.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.product.HaimiProductAdapter
import com.seltanor.guadou.activity.product.materialResult2ProductResult
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.comm.RetrofitService
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.active.ActiveAdView
import com.seldalor.activity.cr
import com.seldalor.activity.mr
import com.seldalor.activity.os
import com.seldalor.activity.tr
import com.seldalor.activity.ur
import com.seldalor.activity.vr
import com.seldalor.ad.entity.AdChannel
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem
import com.seldalor.browser.ComWebViewActivity

object AdSdkUtils {
    /**
     * Ad lists keyed by screen_name. An entry is stored only after a fetch in updateView succeeds,
     * and clearProductListCache empties them all; until then, later binds of the same screen reuse
     * the stored list without fetching.
     */
    private var adsCache = HashMap<String, MutableList<AdDataItem>>()

    /**
     * Requests one page of material content with the fixed id "11" and converts the response with
     * materialResult2ProductResult before handing it to b.
     */
    internal fun getProductList(page: Int, b: (SeltanorList<Product, Extra>) -> Unit) {
        FentuApplication.retrofit.getMaterialContent("11", page).request {
            b(materialResult2ProductResult(it))
        }
    }

    /**
     * Sets up a grid of spanCount columns, wires paging and starts the page-1 request. The adapter
     * is attached at the end of the method, so the first page fills it whenever the response
     * arrives.
     */
    internal fun initProductRv(path: String, recyclerView: LoadMoreRecycleView, spanCount: Int, channelId: String, pageSize: Int, productIds: String, order: String) {
        recyclerView.setBackgroundResource(R.color.background)

        // the tag holds the last loaded page
        recyclerView.tag = 0
        recyclerView.layoutManager =
            GridLayoutManager(recyclerView.context, spanCount)
        // Turned off so the grid does not take part in nested scrolling itself, leaving an
        // enclosing scrolling parent to drive scrolling.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setOnLoadMoreListener(object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The next page is the tag plus one; for example, tag 3 gives page 4. If the tag
                // does not parse as an integer, page stays 1.
                var page = 1
                try {
                    page = Integer.parseInt(recyclerView.tag.toString()) + 1
                } catch (e: Exception) {
                }

                getProductList(page) {
                    // Results are applied only while the adapter is a HaimiProductAdapter. The tag
                    // advances only inside this callback, so if no response arrives the tag is
                    // unchanged and the same page is requested next time.
                    if (recyclerView.adapter is HaimiProductAdapter) {
                        val mAdapter = recyclerView.adapter as HaimiProductAdapter
                        recyclerView.tag = page
                        mAdapter.addDate(it.d!! as ArrayList<Product>)
                        val num = mAdapter.itemCount
                        // While fewer items are shown than e.total, loading more stays enabled;
                        // otherwise an empty Product is added as a footer. For example, with total
                        // 45, showing 40 keeps paging, and showing 45 adds the footer.
                        if (num < it.e!!.total) {
                            recyclerView.setNeedMore(true)
                        } else {
                            mAdapter.addFoot(Product())
                        }
                    }
                }
            }
        })

        val adapter = HaimiProductAdapter()
        adapter.setItemOnClickListener(object : ItemOnClickListener<Product>() {
            override fun onClick(item: Product, position: Int) {
                ComWebViewActivity.a.a(recyclerView.context, item.articleUrl)
            }
        })

        // The first page replaces the adapter's list and sets the tag to 1, so the next load asks
        // for page 2.
        getProductList(1) {
            recyclerView.tag = 1
            adapter.itemList = it.d!!
            val num = adapter.itemCount
            if (num < it.e!!.total) {
                recyclerView.setNeedMore(true)
            } else {
                adapter.addFoot(Product())
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Empties the per-screen ad cache, so the next updateView for each screen fetches its list
     * again.
     */
    fun clearProductListCache() {
        adsCache.clear()
    }

    fun initAdSdk(context: Context) {
        // In the mr object, item shows do nothing. A channel click passes moreLink to os.a().b. An
        // item click passes haimiScheme the same way and also reports uniqueCode through
        // onAnalysisEvent.
        cr.a(context, object : mr {
            override fun onAdItemShow(view: View?, data: AdRecordItem?) {
            }

            override fun onAdChannelClick(view: View?, data: AdChannel?) {
                if (view != null && data != null) {
                    os.a().b(view.context, data.moreLink)
                }
            }

            override fun onAdItemClick(view: View?, data: AdRecordItem?) {
                // Records with an empty haimiScheme are ignored on click, so no analysis event is
                // sent for them.
                if (view != null && data != null && data.haimiScheme.isNotEmpty()) {
                    os.a().b(view.context, data.haimiScheme)
                    onAnalysisEvent(view, data.uniqueCode)
                }
            }
        }, object : tr {
            // An ad record loads its pictureWebpFirst image; any other path is loaded from its
            // toString(), with R.drawable.white as the placeholder argument.
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                if (path is AdRecordItem) {
                    imageView.loadImageWithCrossFadeAnim(path.pictureWebpFirst, R.drawable.white)
                } else {
                    imageView.loadImageWithCrossFadeAnim(path.toString(), R.drawable.white)
                }
            }

            // Chooses the image source the same way as above. round is truncated to Int for
            // loadImageWithRound, so 8.7f becomes 8.
            override fun displayImage(context: Context, path: Any, imageView: ImageView, round: Float) {
                if (path is AdRecordItem) {
                    imageView.loadImageWithRound(path.pictureWebpFirst, round.toInt())
                } else {
                    imageView.loadImageWithRound(path.toString(), round.toInt())
                }
            }
        })

        cr.a(object : vr {
            override fun bindHolder(view: View): RecyclerView.u {
                return FakeViewHolder(view)
            }

            override fun generateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.view_adsview, parent, false)
            }

            override fun updateView(holder: RecyclerView.u, data: AdDataItem) {
                // Requires at least one record with at least one TabContentAttr entry; the first
                // entry's screen_name is the cache key.
                val screenName = (data.records[0] as AdRecordItem).TabContentAttr[0].screen_name
                if (adsCache[screenName] != null) {
                    (holder.itemView as ActiveAdView).setData(adsCache[screenName]!!)
                } else {
                    // On a cache miss, the list is stored before it is shown. The other two
                    // callbacks are empty, so the view gets no data in those cases.
                    FentuApplication.retrofit.getAdData(screenName).request({
                        adsCache[screenName] = it.d!!
                        (holder.itemView as ActiveAdView).setData(it.d!!)
                    }, {}, {})
                }
            }
        })

        cr.a(object : ur {
            override fun bindHolder(view: View): RecyclerView.u {
                return FakeViewHolder(view)
            }

            override fun generateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.view_recycleview, parent, false)
            }

            override fun updateView(holder: RecyclerView.u, data: AdDataItem) {
                if (data.type == "ProductLoadMore") {
                    val num = (data.records[0] as AdRecordItem).TabContentAttr[0].num ?: "50"
                    val sort_field = (data.records[0] as AdRecordItem).TabContentAttr[0].sort_field
                            ?: "product_id"
                    val sort_type = (data.records[0] as AdRecordItem).TabContentAttr[0].sort_type
                            ?: "desc"
                    (data.records[0] as AdRecordItem).haimiScheme =
                            "haimi://productList?channel_id=" + (data.records[0] as AdRecordItem).TabContentAttr[0].channel_id + "&productIds=" + (data.records[0] as AdRecordItem).TabContentAttr[0].product_ids + "&Pagesize=" + num + "&order=" + sort_field + "," + sort_type
                }
                // Grid settings are read back from the scheme's query. A missing or unparsable
                // Pagesize becomes 50, a missing order becomes product_id,desc, and a missing
                // channel_id or productIds becomes an empty string.
                val parsedUrl = Uri.parse((data.records[0] as AdRecordItem).haimiScheme)
                val channel_id = parsedUrl.getQueryParameter("channel_id") ?: ""
                val order = parsedUrl.getQueryParameter("order") ?: "product_id,desc"
                val Pagesize = if (parsedUrl.getQueryParameter("Pagesize") != null) {
                    try {
                        Integer.parseInt(parsedUrl.getQueryParameter("Pagesize"))
                    } catch (e: Exception) {
                        50
                    }
                } else {
                    50
                }
                val productIds = parsedUrl.getQueryParameter("productIds")
                        ?: ""
                // The two named types fix 2 and 3 columns. Any other type uses the columns
                // attribute, falling back to 2 when that is missing or not a number.
                val columnsStr = when (data.type) {
                    "Col2ChannelProductList" -> 2
                    "Col3ChannelProductListNoPage" -> 3
                    else -> {
                        try {
                            Integer.parseInt((data.records[0] as AdRecordItem).TabContentAttr[0].columns)
                        } catch (e: Exception) {
                            2
                        }
                    }
                }

                // path starts as a fixed label and takes the first record's uniqueCode when that
                // is non-null.
                var path = "专题页商品列表"
                if (data.records != null && data.records.isNotEmpty() && data.records.size > 0) {
                    path = (data.records[0] as AdRecordItem).uniqueCode ?: "专题页商品列表"
                }
                LogUtils.logi("product path = $path")

                // The nested rv_products grid is rebuilt on every update, so each bind resets the
                // tag and reloads from page 1.
                initProductRv(path, holder.itemView.findViewById(R.id.rv_products), columnsStr, channel_id, Pagesize, productIds, order)
            }
        })
    }
}
