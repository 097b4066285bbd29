/*
 * Reply of status plus data, which holds the jifen string and a list of entries with title,
 * add_time and value, all strings. Gson, the converter NetworkHelper installs, fills these fields
 * by name because none has a setter.
 */
package com.lanvevio.dake.model;

import java.util.List;

public class JiFenBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String jifen;
        /**
         * Null when the reply has no list key, so check it before iterating.
         */
        private List<ListBean> list;

        public String getJifen() {
            return jifen;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String title;
            /**
             * Keeps the snake_case key as its name because Gson matches JSON keys to field names.
             */
            private String add_time;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
