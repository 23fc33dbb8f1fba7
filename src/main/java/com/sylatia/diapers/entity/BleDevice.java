package com.sylatia.diapers.entity;

/**
 * A stored sensor: its Bluetooth address, its id as name, and the baby nickname kept in iconPath.
 */
public class BleDevice {
    private String address;
    private String name;
    private String iconPath;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
