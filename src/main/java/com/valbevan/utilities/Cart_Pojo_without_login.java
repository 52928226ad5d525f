package com.valbevan.utilities;

/**
 * A guest's cart row, kept on the device. Like Cart_Pojo, every amount is a string.
 */
public class Cart_Pojo_without_login {
    private String item_id;
    private String title;
    private String price;
    private String priceCatr;
    private String qty;

    public String getItem_id() {
        return item_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCatr() {
        return priceCatr;
    }

    public void setPriceCatr(String priceCatr) {
        this.priceCatr = priceCatr;
    }

    public String getQty() {
        return qty;
    }
}
