/*
 * Reordering these constants changes which Volley priority each one maps to.
 */
package com.seltanor.common.http.request;

/**
 * 请求优先级，顺序与Volley的Request.Priority一致（按ordinal对应）
 */
public enum SeltaNorPriority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
