/*
 * Shows a shop directory: a category list fed by one request, and a store list reloaded by a
 * second request whenever the selected category or the search keyword changes. onCreate sets the
 * layout managers and then calls getData, which builds the category adapter and selects the first
 * category. getStoreList then reads the shared currentCategory and searchStr fields to query
 * stores. Category clicks and the keyboard's search action both lead into getStoreList, which
 * shows either the list or the empty view depending on the result size.
 */
package com.seltanor.guadou.activity.shop

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.PlatformCategory
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seldalor.base.view.cleartext.ClearableEditText

class ShopListActivity : BaseActivity() {
    /**
     * Holds the current keyword. It is set only on the keyboard search action and reset to empty
     * when the field is cleared, so typing alone sends no request.
     */
    var searchStr: String = ""


    /**
     * One adapter instance is reused across reloads; each result replaces its itemList.
     */
    val storeListAdapter = StoreAdapter()
    /**
     * Stays null until the categories arrive; getStoreList does nothing while it is null.
     */
    var currentCategory: PlatformCategory? = null

    private fun getData() {
        request(FentuApplication.retrofit.queryShopCategory()) { result: SeltanorList<PlatformCategory, Nothing> ->
            result.d?.apply {
                val rv = findViewById<RecyclerView>(R.id.rv_category)

                val adapter = StoreCategoryAdapter()
                adapter.itemList = this
                adapter.isNotifyAfterClick = true
                adapter.setItemOnClickListener(object : ItemOnClickListener<PlatformCategory>() {
                    override fun onClick(item: PlatformCategory, position: Int) {
                        currentCategory = item
                        getStoreList()
                    }
                })
                rv.adapter = adapter
                // Selects the first category automatically so the store list loads without a
                // click; an empty category list leaves both the selection and the store list
                // unset.
                if (this.isNotEmpty()) {
                    currentCategory = this[0]
                    getStoreList()
                }
            }
        }
    }


    internal fun getStoreList() {
        if (currentCategory == null) return;
        var cateId = currentCategory!!.category_id ?: "";
        // A non-empty keyword overrides the category. With category "12" selected and searchStr
        // "shoes", the request is sent with categoryId "" and keyword "shoes".
        if (searchStr.length > 0) cateId = ""
        // the first and last parameters keep their defaults
        request(FentuApplication.retrofit.queryShopList(categoryId = cateId, keyword = searchStr)) { result: SeltanorList<ShopListItem, Extra> ->
            val list = result.d!!
            if (list.isNotEmpty()) {
                findViewById<TextView>(R.id.iv_empty).visibility = View.GONE

                val rv = findViewById<RecyclerView>(R.id.rv_store_list)
                storeListAdapter.itemList = list;
                storeListAdapter.setItemOnClickListener(object : ItemOnClickListener<ShopListItem>() {
                    override fun onClick(item: ShopListItem, position: Int) {
                        ShopDetailActivity.startPlatformDetail(this@ShopListActivity, item.platform_id!!)
                    }
                })
                rv.adapter = storeListAdapter
            } else {
                findViewById<TextView>(R.id.iv_empty).visibility = View.VISIBLE
            }
        }
        // Logged whenever a keyword search is issued, whatever the response.
        if (searchStr.length > 0) onEvent("searchShop", searchStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_list)

        findViewById<TextView>(R.id.tv_title).text = "全部商家"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ClearableEditText>(R.id.et_search).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val clearableEditText = findViewById<ClearableEditText>(R.id.et_search)
                searchStr = clearableEditText.text.toString()
                getStoreList()
                //隐藏软键盘
                val imm = getSystemService("input_method") as InputMethodManager
                imm.toggleSoftInput(0, 2)
            }
            // Returning true consumes every editor action, not only search.
            true
        }
        findViewById<ClearableEditText>(R.id.et_search).addTextChangedListener(object : TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.length == 0) {
                    searchStr = "";
                }
            }
        })

        // The layout managers are set before getData so the adapters attached in the request
        // callbacks can lay out.
        val rv = findViewById<RecyclerView>(R.id.rv_store_list)
        rv.layoutManager = LinearLayoutManager(this)
        val rv2 = findViewById<RecyclerView>(R.id.rv_category)
        rv2.layoutManager = LinearLayoutManager(this)


        getData()
    }
}
