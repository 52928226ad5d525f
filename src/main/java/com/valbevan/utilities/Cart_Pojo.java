/*
 * Carries one cart entry as plain text values: item details such as title, price, image and
 * quantity, plus a group of cart-level totals. Each setter only stores its argument and each
 * getter returns it, so the object does no arithmetic and no parsing.
 */
package com.valbevan.utilities;

public class Cart_Pojo {

    /**
     * Every field is a String, including prices and quantities, so callers must parse them before
     * any arithmetic; Integer.parseInt or Double.parseDouble throw NumberFormatException on
     * non-numeric text.
     */
    private String item_id;
    private String title;
    private String price;
    private String image;
    private String priceCatr;
    private String cart_id;
    /**
     * Nothing here derives totCost from price and qty; setting qty to 3 leaves totCost at whatever
     * was last stored, so the caller must update both together.
     */
    private String totCost;
    private String qty;
    private String dec;
    private String desPrice;
    private String disPercent;

    /**
     * The Cart_ fields are independent of the item-level fields above and of each other; the class
     * never recomputes one when another changes, and an unset field reads as null.
     */
    private String Cart_TotalAmount;

    private String Cart_Cost;

    private String Cart_Amount;

    private String Cart_DiscountAmount;

    private String Cart_Total_Discount_Amount;

    public String getCart_Total_Discount_Amount() {
        return Cart_Total_Discount_Amount;
    }

    public void setCart_Total_Discount_Amount(String cart_Total_Discount_Amount) {
        Cart_Total_Discount_Amount = cart_Total_Discount_Amount;
    }

    public String getCart_DiscountAmount() {
        return Cart_DiscountAmount;
    }

    public void setCart_DiscountAmount(String cart_DiscountAmount) {
        Cart_DiscountAmount = cart_DiscountAmount;
    }

    public String getCart_Amount() {
        return Cart_Amount;
    }

    public void setCart_Amount(String cart_Amount) {
        Cart_Amount = cart_Amount;
    }

    public String getCart_Cost() {
        return Cart_Cost;
    }

    public void setCart_Cost(String cart_Cost) {
        Cart_Cost = cart_Cost;
    }

    public String getCart_TotalAmount() {
        return Cart_TotalAmount;
    }

    public void setCart_TotalAmount(String cart_TotalAmount) {
        Cart_TotalAmount = cart_TotalAmount;
    }

    public String getDisPercent() {
        return disPercent;
    }

    public void setDisPercent(String disPercent) {
        this.disPercent = disPercent;
    }

    public String getDesPrice() {
        return desPrice;
    }

    public void setDesPrice(String desPrice) {
        this.desPrice = desPrice;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getPriceCatr() {
        return priceCatr;
    }

    public void setPriceCatr(String priceCatr) {
        this.priceCatr = priceCatr;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
