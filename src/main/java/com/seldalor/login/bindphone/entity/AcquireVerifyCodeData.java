/*
 * needSetPassword is true only when setpassword is exactly "Y"; null gives false.
 */
package com.seldalor.login.bindphone.entity;

public class AcquireVerifyCodeData {
    private String setpassword;

    public boolean needSetPassword() {
        return "Y".equals(setpassword);
    }
}
