package com.dev.lei.mode.bean;

/** NFC卡 */
public class NfcBean {

    private String cardNumber;//卡号

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
