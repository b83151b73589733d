/*
 * A plain serializable holder for an order's id, ext, status and data strings. Because it is
 * Serializable, it can be written into an Intent or Bundle as one value.
 */
package com.obmemex.sdklibrary.entity.pay;

import java.io.Serializable;

/**
 * The order the pay server made, handed to OrderPollingService; status "1" while it is open.
 */
public class LocalOrderInfo implements Serializable {
    private String order_id;
    private String ext;
    /**
     * Kept as a string, so status checks compare text such as "1", not numbers.
     */
    private String status;
    private String data;

    public String getOrder_id() { return order_id; }
    public void setOrder_id(String order_id) { this.order_id = order_id; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
