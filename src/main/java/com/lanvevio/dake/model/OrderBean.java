/*
 * Each row is one order detail and repeats its order's order_id and order_sn, so rows of the same
 * order share those values and can be grouped by them. Apart from status, d_type is the only int.
 * A missing d_type reads as 0, which is outside the 1 to 3 range the class comment gives.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of payorder, classedorder and finishorder: one row per order detail; d_type 1 paid, 2 to review, 3 completed.
 */
public class OrderBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String order_id;
            private String detail_id;
            private String course_id;
            private String detail_title;
            private String school;
            /**
             * detail_price and detail_sort are strings, so sorting by detail_sort as text puts
             * "10" before "9". Compare the parsed numbers instead.
             */
            private String detail_price;
            private String detail_sort;
            private String order_sn;
            private List<String> course_image_new;
            /**
             * Gson reads a quoted number such as "2" into this int as 2. It fails the whole parse
             * on non-numeric text and leaves 0 when the key is absent.
             */
            private int d_type;

            public String getId() {
                return id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getDetail_id() {
                return detail_id;
            }

            public String getCourse_id() {
                return course_id;
            }

            public String getDetail_title() {
                return detail_title;
            }

            public String getSchool() {
                return school;
            }

            public String getDetail_price() {
                return detail_price;
            }

            public String getDetail_sort() {
                return detail_sort;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public List<String> getCourse_image_new() {
                return course_image_new;
            }

            public int getD_type() {
                return d_type;
            }
        }
    }
}
