/*
 * Holds one order line in detail: status and message, then data as a single object. Every field of
 * data, counts and prices included, is text, so values such as detail_price and detail_num are
 * parsed before any arithmetic; e.g. "2" + "1" joins to "21" as text.
 */
package com.lanvevio.dake.model;

/**
 * Reply of detailorder: one order detail (its id is the ticket's id).
 */
public class DetailOrderBean {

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

        private String id;
        private String course_image;
        /**
         * order_sn and id are separate values: id belongs to the ticket, so it does not identify
         * the order.
         */
        private String order_sn;
        private String detail_title;
        private String company_name;
        private String detail_price;
        private String detail_num;
        private String class_time;
        private String address;
        private String course_title;
        private String is_class;
        private String detail_type;

        public String getId() {
            return id;
        }

        public String getCourse_image() {
            return course_image;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getDetail_title() {
            return detail_title;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getDetail_price() {
            return detail_price;
        }

        public String getDetail_num() {
            return detail_num;
        }

        public String getClass_time() {
            return class_time;
        }

        public String getAddress() {
            return address;
        }

        public String getCourse_title() {
            return course_title;
        }

        public String getIs_class() {
            return is_class;
        }

        public String getDetail_type() {
            return detail_type;
        }
    }
}
