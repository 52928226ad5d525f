/*
 * Holds one rate card entry as five package-private text fields with plain getters and setters.
 * Values are stored and returned unchanged, and classes in the same package can also write the
 * fields directly.
 */
package com.valbevan.utilities;

public class RateCardPojo {
    String Fk_RateCard_ID;
    String Request_Service;

    public String getFk_RateCard_ID() {
        return Fk_RateCard_ID;
    }

    public void setFk_RateCard_ID(String fk_RateCard_ID) {
        Fk_RateCard_ID = fk_RateCard_ID;
    }

    public String getRequest_Service() {
        return Request_Service;
    }

    public void setRequest_Service(String request_Service) {
        Request_Service = request_Service;
    }

    public String getRequest_SubService() {
        return Request_SubService;
    }

    public void setRequest_SubService(String request_SubService) {
        Request_SubService = request_SubService;
    }

    public String getRequest_RateCardName() {
        return Request_RateCardName;
    }

    public void setRequest_RateCardName(String request_RateCardName) {
        Request_RateCardName = request_RateCardName;
    }

    public String getRequest_RateCardAmt() {
        return Request_RateCardAmt;
    }

    public void setRequest_RateCardAmt(String request_RateCardAmt) {
        Request_RateCardAmt = request_RateCardAmt;
    }

    /**
     * These three fields are declared after the accessors that use them; Java allows this because
     * field order within a class body does not affect access from methods.
     */
    String Request_SubService;
    String Request_RateCardName;
    String Request_RateCardAmt;
}
