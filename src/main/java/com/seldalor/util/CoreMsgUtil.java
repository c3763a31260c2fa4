/*
 * Enum of message and request kinds, with no fields or methods.
 */
package com.seldalor.util;

public enum CoreMsgUtil {
	LOGIN, UPDATEVERSION, UPDATAPWD, GETMSGLIST, REGISTER, GETMSGDETAIL, REPLYMSG, ORDERLIST, GETIMAGE, GETORDERDETIAL, UPLOADIMAGE, UPLOADIMAGEIDCARD,UPLOADIMAGEIDCARD2
}
