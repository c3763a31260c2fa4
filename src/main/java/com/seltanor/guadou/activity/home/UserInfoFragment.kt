/*
 * Shows the user's profile, invite code, commission totals and an ad list, and sends taps on to
 * the settings, withdraw, bind-pay, income and order screens. Each tap that opens another screen
 * first passes through checkLogin. updateUserInfo refreshes the profile and totals; it runs from
 * onViewCreated, from every onResume and on each UserInfoChangeEvent. A LoginOutEvent resets the
 * header to its defaults. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroy.
 */
package com.seltanor.guadou.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.income.IncomeActivity
import com.seltanor.guadou.activity.order.OrderActivity
import com.seltanor.guadou.activity.setting.SettingActivity
import com.seltanor.guadou.BindPayActivity
import com.seltanor.guadou.WithdrawActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.AdAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.LoginOutEvent
import com.seldalor.activity.UserInfoChangeEvent
import com.seldalor.activity.ClipboardUtils
import com.seldalor.entity.UserCenterData

import de.greenrobot.event.EventBus

class UserInfoFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user_info, container, false)

        // onCreateView can run again on the same instance while it stays registered, and
        // greenrobot EventBus throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //头像
        view.findViewById<ImageView>(R.id.accoutHeadView).addOnClickListener {
            if (checkLogin(view.context)) {
                startActivity(Intent(view.context, SettingActivity::class.java))
            }
        }
        //设置
        view.findViewById<ImageView>(R.id.iv_setting).addOnClickListener {
            if (checkLogin(view.context)) {
                startActivity(Intent(view.context, SettingActivity::class.java))
            }
        }

        //复制邀请码
        view.findViewById<TextView>(R.id.copeTv).addOnClickListener {
            // Copies whatever invTv shows right now, which updateView fills with
            // defaultInviteCode.
            ClipboardUtils.copy(view.context!!, view.findViewById<TextView>(R.id.invTv).text.toString())
            toast("复制成功")
        }

        //提现
        view.findViewById<TextView>(R.id.tv_withdraw).addOnClickListener {
            if (checkLogin(view.context)) {
                // Reads the cached user info synchronously. A bound account opens
                // WithdrawActivity, and any other account opens BindPayActivity first.
                if (getUserInfoSync().bind_alipay) {
                    startActivity(Intent(activity, WithdrawActivity::class.java))
                } else {
                    startActivity(Intent(activity, BindPayActivity::class.java))
                }

            }
        }

        //收益
        view.findViewById<ConstraintLayout>(R.id.cl_account).addOnClickListener {
            toIncomeActivity()
        }

        //我的订单
        view.findViewById<ImageView>(R.id.myOrderContainer).addOnClickListener {
            // The order entry and the "全部" tab both open tab 0.
            onMyOrderClick()
        }
        //全部
        view.findViewById<TextView>(R.id.tv_all_order).addOnClickListener {
            onAllOrderClick()
        }
        //未结算
        view.findViewById<TextView>(R.id.tv_confirmed_order).addOnClickListener {
            onConfirmedOrderClick()
        }
        //已结算
        view.findViewById<TextView>(R.id.tv_settled_order).addOnClickListener {
            onSettleddOrderClick()
        }
        //已失效
        view.findViewById<TextView>(R.id.tv_invalid_order).addOnClickListener {
            onInvalidOrderClick()
        }
        return view
    }

    private fun onMyOrderClick() {
        startOrderActivity(0, null)

    }

    private fun onAllOrderClick() {
        startOrderActivity(0, null)

    }

    //未结算
    private fun onConfirmedOrderClick() {
        startOrderActivity(1, null)
    }

    //已结算
    private fun onSettleddOrderClick() {
        startOrderActivity(2, null)
    }

    //已失效
    private fun onInvalidOrderClick() {
        startOrderActivity(3, null)
    }

    /**
     * 0全部订单，1未结算订单，2已结算订单，3已失效订单
     */
    private fun startOrderActivity(position: Int, info: OrderActivity.SearchInfo?) {
        if (checkLogin(context!!)) {
            val searchInfo = if (info == null) OrderActivity.SearchInfo() else info
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("searchInfo", searchInfo)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context!!.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so the fragment keeps receiving events
        // until it is destroyed, not only while its view exists.
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus 2 finds this method by its name and calls it on the main thread. It puts back the
     * default avatar and name and hides the invite row, which only updateView makes visible again.
     */
    fun onEventMainThread(event: LoginOutEvent) {
        view!!.findViewById<ImageView>(R.id.accoutHeadView).setImageResource(R.drawable.ic_default_user_head)
        view!!.findViewById<TextView>(R.id.accoutName).setText(R.string.center_loginout_username)
        view!!.findViewById<LinearLayout>(R.id.invRoot).visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to this screen, so changes made in settings or after a
        // withdrawal show up.
        updateUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first display this runs together with the call in onResume, so the profile and
        // commission requests are sent twice.
        updateUserInfo()
        getAd()

    }

    private fun toIncomeActivity() {
        if (!checkLogin(context!!)) return
        val intent = Intent(context, IncomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun onEventMainThread(event: UserInfoChangeEvent) {
        updateUserInfo()
    }

    private fun updateUserInfo() {
        // Passes the possibly null result to updateView, which skips null.
        getUserInfoAsync(true) { data ->
            updateView(data)
        }

        // Fills the settled wallet amount and the estimated total with a "¥" prefix. For example,
        // settled = 12.5 shows "¥12.5".
        request(FentuApplication.retrofit.getCommissionAnalyze(), {
            view!!.findViewById<TextView>(R.id.tv_settled).text = "¥${it.d!!.wallet.settled}"
            view!!.findViewById<TextView>(R.id.tv_income).text = "¥${it.d!!.estimate.total}"
        })
    }


    private fun updateView(data: UserCenterData?) {
        // Null data leaves the current header unchanged, whether it shows earlier data or the
        // logged-out defaults.
        data?.let {
            (view!!.findViewById<TextView>(R.id.accoutName)).apply {
                text = it.nickname
            }
            view!!.findViewById<LinearLayout>(R.id.invRoot).apply {
                visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.invTv).apply {
                text = it.defaultInviteCode
            }
            view!!.findViewById<ImageView>(R.id.accoutHeadView).apply {
                // Passes the same default head drawable that the logout handler restores.
                loadImage(it.avatar, R.drawable.ic_default_user_head)
            }
        }


    }

    private fun getAd() {
        // The adapter is shared: AdSupporter fills it, and rv_ad displays it.
        val adapter = AdAdapter(context)
        view!!.findViewById<RecyclerView>(R.id.rv_ad).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_ad).adapter = adapter
        // Turning off nested scrolling lets the list move with its scrolling parent instead of
        // scrolling on its own.
        view!!.findViewById<RecyclerView>(R.id.rv_ad).isNestedScrollingEnabled = false
        // AdSupporter gets the same key that getAdData is called with.
        val adSupporter = AdSupporter(context, adapter, true, "haimigrzx")
        request(FentuApplication.retrofit.getAdData("haimigrzx"), {
            adSupporter.submit(it.d!!)
            // The list is shown only after data arrives. The fourth callback hides it, and both
            // callbacks use view?. so they do nothing once the view is gone.
            view?.findViewById<RecyclerView>(R.id.rv_ad)?.setVisible(true)
        }, {}, {
            view?.findViewById<RecyclerView>(R.id.rv_ad)?.setGone()
        }, false)

    }

}
