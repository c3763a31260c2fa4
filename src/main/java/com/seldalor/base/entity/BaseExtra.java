/*
 * Paging data of a list reply, kept as the strings the server sends; Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.seldalor.base.entity;

import java.io.Serializable;

/**
 * 列表接口返回的分页信息（extra）：总数、页码、每页条数
 */
public class BaseExtra implements Serializable {

    private String total;
    private String page;
    private String pageSize;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The total as a number; 0 when it is missing or not a number.
     */
    public int getTotalInt() {
        // Integer.parseInt throws NumberFormatException for null as well as for text like "abc",
        // so both give 0; "25" gives 25.
        try {
            return Integer.parseInt(total);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "BaseExtra [total=" + total + ", page=" + page + ", pageSize=" + pageSize + "]";
    }
}
