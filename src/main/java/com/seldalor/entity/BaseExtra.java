package com.seldalor.entity;

/**
 * The paging extra that most entities of this package carry: the shared BaseExtra under this
 * package's name.
 */
public class BaseExtra extends com.seldalor.base.entity.BaseExtra {
}
