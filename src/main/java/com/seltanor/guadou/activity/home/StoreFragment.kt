/*
 * Shows a shop browser with a category list beside a content list that holds either shops or ads
 * for the chosen category. onCreateView wires up the search box and layouts, then calls getData.
 * getData loads the categories, puts a pseudo recommended entry first and selects the first entry.
 * Every category click and every keyboard search goes through getStoreList, which uses
 * currentCategory and searchStr to choose between initAd and a shop query. Both paths replace the
 * adapter of the same rv_store_list and show or hide the shared iv_empty view.
 */
package com.seltanor.guadou.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.store.StoreActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.PlatformCategory
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.fr
import com.seldalor.activity.gr
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.base.view.cleartext.ClearableEditText

class StoreFragment : BaseFragment() {
    /**
     * Null until the category response arrives, and getStoreList returns at once while it is null.
     */
    private var currentCategory: PlatformCategory? = null
    /**
     * Set only by the keyboard search action and reset to empty when the box is cleared; a
     * non-empty value replaces the category filter in getStoreList.
     */
    private var searchStr = ""
    /**
     * A single instance is kept, so each shop response fills the same adapter instead of building
     * a new one.
     */
    private val storeListAdapter = StoreAdapter()
    private fun getData() {
        request(
            FentuApplication.retrofit.queryShopCategory(),
            { b: SeltanorList<PlatformCategory, Any> ->
                val list = b.d
                if (list != null) {
                    requireView().findViewById<RecyclerView>(R.id.rv_category).adapter =
                        HaimiStoreCateAdapter().apply {
                            // The cast makes the response list itself writable, so the pseudo
                            // entry inserted at index 0 is also seen by setItemList and by list[0]
                            // below.
                            val mutableList = list as ArrayList<PlatformCategory>
                            // Pseudo category at the top that shows recommended shops as ads
                            mutableList.add(0, PlatformCategory().apply {
                                category_id = "-10086"
                                category_name = "推荐商家"
                            })
                            setItemList(list)
                            setNotifyAfterClick(true)
                            setItemOnClickListener(object : ItemOnClickListener<PlatformCategory>() {
                                override fun onClick(item: PlatformCategory, position: Int) {
                                    // A click only records the selection, and the reload then runs
                                    // through getStoreList, the same as the first load.
                                    currentCategory = item
                                    getStoreList()
                                }

                            })
                        }
                    // After the insertion the list holds at least one entry, so this branch always
                    // runs. The pseudo entry becomes the first selection and, with an empty search
                    // box, leads to initAd.
                    if (list.isNotEmpty()) {
                        currentCategory = list[0]
                        getStoreList()
                    }
                }
            })
    }

    fun getStoreList() {
        // Guards calls made before the categories have loaded, such as a keyboard search right
        // after the view is created.
        if (currentCategory == null) {
            return
        }
        // The pseudo category skips the shop request unless a search string is set.
        if (currentCategory!!.category_id == "-10086" && searchStr.isEmpty()) {
            initAd();
            return;
        }
        var categoryId = currentCategory?.category_id ?: "";
        // A search string sends an empty category id. For example, category "12" with search "tea"
        // sends category_id "" and keyword "tea".
        if (searchStr.isNotEmpty()) {
            categoryId = "";
        }
        request(
            FentuApplication.retrofit.queryShopList(
                category_id = categoryId,
                keyword = searchStr
            ),
            { result: SeltanorList<ShopListItem, Extra> ->
                val listItems = result.d!!
                if (listItems.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.iv_empty).visibility = View.GONE
                    // The adapter is set again on every response because initAd may have swapped
                    // in the ad adapter. The click listener is also registered again each time.
                    requireView().findViewById<RecyclerView>(R.id.rv_store_list).adapter =
                        storeListAdapter.apply {
                            setItemList(result.d!!)
                            setItemOnClickListener(object : ItemOnClickListener<ShopListItem>() {
                                override fun onClick(item: ShopListItem, position: Int) {
                                    var intent = Intent(this@StoreFragment.activity, StoreActivity::class.java)
                                    intent.putExtra("platformId", item.platform_id!!)
                                    startActivity(intent)
                                }
                            })
                        }
                } else {
                    // An empty result still resets the adapter, which clears the previous shops
                    // before the empty view is shown.
                    requireView().findViewById<RecyclerView>(R.id.rv_store_list).adapter =
                        storeListAdapter.apply { setItemList(listItems) }
                    requireView().findViewById<TextView>(R.id.iv_empty).visibility = View.VISIBLE
                }
            })

