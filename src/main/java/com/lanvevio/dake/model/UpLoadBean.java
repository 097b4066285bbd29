package com.lanvevio.dake.model;

/**
 * Reply to a picture upload: url_app is the address of the stored picture.
 */
public class UpLoadBean {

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

        private String url_app;

        public String getUrl_app() {
            return url_app;
        }
    }
}
