/*
 * Reply carrying the session token that newSession stores under AppConstant.TOKEN; isLogin is an
 * int flag that reads 0 when absent.
 */
package com.lanvevio.dake.model;

public class TokenBean {
    private int status;
    private String message;
    private String token;
    private int isLogin;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public int getIsLogin() {
        return isLogin;
    }
}
