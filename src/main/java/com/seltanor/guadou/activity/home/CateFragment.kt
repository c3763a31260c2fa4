/*
 * Inflates the category layout and, once the view exists, requests the ad data for the
 * "haitaofenlei" slot and passes it to the ActiveAdView.
 */
package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seldalor.active.ActiveAdView

class CateFragment : BaseFragment() {

    private fun getAd() {
        FentuApplication.retrofit.getAdData("haitaofenlei").request({
            // The fragment's view may be gone when the response arrives, in which case the ad
            // is not shown.
            view?.findViewById<ActiveAdView>(R.id.active_layout)?.setData(it.d!!)
        }, {}, {}, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requested only after the view is created, so that active_layout is already inflated when
        // the response arrives.
        getAd()
    }
}
