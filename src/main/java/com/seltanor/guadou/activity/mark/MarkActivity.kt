/*
 * Shows the user's marked products as a paged list, with title search and a manage mode for
 * checking and deleting items. Every load goes through getMarkProduct: a first load resets to page
 * 1 and replaces the adapter's items, while load-more moves to the next page and appends.
 * pageIndex and searchTitle are shared by the search action, the load-more listener, onResume and
 * the delete callback, so each reload uses the last submitted search text. toggleType switches
 * between view and manage mode.
 */
package com.seltanor.guadou.activity.mark

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.product.HaimiProductAdapter
import com.seltanor.guadou.activity.product.HaimiProductDetailActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import kotlinx.android.synthetic.main.activity_mark.*

class MarkActivity : BaseActivity() {
    companion object {
        const val TYPE_VIEW = 0
        const val TYPE_MANAGER = 1
    }

    var productAdapter = HaimiProductAdapter()
    // Holds 0 or 1, matching TYPE_VIEW and TYPE_MANAGER; toggleType compares it with the literals.
    var currentType = 0
    // Page numbers start at 1; getMarkProduct resets or increments this before each request.
    private var pageIndex = 1
    // Changes only on the search IME action, so text typed but not submitted does not affect later
    // reloads.
    private var searchTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark)
        iv_back.addOnClickListener {
            finish()
        }
        tv_manager.addOnClickListener {
            toggleType()
        }
        et_search.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {

                    searchTitle = et_search.text.toString()
                    et_search.hideKeyboard()
                    getMarkProduct(true)
                    true
                }
                else -> {
                    false
                }
            }
        }
        rv_products.setOnLoadMoreListener(object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                getMarkProduct(false)
            }
        })
        productAdapter.setItemOnClickListener(object : ItemOnClickListener<Product>() {
            override fun onClick(item: Product, position: Int) {
                HaimiProductDetailActivity.startAction(this@MarkActivity, item, "收藏")
            }
        })
        rv_products.layoutManager = LinearLayoutManager(this)
        rv_products.adapter = productAdapter
        iv_delete.addOnClickListener {
            deleteMark()
        }
        cb_all.setOnCheckedChangeListener { _, isChecked ->
            productAdapter.setCheckAll(isChecked)
        }
    }

    private fun deleteMark() {
        // With nothing checked, no request is sent.
        if (productAdapter.getCheckedList().isEmpty())
            return
        request(FentuApplication.retrofit.deleteHaimiMark(productAdapter.getCheckedList())) {
            it.m.toast()
            // Reloads from page 1 so the deleted items disappear from the list.
            getMarkProduct(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the detail screen refreshes the list and resets
        // paging.
        getMarkProduct(true)
    }

    private fun getMarkProduct(isFirst: Boolean) {
        if (isFirst) {
            pageIndex = 1
        } else {
            // Incremented before the request, e.g. after pages 1 and 2 have loaded, load-more asks
            // for page 3.
            pageIndex++
        }
        // Hidden before each request; it is shown again only when the response has no marks.
        tv_empty.setGone()
        request(FentuApplication.retrofit.getHaimiMarkList(searchTitle, pageIndex)) {
            if (isFirst) {
                productAdapter.setItemList(it.d!!)
            } else {
                productAdapter.addDate(it.d!! as ArrayList<Product>)
            }
            //设置是否还有更多
            if (it.e!!.total > productAdapter.itemCount) {
                rv_products.setNeedMore(true)
            } else {
                // The empty view appears only with no marks and no search; a search with no hits
                // gets the footer instead.
                if (it.e!!.total == 0 && searchTitle.isEmpty()) {
                    tv_empty.setVisible()
                } else {
                    // An empty Product is appended as a footer item marking the end of the list.
                    productAdapter.addFoot(Product())
                }
            }
        }
    }

    private fun toggleType() {
        // Entering manage mode switches the adapter to its checkable layout and shows the manager
        // group.
        if (currentType == 0) {
            tv_manager.text = "完成"
            productAdapter.setUiType("horizontal_choose")
            group_manager.setVisible()
            currentType = 1
        } else {
            tv_manager.text = "管理"
            productAdapter.setUiType("horizontal")
            group_manager.setGone()
            currentType = 0
        }
    }
}
