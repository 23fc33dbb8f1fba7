/*
 * Holds a count stored against a device address and a date string, with plain getters and setters
 * and no logic.
 */
package com.sylatia.diapers.entity;

public class DiapersNum {
    private String address;
    private int num;
    private String date;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
