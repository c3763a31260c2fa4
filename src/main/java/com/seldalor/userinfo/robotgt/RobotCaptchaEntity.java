/*
 * Extends BaseHaitaoEntity with a RobotCaptchaData payload that has a getter but no setter.
 */
package com.seldalor.userinfo.robotgt;

import com.seldalor.activity.RobotCaptchaData;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class RobotCaptchaEntity extends BaseHaitaoEntity{
    private RobotCaptchaData data;

    public RobotCaptchaData getData() {
        return data;
    }
}
