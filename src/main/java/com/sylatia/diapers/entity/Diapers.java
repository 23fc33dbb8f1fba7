/*
 * Holds a diaper state code reported for a device address at a given time. parserState turns the
 * code into the Chinese word shown for it.
 */
package com.sylatia.diapers.entity;

public class Diapers {
    private String address;
    private int state;
    private long time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The word shown for the state: 0 dry, 9 and above full, any other code wet.
     */
    public String parserState() {
        if (state == 0) {
            return "干爽";
        }
        // Codes 1 to 8, and negative codes, read as wet; 9 and above read as full.
        return state < 9 ? "尿湿" : "饱和";
    }
}
