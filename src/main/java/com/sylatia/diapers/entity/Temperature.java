/*
 * Holds one temperature reading, in degrees as a double, for a device address at a time stamp.
 * TemperatureItem groups these readings by day.
 */
package com.sylatia.diapers.entity;

public class Temperature {
    private String address;
    private double temp;
    private long time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
