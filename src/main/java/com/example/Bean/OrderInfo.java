/*
 * Gson-filled order with public fields; toString prints every field on one line for logging.
 */
package com.example.Bean;

/**
 * Order the page hands to the pay bridge as JSON (parsed with Gson; the field names are the JSON
 * keys). wxPayType picks the flow: 1111 question payment, 2222 (or 0) subject purchase of price
 * yuan, 3333 pay an existing prepayId.
 */
public class OrderInfo {

    /**
     * When the JSON has no wxPayType key the field stays 0, which the pay flow treats like 2222.
     */
    public int wxPayType;
    public String orderID;
    public String appName;
    public int price;
    public String prepayId;
    public int questionID;
    public int allTestID;
    public int childTableID;

    @Override
    public String toString() {
        return "OrderInfo{wxPayType=" + wxPayType + ", orderID='" + orderID + "', appName='" + appName
                + "', price=" + price + ", prepayId='" + prepayId + "', questionID=" + questionID
                + ", allTestID=" + allTestID + ", childTableID=" + childTableID + "}";
    }
}
