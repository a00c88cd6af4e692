/*
 * Holds the filter, sort and paging settings for one app-list request. Each of its sixteen fields
 * matches a query parameter of the same name in RestService.getApps. Unset fields keep Java's
 * defaults of 0, false or null.
 */
package goko.app;

public class Options {

    private int appType;
    private int special;
    private boolean specialOnly;
    private int device;
    private int categoryId;
    private boolean search;
    private String searchText;
    private int devId;
    private int price;
    private int rating;
    private int ratingCount;
    /**
     * Free text, e.g. "rating", paired with a sortOrder such as "desc", as RetrofitManagerTest
     * sets them.
     */
    private String sortBy;
    private String sortOrder;
    /**
     * In RetrofitManagerTest, appIdLast 1 with mysqlLimit 2 and mysqlCountLimit 5 makes the store
     * stub answer apps 3 and 4 with a count of 5, so the returned count is not the page size.
     */
    private int appIdLast;
    private int mysqlLimit;
    private int mysqlCountLimit;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public boolean isSpecialOnly() {
        return specialOnly;
    }

    public void setSpecialOnly(boolean specialOnly) {
        this.specialOnly = specialOnly;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getAppIdLast() {
        return appIdLast;
    }

    public void setAppIdLast(int appIdLast) {
        this.appIdLast = appIdLast;
    }

    public int getMysqlLimit() {
        return mysqlLimit;
    }

    public void setMysqlLimit(int mysqlLimit) {
        this.mysqlLimit = mysqlLimit;
    }

    public int getMysqlCountLimit() {
        return mysqlCountLimit;
    }

    public void setMysqlCountLimit(int mysqlCountLimit) {
        this.mysqlCountLimit = mysqlCountLimit;
    }
}
