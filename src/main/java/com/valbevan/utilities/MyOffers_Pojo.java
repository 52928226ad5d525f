/*
 * Holds one offer as public text fields plus a selection flag, with plain accessors that store and
 * return values unchanged.
 */
package com.valbevan.utilities;

public class MyOffers_Pojo {
    public String desc;
    public String expires;
    public String coupencode;
    public String offer_id;
    public String service_id;
    /**
     * The only non-text field; it starts as false and changes only through setIsSelected or a
     * direct write, since it is public.
     */
    public boolean isSelected;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getCoupencode() {
        return coupencode;
    }

    public void setCoupencode(String coupencode) {
        this.coupencode = coupencode;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    /**
     * Java lets this method share the name isSelected with the field, because methods and fields
     * have separate namespaces.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }
}
