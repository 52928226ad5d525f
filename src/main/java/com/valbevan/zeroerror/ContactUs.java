package com.valbevan.zeroerror;

/**
 * How to reach the support team. A plain text screen, as AboutUs: the service names no method for
 * it.
 */
public class ContactUs extends AboutUs {

    @Override
    int text() {
        return R.string.contact_us_text;
    }
}