        // This runs after request is called rather than inside its callback, so the event is
        // logged whatever the response is.
        if (searchStr.isNotEmpty()) {
            onEvent("searchShop", searchStr)
        }
    }

    /**
     * Puts the ad adapter on rv_store_list in place of the shop adapter and then fills it from the
     * ad request. The same "scfl" key goes to both the presenter and the request.
     */
    private fun initAd() {
        val mAdR = gr(context)
        requireView().findViewById<RecyclerView>(R.id.rv_store_list).adapter = mAdR
        requireView().findViewById<RecyclerView>(R.id.rv_store_list).isNestedScrollingEnabled = false
        val adPresenter = fr(context, mAdR, true, "scfl")
        request(
            FentuApplication.retrofit.getAdData("scfl"),
            { result: SeltanorList<AdDataItem, ActiveShareInfo> ->
                adPresenter.a((result.d)!!)
                // The list is made visible and the empty view hidden only in the success callback.
                requireView().findViewById<RecyclerView>(R.id.rv_store_list).setVisible()
                requireView().findViewById<TextView>(R.id.iv_empty).visibility = View.GONE
            },
            { },
            {
                // INVISIBLE rather than GONE keeps the empty view's layout space.
                requireView().findViewById<TextView>(R.id.iv_empty).visibility = View.INVISIBLE
            },
            false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_store, container, false)
        view.findViewById<ClearableEditText>(R.id.et_search)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = view.findViewById<ClearableEditText>(R.id.et_search).text.toString()
                    getStoreList()
                    val imm =
                        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hides the keyboard once the search has been sent.
                    imm.toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
                // Returning true consumes every editor action, including ones other than search.
                true
            }
        view.findViewById<ClearableEditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcherWrapper() {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box resets searchStr but does not reload the list. The next
                // category click then queries by category again.
                if (s == null || s.length == 0) {
                    searchStr = ""
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_store_list).layoutManager =
            LinearLayoutManager(view.context)

        view.findViewById<RecyclerView>(R.id.rv_category).layoutManager =
            LinearLayoutManager(view.context)

        view.apply {
            val fakeStatus = view.findViewById<View>(R.id.fake_status_bar)
            val params = view.findViewById<View>(R.id.fake_status_bar).layoutParams
            // Sizes the placeholder view to the height of the system status bar.
            params.height = StatusUtil.getStatusBarHeight(view.context)
            fakeStatus.layoutParams = params
        }
        // Loading starts here, so the categories are requested each time the view is created.
        getData()
        return view
    }

    class HaimiStoreCateAdapter :
        BaseRecyclerViewAdapter<PlatformCategory>(R.layout.item_store_cate) {
        override fun bindItemView(itemView: View, position: Int, item: PlatformCategory) {
            itemView.findViewById<TextView>(R.id.tv_name).text = item.category_name
            // The selected row is white with its marker shown. Other rows are #F7F7F7 with the
            // marker INVISIBLE, so the row layout does not shift when the selection changes.
            if (selectedPosition == position) {
                itemView.setBackgroundColor(Color.WHITE)
            } else {
                itemView.setBackgroundColor(Color.parseColor("#F7F7F7"))
            }
            if (selectedPosition == position) {
                itemView.findViewById<View>(R.id.view_tag).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.view_tag).visibility = View.INVISIBLE
            }
            itemView.tag = item.category_name
        }
    }

}
