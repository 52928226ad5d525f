/*
 * Holds a name, a content string and a selection flag as public fields with accessors. The flag
 * starts as false, and the setters store values unchanged.
 */
package com.valbevan.utilities;

public class testAds {


    public String Add_Name;
    public String Add_Content;
    public boolean isSelected;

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

    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
