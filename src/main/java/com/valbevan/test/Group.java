/*
 * Holds one selectable group for ExpandListAdapter: its name, its list of Child items, the index
 * and object of the chosen item, and the header View last bound for it. It has no logic of its
 * own; the adapter reads and writes it through the accessors.
 */
package com.valbevan.test;

import android.view.View;

import java.util.ArrayList;

public class Group {

    private String Name;
    private ArrayList<Child> Items;
    private boolean isSelected;
    /**
     * Index into Items of the chosen item; it starts at 0, the first item.
     */
    private int selId;

    private Child ch;

    /**
     * Header view that the adapter stores on bind and uses to uncheck this group when another
     * group expands.
     */
    private View gv;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Child> Items) {
        this.Items = Items;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSelId() {
        return selId;
    }

    public void setSelId(int selId) {
        this.selId = selId;
    }

    public Child getCh() {
        return ch;
    }

    public void setCh(Child ch) {
        this.ch = ch;
    }


    public View getGv() {
        return gv;
    }

    public void setGv(View gv) {
        this.gv = gv;
    }
}
