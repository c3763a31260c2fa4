/*
 * Adds nothing to BaseHaitaoEntity; it only gives this response its own type.
 */
package com.seldalor.message.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class UserProfileEntity extends BaseHaitaoEntity {

}
