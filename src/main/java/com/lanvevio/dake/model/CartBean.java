/*
 * Holds the cart rows: status and message, then data as a plain list of rows. Each row is
 * read-only except select, which starts false on every load, so nothing is chosen until setSelect
 * is called.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of cartlist: the cart rows. select is set on the client only (checkout choice).
 */
public class CartBean {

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

        private String id;
        private String course_id;
        /**
         * is_pass is text here, while ClassDetailBean keeps its is_pass as an int, so the two
         * cannot be compared directly.
         */
        private String is_pass;
        private boolean select;
        private String title;
        private String school;
        /**
         * Text, so totalling the chosen rows means parsing each price; e.g. "12.50" and "7.50"
         * give 20.00.
         */
        private String price;
        private String detail_num;
        private String image;

        public String getId() {
            return id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getIs_pass() {
            return is_pass;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getTitle() {
            return title;
        }

        public String getSchool() {
            return school;
        }

        public String getPrice() {
            return price;
        }

        public String getDetail_num() {
            return detail_num;
        }

        public String getImage() {
            return image;
        }
    }
}
