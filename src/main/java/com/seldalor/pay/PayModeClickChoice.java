package com.seldalor.pay;

/**
 * Tells whether a pay mode was picked by its checkbox or by tapping the whole item view.
 */
enum PayModeClickChoice {
    CLICK_CB,// 点击cb
    CLICK_ITEM // 点击视图
}
