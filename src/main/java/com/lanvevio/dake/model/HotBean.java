package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of hot: the hot searches, a list at the top level (no data).
 */
public class HotBean {

    private int status;
    private String message;
    private List<ListBean> list;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
