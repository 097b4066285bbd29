/*
 * One order with id, order_sn, order_money and a detail list of lines. Unlike Order2Bean's
 * children, each line carries a single course_image string, not a list. All values except status
 * are strings, so amounts must be parsed before any arithmetic.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of createorder and payto: one order with its lines.
 */
public class PayOrderBean {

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
        private String order_sn;
        /**
         * The server's total, as text. To check it against the lines, parse both sides; for
         * example course_price "50" times detail_num "2" is 100.
         */
        private String order_money;
        private List<DetailBean> detail;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_money() {
            return order_money;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String course_title;
            private String school;
            private String course_price;
            private String detail_num;
            private String course_image;

            public String getCourse_title() {
                return course_title;
            }

            public String getSchool() {
                return school;
            }

            public String getCourse_price() {
                return course_price;
            }

            public String getDetail_num() {
                return detail_num;
            }

            public String getCourse_image() {
                return course_image;
            }
        }
    }
}
