/*
 * A plain holder for four strings: a login name, an account number, a mobile number and a token.
 * Each field has a getter and a setter with no checks or conversion, and each stays null until it
 * is set.
 */
package com.cyvodor.stock.trade;

public class TraderStateInfo {
    private String loginName;
    private String accountNo;
    private String mobile;
    private String token;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
