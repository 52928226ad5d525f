/*
 * Declares an empty public class with no fields or methods.
 */
package com.valbevan.utilities;

public class ratecard_pojo {
}
