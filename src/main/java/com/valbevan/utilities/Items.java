package com.valbevan.utilities;

/**
 * A service with its sub-categories. The rate-card screen declares lists of them and fills none.
 */
public class Items {

    public static class SubCategory {
    }
}
