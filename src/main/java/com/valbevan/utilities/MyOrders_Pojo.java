/*
 * Holds one order summary as five public text fields with matching getters and setters. The
 * placement date and time are kept as separate strings, so any sorting or formatting by time has
 * to combine and parse them outside this class.
 */
package com.valbevan.utilities;

public class MyOrders_Pojo {
    public String orderId;
    public String placedOn;
    public String placedTime;
    public String tamt;
    public String pname;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getPlacedTime() {
        return placedTime;
    }

    public void setPlacedTime(String placedTime) {
        this.placedTime = placedTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlacedOn() {
        return placedOn;
    }

    public void setPlacedOn(String placedOn) {
        this.placedOn = placedOn;
    }
}
