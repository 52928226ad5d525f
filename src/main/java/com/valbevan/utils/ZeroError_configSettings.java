package com.valbevan.utils;

/**
 * Addresses of the app's back end. Every caller appends a method name or a file name, so each
 * base ends with "/". They point at the back-end stand-in (stubs/backend) on this machine.
 */
public class ZeroError_configSettings {
    public static final String Server = "http://127.0.0.1:8089/";
    public static final String Service_URL = Server + "Service/";
    public static final String Images_Path_URL = Server + "Images/";
    public static final String Images_Product_Path_URL = Server + "Images/";
    public static final String image_upload = Server + "ImageUpload";
}
