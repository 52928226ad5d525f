package com.valbevan.utils;

import com.valbevan.utilities.Cart_Pojo_without_login;

import java.util.ArrayList;

/**
 * State shared between the screens while the app runs. "" and "0" are the values the screens
 * themselves use as "nothing chosen".
 */
public class ZeroError_Properties {
    /** Name of the preferences file that holds userId, emailId, cityId and cityName. */
    public static final String ze_PrefName = "ZeroErrorPref";

    /** The chosen rate cards (Pk_RateCard_ID). */
    public static ArrayList<String> Service_Ids = new ArrayList<String>();
    /** The product ids in the signed-in user's cart; the cart review puts Cart_Pojo rows in it. */
    public static ArrayList cart_items = new ArrayList();
    public static ArrayList<String> cart_items_without_login = new ArrayList<String>();
    public static ArrayList<Cart_Pojo_without_login> cart_items_without_login_data = new ArrayList<Cart_Pojo_without_login>();
    public static ArrayList<String> Tab_Service_Ids = new ArrayList<String>();
    public static ArrayList<String> Tab_Service_Names = new ArrayList<String>();
    public static ArrayList<String> RateTab_Service_Ids = new ArrayList<String>();

    public static String Sel_Service_Id = "";
    public static String Sel_Service_Name = "";
    public static String Sel_Cart_Service_Id = "";
    /** Day of month, "MM" and "yyyy" of the chosen date, and the chosen time slot. */
    public static String Sel_date = "";
    public static String Sel_mon = "";
    public static String Sel_year = "";
    public static String Sel_time = "";
    public static String Sel_Add_Id = "";
    public static String Sel_Add = "";
    public static String Spcl_Instruction = "";
    public static String Total_Amt = "0";
    public static String Tab_num = "";
    public static String Total_Amt_Cart = "0";
    public static String Total_Savings_Cart = "0";
    public static String check1 = "0";
    public static String check2 = "0";
    public static boolean chk1 = false;
    public static boolean chk2 = false;

    /** Set when a guest is sent to sign in from the store, so the store opens again afterwards. */
    public static boolean isCart = false;
    public static String parent_id = "";
    public static String brand_id = "";

    /** A guest's contact and address, filled by New_Address. */
    public static String temp_Request_Name = "";
    public static String temp_Request_EmailID = "";
    public static String temp_Request_PhoneNo = "";
    public static String temp_Req_Address = "";
    public static String temp_Req_Location = "";
    public static String temp_Req_Pincode = "";
}
