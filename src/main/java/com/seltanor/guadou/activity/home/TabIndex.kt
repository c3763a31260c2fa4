/*
 * Maps a tab index to its fragment, created lazily and only once per TabIndex; an index outside
 * 0–3 gets a plain empty Fragment.
 */
package com.seltanor.guadou.activity.home

import androidx.fragment.app.Fragment

class TabIndex(
    val name: String,
    val index: Int,
    val menuId: Int
) {
    val fragment: Fragment by lazy {
        when (index) {
            0 -> HaimiHomeFragment()
            1 -> CateFragment()
            2 -> StoreFragment()
            3 -> UserInfoFragment()
            else -> Fragment()
        }
    }
}
