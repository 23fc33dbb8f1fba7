/*
 * Holds one baby's profile (nickname, birthday text and sex code) bound to a device id; only the
 * nickname and the device id decide equality and hashing.
 */
package com.sylatia.diapers.entity;

public class BabyInfo {
    private String babyNickname;
    private String babyBirthday;
    private int babySex;
    private String deviceId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BabyInfo babyInfo = (BabyInfo) o;

        // Birthday and sex are ignored, so two records that differ only in those fields are equal.
        // This object's nickname and device id must be non-null, or the call throws
        // NullPointerException.
        return babyNickname.equals(babyInfo.babyNickname) && deviceId.equals(babyInfo.deviceId);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals (31 × nickname hash + device id hash), so equal
        // records hash alike.
        int result = babyNickname.hashCode();
        result = 31 * result + deviceId.hashCode();
        return result;
    }

    public String getBabyNickname() {
        return babyNickname;
    }

    public void setBabyNickname(String babyNickname) {
        this.babyNickname = babyNickname;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
