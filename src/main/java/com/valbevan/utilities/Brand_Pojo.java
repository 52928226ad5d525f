/*
 * Holds one brand's id, name and image as three plain strings, each with a getter and a setter.
 * Nothing is validated, so a field stays null until its setter runs.
 */
package com.valbevan.utilities;

/**
 * One brand of a store product, as the service sends it.
 */
public class Brand_Pojo {
    private String brand_id;
    private String bName;
    private String image;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
