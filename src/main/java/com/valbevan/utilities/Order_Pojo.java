/*
 * Holds one service request as twenty text fields covering requester details, service date, time
 * and place, coupon, payment values and modification data. Each setter stores its argument
 * unchanged and each getter returns it, so the object does no validation, conversion or
 * calculation.
 */
package com.valbevan.utilities;

/**
 * The fields have no access modifier, so any class in com.valbevan.utilities can read or write them
 * directly, bypassing the setters.
 */
public class Order_Pojo {

    /**
     * Identifiers, dates, times and the pincode are all held as text, so an empty or malformed
     * value is accepted here and only surfaces when a caller tries to use it.
     */
    String Pk_Request_ID;
    String FK_RegistrationID;
    String Request_Name;
    String Request_EmailID;
    String Request_PhoneNo;
    String Request_ParentService;
    String Req_ServiceDate;
    String Req_ServiceTime;
    String Req_Location;
    String Req_Address;
    String Req_Pincode;
    String Req_CouponCode;
    String Req_PaymentType;


    /**
     * The amount, discount and final amount are stored separately, and the class never computes
     * one from the others. After setting the amount and discount, the final-amount field still
     * holds whatever was last stored, or null, until a caller sets it itself.
     */
    String Req_PayemtAmt;
    String Req_PayemtDis;


    String Req_PaymetFinalAmt;
    /**
     * Status and attended values are free text, and no fixed set of allowed values is enforced
     * here, so callers that compare them must agree on exact spelling and case.
     */
    String Req_PaymentStatus;
    String Req_Attended;
    String Req_ModifiedID;
    String Req_ModifiedDate;

    public String getPk_Request_ID() {
        return Pk_Request_ID;
    }

    /**
     * The assignment reaches the field only because the parameter name differs from the field name
     * in the case of its first letter; renaming the parameter to match exactly would shadow the
     * field and turn this into a self-assignment.
     */
    public void setPk_Request_ID(String pk_Request_ID) {
        Pk_Request_ID = pk_Request_ID;
    }

    public String getFK_RegistrationID() {
        return FK_RegistrationID;
    }

    public void setFK_RegistrationID(String FK_RegistrationID) {
        // Here the parameter has exactly the field's name, so this. is needed to write the field
        // instead of the parameter.
        this.FK_RegistrationID = FK_RegistrationID;
    }

    public String getRequest_Name() {
        return Request_Name;
    }

    public void setRequest_Name(String request_Name) {
        Request_Name = request_Name;
    }

    public String getRequest_EmailID() {
        return Request_EmailID;
    }

    public void setRequest_EmailID(String request_EmailID) {
        Request_EmailID = request_EmailID;
    }

    public String getRequest_PhoneNo() {
        return Request_PhoneNo;
    }

    public void setRequest_PhoneNo(String request_PhoneNo) {
        Request_PhoneNo = request_PhoneNo;
    }

    public String getRequest_ParentService() {
        return Request_ParentService;
    }

    public void setRequest_ParentService(String request_ParentService) {
        Request_ParentService = request_ParentService;
    }

    public String getReq_ServiceDate() {
        return Req_ServiceDate;
    }

    public void setReq_ServiceDate(String req_ServiceDate) {
        Req_ServiceDate = req_ServiceDate;
    }

    public String getReq_ServiceTime() {
        return Req_ServiceTime;
    }

    public void setReq_ServiceTime(String req_ServiceTime) {
        Req_ServiceTime = req_ServiceTime;
    }

    public String getReq_Location() {
        return Req_Location;
    }

    public void setReq_Location(String req_Location) {
        Req_Location = req_Location;
    }

    public String getReq_Address() {
        return Req_Address;
    }

    public void setReq_Address(String req_Address) {
        Req_Address = req_Address;
    }

    public String getReq_Pincode() {
        return Req_Pincode;
    }

    public void setReq_Pincode(String req_Pincode) {
        Req_Pincode = req_Pincode;
    }

    public String getReq_CouponCode() {
        return Req_CouponCode;
    }

    public void setReq_CouponCode(String req_CouponCode) {
        Req_CouponCode = req_CouponCode;
    }

    public String getReq_PaymentType() {
        return Req_PaymentType;
    }

    public void setReq_PaymentType(String req_PaymentType) {
        Req_PaymentType = req_PaymentType;
    }

    public String getReq_PayemtAmt() {
        return Req_PayemtAmt;
    }

    public void setReq_PayemtAmt(String req_PayemtAmt) {
        Req_PayemtAmt = req_PayemtAmt;
    }

    public String getReq_PayemtDis() {
        return Req_PayemtDis;
    }

    public void setReq_PayemtDis(String req_PayemtDis) {
        Req_PayemtDis = req_PayemtDis;
    }

    public String getReq_PaymetFinalAmt() {
        return Req_PaymetFinalAmt;
    }

    public void setReq_PaymetFinalAmt(String req_PaymetFinalAmt) {
        Req_PaymetFinalAmt = req_PaymetFinalAmt;
    }

    public String getReq_PaymentStatus() {
        return Req_PaymentStatus;
    }

    public void setReq_PaymentStatus(String req_PaymentStatus) {
        Req_PaymentStatus = req_PaymentStatus;
    }

    public String getReq_Attended() {
        return Req_Attended;
    }

    public void setReq_Attended(String req_Attended) {
        Req_Attended = req_Attended;
    }

    public String getReq_ModifiedID() {
        return Req_ModifiedID;
    }

    public void setReq_ModifiedID(String req_ModifiedID) {
        Req_ModifiedID = req_ModifiedID;
    }

    public String getReq_ModifiedDate() {
        return Req_ModifiedDate;
    }

    public void setReq_ModifiedDate(String req_ModifiedDate) {
        Req_ModifiedDate = req_ModifiedDate;
    }
}
