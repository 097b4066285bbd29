package com.lanvevio.dake.model;

/**
 * Reply of dologin, doregister, uidreg and uidlogin. data.list is the user record stored under
 * AppConstant.USER_INFO and read back as UserInfoBean.DataBean.
 */
public class LoginBean {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean.DataBean list;

        public UserInfoBean.DataBean getList() {
            return list;
        }
    }
}
