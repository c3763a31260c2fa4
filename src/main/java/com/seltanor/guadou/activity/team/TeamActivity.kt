/*
 * Shows a paged list of the user's invited fans along with an invite count. onCreate sets up the
 * list and starts two separate requests: one for team stats, which feeds showCount, and getData
 * for the first page. Reaching the end of the list raises pageIndex before calling getData(true),
 * so each later page is added to the list instead of replacing it.
 */
package com.seltanor.guadou.activity.team

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.TeamItem
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.activity.ClipboardUtil
import com.seldalor.entity.TeamsStat
import kotlinx.android.synthetic.main.activity_team.*
import kotlinx.android.synthetic.main.item_team.view.*

class  TeamActivity : BaseActivity() {
    // Stays null until the stats request returns, and showCount is only called from that callback.
    var teamsStat: TeamsStat? = null
    val teamAdapter = TeamAdapter()
    // One-based page number sent to getfans; it goes back to 1 on every load that does not append.
    var pageIndex = 1
    private fun getData(loadMore: Boolean = false) {
        if (!loadMore)
            pageIndex = 1
        request(FentuApplication.retrofit.getfans(pageIndex), {
            if (loadMore)
                teamAdapter.addDate(it.d!! as ArrayList<TeamItem>)
            else
                teamAdapter.setItemList(it.d!!)
            // Keeps load-more switched on while fewer rows are shown than the server total; for
            // example, 10 of 25 loaded keeps it on.
            if (teamAdapter.itemList.size < it.e!!.total)
                rv_teams.setNeedMore(true)
            teamAdapter.notifyDataSetChanged()
        })
    }

    inner class TeamAdapter : BaseRecyclerViewAdapter<TeamItem>(R.layout.item_team) {
        override fun bindItemView(itemView: View, position: Int, item: TeamItem) {
            itemView.tvAccount.text = item.account
            itemView.tvLevel.setGone()
            itemView.tvTimeCreate.text = item.create_time
            itemView.tvCopy.addOnClickListener {
                // Copies this row's account to the clipboard, then confirms with a toast.
                ClipboardUtil.copy(this@TeamActivity, item.account)
                toast("复制成功")
            }
        }
    }

    private fun showCount() {
        // Shows the invite count only when the total is positive; a total of zero hides the label.
        if (teamsStat?.total!! > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "已邀请 ${teamsStat?.total} 人"
        } else
            tvCount.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team)
        tv_title.text = "我的粉丝"
        iv_back.addOnClickListener { finish() }
        rv_teams.layoutManager = LinearLayoutManager(this)
        rv_teams.adapter = teamAdapter
        rv_teams.setOnLoadMoreListener(object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                pageIndex++
                getData(true)
            }
        })
        request(FentuApplication.retrofit.getTeamsStat(), {
            teamsStat = it.d!!
            showCount()
        })
        getData(false)
    }
}
