/*
 * Holds one page of courses: status and message, then data.list of rows. The same row type serves
 * both search results and favourites, so which field names the course depends on the list a row
 * came from.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of searcher: one page of courses. In the favourites list (AttcourseListBean) id is the
 * favourite record and course_id the course; in search results id is the course.
 */
public class ClassListBean {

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
            /**
             * In a favourites row such as id "7" and course_id "42", the course to open is 42; in
             * a search row, id itself is the course.
             */
            private String course_id;
            private String title;
            private String school;
            /**
             * price and detail_num are text and are parsed before any arithmetic.
             */
            private String price;
            private String detail_num;
            private String liulan;
            /**
             * A list of picture strings; check that it is non-empty before reading index 0.
             */
            private List<String> image_new;

            public String getId() {
                return id;
            }

            public String getCourse_id() {
                return course_id;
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

            public String getLiulan() {
                return liulan;
            }

            public List<String> getImage_new() {
                return image_new;
            }
        }
    }
}
