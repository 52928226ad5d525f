package com.valbevan.zeroerror;

/**
 * One entry of the drawer menu.
 */
public class ItemObject {
    private String name;

    public ItemObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
