/*
 * Callback that takes a flag string and updates the invite tip on a LoginActivity. When the value
 * is exactly "1", it shows the tip and fills it with the "register_tip" config value, read
 * synchronously. Any other value, including an empty string, hides the tip.
 */
package com.seltanor.guadou

import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.global.getConfigSync
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible

class InviteTipCallback(private val activity: LoginActivity): (String)->Unit {
    override fun invoke(it: String) {
        if (it == "1") {
            (activity.findViewById<TextView>(R.id.tv_invite_tip)).setVisible()
            (activity.findViewById<TextView>(R.id.tv_invite_tip)).text = getConfigSync("register_tip")
        } else {
            (activity.findViewById<TextView>(R.id.tv_invite_tip)).setGone()
        }
    }
}
