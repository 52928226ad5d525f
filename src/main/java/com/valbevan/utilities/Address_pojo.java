/*
 * Holds one address record as five public text fields, each also reachable through a getter and
 * setter pair. Because the fields are public, code can write them directly, and the accessors add
 * no checks, so any value, including null, is stored as given.
 */
package com.valbevan.utilities;

public class Address_pojo {
    public String Add_id;
    public String Add_Name;
    public String Add_Content;
    public String Landmark;
    public String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdd_id() {
        return Add_id;
    }

    public void setAdd_id(String add_id) {
        Add_id = add_id;
    }

    public String getAdd_Name() {
        return Add_Name;
    }

    public void setAdd_Name(String add_Name) {
        Add_Name = add_Name;
    }

    public String getAdd_Content() {
        return Add_Content;
    }

    public void setAdd_Content(String add_Content) {
        Add_Content = add_Content;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }
}
