/*
 * Shows a paged list of college articles, with the screen title, id and site_id read from the
 * launching intent. onCreate sets up the list, makes a tapped article open through
 * ComWebViewActivity, and requests the first page. Each load-more callback bumps pageIndex and
 * calls getArticle again, so pageIndex is the state shared by the listener and the request.
 * getArticle replaces the list on page 1 and appends on later pages. It then either sets needMore
 * to allow another load or adds the empty footer article once the server's total is reached.
 */
package com.seltanor.guadou.activity.college

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.browser.ComWebViewActivity

class CollegeNewsActivity : BaseActivity() {

    val articleAdapter = CollegeNewsAdapter()
    /**
     * Page number sent with each request, starting at 1; it is only ever incremented, and page 1
     * is the only one that replaces the list.
     */
    var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_college_news)

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }

        findViewById<LoadMoreRecycleView>(R.id.rv_college_news).apply {
            layoutManager = LinearLayoutManager(this@CollegeNewsActivity)
            adapter = articleAdapter.apply {
                setItemOnClickListener(object : ItemOnClickListener<Article>() {
                    override fun onClick(item: Article, pos: Int) {
                        ComWebViewActivity.a.a(this@CollegeNewsActivity, item)
                    }
                })
            }

            setOnLoadMoreListener(object : LoadMoreRecycleView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // Incrementing before getArticle makes the request fetch the next page, for
                    // example page 2 after the first load.
                    pageIndex++
                    getArticle()
                }
            })
        }

        getArticle()
    }

    private fun getArticle() {
        FentuApplication.retrofit.getCollegeArticle(intent.getStringExtra("id"), intent.getStringExtra("site_id"), pageIndex).request({
            if (pageIndex == 1) {
                // A first page replaces the whole list, so it never stacks on items already shown.
                articleAdapter.setItemList(it.d!!)
            } else {
                articleAdapter.addDate(it.d!! as ArrayList<Article>)
            }
            // Example: with total 25 and pages of 10, itemCount is 20 after two pages, so needMore
            // is set; after the third page itemCount is 25 and the footer is added instead. Both
            // it.d and it.e are force-unwrapped and throw if absent.
            if (it.e!!.total > articleAdapter.itemCount) {
                findViewById<LoadMoreRecycleView>(R.id.rv_college_news).needMore = true
            } else {
                // Everything is loaded: append an empty article as the footer
                articleAdapter.addFoot(Article())
            }
        })
    }

    inner class CollegeNewsAdapter : BaseRecyclerViewAdapter<Article>(R.layout.item_college_news) {
        override fun bindItemView(itemView: View, position: Int, item: Article) {
            // An item that fails validate binds nothing, so its row keeps whatever a recycled view
            // last showed.
            if (!item.validate()) {
                return
            }

            itemView.tag = item.eventName
            itemView.findViewById<TextView>(R.id.tv_title).text = item.article_title
            itemView.findViewById<TextView>(R.id.tv_click_count).text = "${item.article_click_count}人阅读"
            // publish_time is shown only after conversion by DateUtils.transData.
            itemView.findViewById<TextView>(R.id.tv_time).text = DateUtils.transData(item.publish_time)
        }
    }


}
