/*
 * Holds the extra block of a feed list response: paging values kept as strings, recommended users
 * and products, a comma-separated recommend position string, and topic host and topic details. The
 * paging fields start as non-null strings, so callers can read them before they are set; every
 * other field stays null until it is populated.
 */
package com.seldalor.bbs.entity;

import java.util.ArrayList;

public class BbsBaseExtra {
    private RecommentProducts products;
    private String recommendPosition;
    private ArrayList<BbsRecommendUserItem> recommends;

    private String total = "";
    private String page = "";
    private String pageSize = "";
    private BbsTopicHost Host;
    private TopicDetail Topic;
    private String TopicHostApplyError;
    private String TopicHostApplyable;
    private String HowToBecomeAHost;

    public RecommentProducts getProducts() {
        return this.products;
    }

    public BbsTopicHost getHost() {
        return Host;
    }

    /**
     * Splits recommendPosition on commas and parses each part as an integer, silently skipping
     * parts that fail: "1,x,3" gives [1, 3], and "1, 2" gives [1] because the space makes parseInt
     * throw. A null field gives an empty list, never null.
     */
    public ArrayList<Integer> getRecommendPositons() {
        ArrayList<Integer> postions = new ArrayList<Integer>();
        if (this.recommendPosition != null) {
            String[] positonStrs = this.recommendPosition.split(",");
            for (String str : positonStrs) {
                try {
                    postions.add(Integer.parseInt(str));
                } catch (Exception e) {
                }
            }
        }
        return postions;
    }

    public ArrayList<BbsRecommendUserItem> getRecommends() {
        return this.recommends;
    }

    public void setRecommends(ArrayList<BbsRecommendUserItem> recommends) {
        this.recommends = recommends;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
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

    public String getTopicHostApplyable() {
        return TopicHostApplyable;
    }

    public String getTopicHostApplyError() {
        return TopicHostApplyError;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getHowToBecomeAHost() {
        return HowToBecomeAHost;
    }

    @Override
    public String toString() {
        // Only the three paging fields appear in this text.
        return "BaseExtra [total=" + total + ", page=" + page + ", pageSize=" + pageSize + "]";
    }

    public TopicDetail getTopic() {
        return Topic;
    }

}
