/*
 * One accepted payment method: a display name, an int id, and a _selected flag that starts false.
 */
package com.dev.lei.mode.bean;

public class PaymentsBean {
    private String name;//支持的支付名称
    private int paymentId;//支付id
    private boolean _selected;

    public String getName() {
        return name;
    }

    public int getPaymentId() {
        return paymentId;
    }

    /**
     * The leading underscore carries into both accessor names, is_selected and set_selected.
     */
    public boolean is_selected() {
        return _selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void set_selected(boolean _selected) {
        this._selected = _selected;
    }
}
