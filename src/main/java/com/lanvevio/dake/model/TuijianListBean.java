/*
 * Reply of status and data.list of entries, each giving realname, mobile and add_time as strings.
 * It has no message field, so a failed status carries no text to show.
 */
package com.lanvevio.dake.model;

import java.util.List;

public class TuijianListBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply lacks the key, so guard before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String realname;
            private String mobile;
            private String add_time;

            public String getRealname() {
                return realname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
