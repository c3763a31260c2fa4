/*
 * Wraps a VirtualBonusMsgData payload; it counts as valid only when the payload exists and has a
 * non-empty message.
 */
package com.easemob.chatui.activity.msg.entity;

import android.text.TextUtils;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class VirtualBonusMsgEntity extends BaseHaitaoEntity {
  private VirtualBonusMsgData data;

  public VirtualBonusMsgData getData() {
    return data;
  }

  public boolean isValidateData() {
    return null != data && !TextUtils.isEmpty(data.getMessage());
  }
}
