package com.valbevan.test;

/**
 * One rate card of a group: its id (Pk_RateCard_ID), name and shown amount.
 */
public class Child {
    private String id;
    private String name;
    private String amt;
    private int image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
