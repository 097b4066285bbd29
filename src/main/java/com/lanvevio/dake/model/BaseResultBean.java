/*
 * Has fields for status and message only, so any data part has nowhere to go.
 */
package com.lanvevio.dake.model;

public class BaseResultBean {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
