/*
 * Groups three int codes, 1000 to 1002, as public static constants.
 */
package com.seldalor.assessment.entity;

public class JumpCode {
    public static final int UnAssessment = 1000;//我的评价
    public static final int OrderList = 1001;//订单列表
    public static final int OrderDetail = 1002;//订单详情
}
