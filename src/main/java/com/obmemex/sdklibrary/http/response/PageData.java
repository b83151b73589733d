/*
 * A generic page wrapper. Subclasses that fix T let fastjson type the list, and total and page are
 * ints that read 0 when missing.
 */
package com.obmemex.sdklibrary.http.response;

import java.util.List;

/**
 * One page of a list answer.
 */
public class PageData<T> {
    private int total;
    private int page;
    private List<T> data;

    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public List<T> getData() { return data; }
    public void setData(List<T> data) { this.data = data; }
}
