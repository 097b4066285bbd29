package com.lanvevio.dake.model;

/**
 * Reply of classed: type 1 may enter, 2 may not, 0 no right to check; data names the ticket's user.
 */
public class Login2Bean {

    private int status;
    private String message;
    private int type;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
