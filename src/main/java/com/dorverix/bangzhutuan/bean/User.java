/*
 * Pairs a user name with a telephone number. Both are set only in the constructor and are
 * read-only afterwards.
 */
package com.dorverix.bangzhutuan.bean;

public class User {
    private String userName;
    private String telephone;

    public User(String userName, String telephone) {
        this.userName = userName;
        this.telephone = telephone;
    }

    public String getUserName() {
        return userName;
    }

    public String getTelephone() {
        return telephone;
    }
}
