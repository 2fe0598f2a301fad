/*
 * Holds a locator id and a terminal number and converts them into a SkeyBean.
 */
package com.dev.lei.mode.bean;

public class LocatorBindBean extends BaseModel {

    private String locatorId;
    private String terminalNo;

    /**
     * Builds a fresh SkeyBean on each call, copying locatorId into skeyId and terminalNo across;
     * later setter calls here do not change a bean already returned.
     */
    public SkeyBean convert() {
        SkeyBean b = new SkeyBean();
        b.setSkeyId(locatorId);
        b.setTerminalNo(terminalNo);
        return b;
    }

    public String getLocatorId() {
        return locatorId;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setLocatorId(String locatorId) {
        this.locatorId = locatorId;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
