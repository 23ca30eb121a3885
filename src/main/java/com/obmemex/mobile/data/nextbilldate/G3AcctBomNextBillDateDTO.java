/*
 * Carries an account number, two dates and a nested Result through Simple field annotations, with
 * a 3.19 version attribute. Every element is optional, so absent ones stay null.
 */
package com.obmemex.mobile.data.nextbilldate;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Version;

public class G3AcctBomNextBillDateDTO implements Serializable {

    @Element(required = false)
    private String acctNum;

    /**
     * Both dates are kept as the text received. Nothing here parses or orders them, so any
     * comparison of the start date and the next date is left to callers.
     */
    @Element(required = false)
    private String bomNextBillDate;

    @Element(required = false)
    private String bomStartBillDate;

    @Element(required = false)
    private Result result;

    /**
     * Set version
     */
    @Version(revision = 3.19)
    private double version;

    public String getAcctNum() {
        return acctNum;
    }

    public void setAcctNum(String acctNum) {
        this.acctNum = acctNum;
    }

    public String getBomNextBillDate() {
        return bomNextBillDate;
    }

    public void setBomNextBillDate(String bomNextBillDate) {
        this.bomNextBillDate = bomNextBillDate;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setBomStartBillDate(String bomStartBillDate) {
        this.bomStartBillDate = bomStartBillDate;
    }

    public String getBomStartBillDate() {
        return bomStartBillDate;
    }
}
