/*
 * Shows a home screen whose body is an ActiveLayout filled with ad data. It first shows the list
 * cached under "haimiHome", then requests fresh data. When the response differs from the cache, it
 * swaps in a new layout, fills it and saves the response. Each layout gets a tab pager with one
 * HaimiActiveTabFragment per record. Because initContentLayout reads activeLayout,
 * newContentLayout must run before it.
 */
package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.roseRed
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spGetObjList
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSaveJson
import com.seltanor.guadou.comm.request
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seldalor.active.ActiveLayout
import com.seldalor.activity.Nw
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fragment_haimi_home.*

class HaimiHomeFragment : BaseFragment() {

    var canDoRefresh = true
    var activeLayout: ActiveLayout? = null
    private var barLayout: AppBarLayout? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_haimi_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        et_search.setBackgroundResource(R.drawable.bg_f5_4_corner_4dp)
        et_search.addOnClickListener {
            // Opens search with an empty query; activity!! throws if the fragment is detached.
            SearchActivity.startAction(activity!!, "")
        }
        srl.setPtrHandler(object : Nw() {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return false
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // A refresh reloads ads; getAd ends the refresh indicator on both success and
                // error.
                getAd()
            }

        })
        srl.canPull { canDoRefresh = false }
        srl.setAnimTint(roseRed)
        newContentLayout()
        initContentLayout()
        // show the cached ad data until the request returns
        val type = object : TypeToken<List<AdDataItem>>() {
        }.type
        // Null when nothing is cached, so the layout stays empty until getAd succeeds.
        spGetObjList<AdDataItem>("haimiHome", type)?.let {
            activeLayout!!.setData(it)
        }
        getAd()
        (activity as HomeActivity).checkVersion()
    }

    private fun initContentLayout() {
        activeLayout!!.apply {
            // Keeps the current layout's app bar; it is replaced on each rebuild.
            this@HaimiHomeFragment.barLayout = barLayout
            a(AppBarLayout.OnOffsetChangedListener { appBarLayout, _ ->
                checkState(appBarLayout)
            })
            // The callback's item supplies the records, and the adapter reads item.records again
            // on every getItem and getCount call.
            setSetupViewpager { tabLayout, viewpager, item ->
                viewpager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getPageTitle(position: Int): CharSequence? {
                        return ""
                    }

                    override fun getItem(position: Int): Fragment {
                        // Each record is cast to AdRecordItem; a record of any other type throws
                        // ClassCastException here.
                        val list = (item!!.records[position] as AdRecordItem).TabContentAttr
                        return HaimiActiveTabFragment(list)
                    }

                    override fun getCount(): Int {
                        return item!!.records.size

                    }
                }
                // Keeps up to three pages on each side of the visible one alive.
                viewpager.offscreenPageLimit = 3
                viewpager.adapter!!.notifyDataSetChanged()
                tabLayout.setupWithViewPager(viewpager)
            }
        }
    }

    private var lastOffset = -1
    // Stores the app bar offset only when it changes, e.g. a second call at -120 returns early.
    private fun checkState(ablOffset: AppBarLayout) {
        val behavior = (ablOffset.layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is AppBarLayout.Behavior) {
            if (lastOffset == behavior.topAndBottomOffset) {
                return
            }
            lastOffset = behavior.topAndBottomOffset
        }
    }

    private fun getAd() {
        request(FentuApplication.retrofit.getAdData("haimi-index"), {
            stopRefresh()
            // nothing to rebuild when the data equals the cached copy
            if (Gson().toJson(it.d!!) == spGetString("haimiHome")){
                return@request
            }
            // A fresh layout is built before setData, so its pager adapter is created from the new
            // records.
            newContentLayout()
            initContentLayout()
            activeLayout!!.setData(it.d!!)
            spSaveJson("haimiHome", it.d!!)
        }, customError = {
            stopRefresh()
        }, showLoading = false)

    }


    // Removes the previous layout first, so the root holds one ActiveLayout; -1, -1 is
    // MATCH_PARENT for width and height.
    private fun newContentLayout(): ActiveLayout {
        activeLayout?.let {
            active_layout_root.removeView(it)
        }
        val activeLayout = ActiveLayout(context!!)
        active_layout_root.addView(activeLayout, -1, -1)
        this.activeLayout = activeLayout
        return activeLayout
    }

    private fun stopRefresh() {
        // getAd also runs on first load without a pull, so completion is only signalled while
        // refreshing.
        if (srl.isRefreshing) {
            srl.refreshComplete()
        }
    }
}
