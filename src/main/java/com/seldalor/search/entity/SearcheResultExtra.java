/*
 * Carries the extra part of a search response: paging counters, a subtitle and link, category and
 * country filter lists, a relations string, a result flag, brand info and recommended keywords.
 * Paging is repackaged into a BaseExtra on request. The two filter lists can be read as FilterItem
 * lists. isShowRecommend combines the result flag with the keywords' validity to decide whether
 * recommendations apply.
 */
package com.seldalor.search.entity;

import com.seldalor.activity.FilterItem;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.entity.CategoryData;
import com.seldalor.search.filterbar.entity.FilterCountryData;

import java.util.ArrayList;
import java.util.List;

public class SearcheResultExtra {

    /**
     * The paging and subtitle strings default to "" rather than null, so getBaseExtra passes ""
     * when a value was never set.
     */
    private String total = "";
    private String page = "";
    private String pageSize = "";
    private String SubTitle = "";
    private String SubLink = "";

    private ArrayList<CategoryData> Categories;
    private ArrayList<FilterCountryData> Countries;

    private String SearchRelations;
    private String ResultFlag;

    private BrandInfo Brand;

    /**
     * This field has the same name as its type. Inside expressions such as isShowRecommend, the
     * name therefore refers to the field, not the class.
     */
    private RecommendKeywords RecommendKeywords;

    /**
     * Copies page, pageSize and total into a new BaseExtra on each call.
     */
    public BaseExtra getBaseExtra() {
        BaseExtra baseExtra = new BaseExtra();
        baseExtra.setPage(page);
        baseExtra.setPageSize(pageSize);
        baseExtra.setTotal(total);
        return baseExtra;
    }

    public ArrayList<CategoryData> getCategories() {
        return Categories;
    }

    /**
     * Returns null, not an empty list, when Categories is null or empty, so callers must
     * null-check. Otherwise it returns a new list holding each CategoryData as a FilterItem, in
     * the original order.
     */
    public List<FilterItem> getCategoryFilterGridViewItems() {
        List<FilterItem> items = null;
        if (Categories != null && !Categories.isEmpty()) {
            items = new ArrayList<FilterItem>();
            for (CategoryData data : Categories) {
                items.add(data);
            }
        }
        return items;
    }

    /**
     * Same rule as the category version: null for a missing or empty Countries list, otherwise a
     * new list of the same entries as FilterItem.
     */
    public List<FilterItem> getCountryFilterGridViewItems() {
        List<FilterItem> items = null;
        if (Countries != null && !Countries.isEmpty()) {
            items = new ArrayList<FilterItem>();
            for (FilterCountryData data : Countries) {
                items.add(data);
            }
        }
        return items;
    }

    public void setCategories(ArrayList<CategoryData> categories) {
        Categories = categories;
    }

    public ArrayList<FilterCountryData> getCountries() {
        return Countries;
    }

    public void setCountries(ArrayList<FilterCountryData> countries) {
        Countries = countries;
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

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getSubLink() {
        return SubLink;
    }

    public void setSubLink(String subLink) {
        SubLink = subLink;
    }
    public String getSearchRelations() {
        return SearchRelations;
    }

    public String getResultFlag() {
        return ResultFlag;
    }

    public void setResultFlag(String resultFlag) {
        ResultFlag = resultFlag;
    }

    /**
     * Requires ResultFlag to be exactly "no" or "less" (case-sensitive) and a keywords object with
     * a non-empty tip. For example, "less" with tip "Try" gives true, while "No", "many" or a null
     * tip gives false.
     */
    public boolean isShowRecommend() {
        return ("no".equals(ResultFlag) || "less".equals(ResultFlag))
                && (RecommendKeywords != null) && RecommendKeywords.isValidate();
    }

    public com.seldalor.search.entity.RecommendKeywords getRecommendKeywords() {
        return RecommendKeywords;
    }

    public void setRecommendKeywords(com.seldalor.search.entity.RecommendKeywords recommendKeywords) {
        RecommendKeywords = recommendKeywords;
    }

    public void setSearchRelations(String searchRelations) {
        SearchRelations = searchRelations;
    }

    public BrandInfo getBrand() {
        return Brand;
    }

    public void setBrand(BrandInfo brand) {
        Brand = brand;
    }

    /**
     * Brand, the filter lists and RecommendKeywords are printed through their own toString, or as
     * "null" when unset.
     */
    @Override
    public String toString() {
        return "SearcheResultExtra{" +
                "Brand=" + Brand +
                ", total='" + total + '\'' +
                ", page='" + page + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", SubLink='" + SubLink + '\'' +
                ", Categories=" + Categories +
                ", Countries=" + Countries +
                ", SearchRelations='" + SearchRelations + '\'' +
                ", ResultFlag='" + ResultFlag + '\'' +
                ", RecommendKeywords=" + RecommendKeywords +
                '}';
    }
}
