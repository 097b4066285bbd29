/*
 * Read top-down: status and message, then data.list of orders, each with id, order_sn and a
 * children list of course lines. Every value except status is a string or a list, so prices and
 * counts arrive as text and must be parsed before any arithmetic. Objects come only from
 * deserialization by field name, since there are no setters or constructors.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of topayorder: unpaid orders, each with its courses.
 */
public class Order2Bean {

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
            private String order_sn;
            /**
             * An order whose reply lacks this key gets null, not an empty list.
             */
            private List<ChildrenBean> children;

            public String getId() {
                return id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {

                private String course_id;
                private String course_title;
                private String school;
                /**
                 * course_price and detail_num are text, so a line total needs both parsed first;
                 * for example "19.90" and "2" give 39.80.
                 */
                private String course_price;
                private String detail_num;
                /**
                 * A list of strings; check it for null and size before reading element 0.
                 */
                private List<String> course_image_new;

                public String getCourse_id() {
                    return course_id;
                }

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

                public List<String> getCourse_image_new() {
                    return course_image_new;
                }
            }
        }
    }
}
