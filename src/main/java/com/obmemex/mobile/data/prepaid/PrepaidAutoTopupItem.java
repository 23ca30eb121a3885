/*
 * A plain serializable holder of six text values with getters and setters. Unlike the
 * Simple-mapped classes beside it, it has no XML annotations.
 */
package com.obmemex.mobile.data.prepaid;

import java.io.Serializable;

public class PrepaidAutoTopupItem implements Serializable {

    private String prepaidNum;
    private String postpaidNum;
    /**
     * The amount and both dates are stored as text. The setters accept any string, including null
     * or empty, and do no parsing or range check.
     */
    private String autoTopupAmount;
    private String prepaidStarterPack;
    /**
     * Nothing ties effStartDate to effEndDate, so an end that comes before the start is kept as
     * given.
     */
    private String effStartDate;
    private String effEndDate;

    public String getPrepaidNum() {
        return prepaidNum;
    }

    public void setPrepaidNum(String prepaidNum) {
        this.prepaidNum = prepaidNum;
    }

    public String getPostpaidNum() {
        return postpaidNum;
    }

    public void setPostpaidNum(String postpaidNum) {
        this.postpaidNum = postpaidNum;
    }

    public String getAutoTopupAmount() {
        return autoTopupAmount;
    }

    public void setAutoTopupAmount(String autoTopupAmount) {
        this.autoTopupAmount = autoTopupAmount;
    }

    public String getPrepaidStarterPack() {
        return prepaidStarterPack;
    }

    public void setPrepaidStarterPack(String prepaidStarterPack) {
        this.prepaidStarterPack = prepaidStarterPack;
    }

    public String getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(String effStartDate) {
        this.effStartDate = effStartDate;
    }

    public String getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(String effEndDate) {
        this.effEndDate = effEndDate;
    }
}
