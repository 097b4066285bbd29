/*
 * Reply of status and data.list of entries with id, title, price and original_price. Prices are
 * strings, so showing a difference means parsing both; for example "99" against "199" is 100 less.
 */
package com.lanvevio.dake.model;

import java.util.List;

public class VipBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String title;
            private String price;
            private String original_price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getOriginal_price() {
                return original_price;
            }
        }
    }
}
