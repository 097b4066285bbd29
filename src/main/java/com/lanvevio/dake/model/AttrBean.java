/*
 * Holds the reply that lists question topics: data is a plain list whose entries carry only a
 * name, so topics are told apart by name alone.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * The question topics a new question may carry.
 */
public class AttrBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
