/*
 * Has the same fields and toString shape as OrderInfo plus two plan strings, but it does not
 * extend OrderInfo, so code that takes an OrderInfo cannot take it.
 */
package com.example.Bean;

/**
 * Order of a plan purchase, handed over by the page as JSON (parsed with Gson; the field names
 * are the JSON keys): the OrderInfo fields plus the plan's channel (plans_appver) and plan id
 * (plans_price), which are reported back to the page after paying.
 */
public class OrderInfoPlans {

    public int wxPayType;
    public String orderID;
    public String appName;
    public int price;
    public String prepayId;
    public int questionID;
    public int allTestID;
    public int childTableID;
    /**
     * Both plan fields are strings and stay null when the page leaves them out.
     */
    public String plans_appver;
    public String plans_price;

    @Override
    public String toString() {
        return "OrderInfoPlans{wxPayType=" + wxPayType + ", orderID='" + orderID + "', appName='" + appName
                + "', price=" + price + ", prepayId='" + prepayId + "', questionID=" + questionID
                + ", allTestID=" + allTestID + ", childTableID=" + childTableID
                + ", plans_appver='" + plans_appver + "', plans_price='" + plans_price + "'}";
    }
}
