/*
 * Carries a user's login phone number and password, and optionally the baby's profile fields. The
 * three constructors fill in the phone only, the phone and password, or everything. Equality and
 * hashing rest on the phone number alone, so two instances with the same number match whatever
 * their other fields hold.
 */
package com.sylatia.diapers.entity;

public class UserInfo {
    private String phoneNo;
    private String password;
    private String babyNickname;
    private String babyBirthday;
    private int babySex;

    public UserInfo(String phoneNo, String password, String babyNickname, String babyBirthday, int babySex) {
        this.phoneNo = phoneNo;
        this.password = password;
        this.babyNickname = babyNickname;
        this.babyBirthday = babyBirthday;
        this.babySex = babySex;
    }

    public UserInfo(String phoneNo, String password) {
        // The baby fields stay null and the sex code stays 0.
        this.phoneNo = phoneNo;
        this.password = password;
    }

    public UserInfo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        // Password and baby fields are ignored. phoneNo must be non-null on this object, and
        // hashCode uses the same single field, so equal users hash alike.
        return phoneNo.equals(userInfo.phoneNo);

    }

    @Override
    public int hashCode() {
        return phoneNo.hashCode();
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
