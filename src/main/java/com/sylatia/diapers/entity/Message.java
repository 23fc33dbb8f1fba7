/*
 * Holds the fields of one reminder, with a getter and a setter for each and no checks or logic.
 */
package com.sylatia.diapers.entity;

/**
 * A reminder: res is the drawable of its dot, date the text shown and time its epoch milliseconds.
 */
public class Message {
    private int id;
    private String mac;
    private int res;
    private String type;
    private String content;
    /**
     * date and time are set separately, so nothing keeps the display text and the millisecond time
     * in step.
     */
    private String date;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
