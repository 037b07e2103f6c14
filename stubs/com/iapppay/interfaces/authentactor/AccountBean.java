// Stands in for the billing SDK (com.iapppay): no payment service can be had here.
package com.iapppay.interfaces.authentactor;

public class AccountBean {
    private String loginName;
    private String userID;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserID() {
        return userID;
    }
}
