/*
 * Holds one course in detail: status and message, then data with the course fields, its lessons
 * (children) and a review block (comment) with totals and the first review rows. Most fields are
 * text, but is_pass, user_total and score are ints, so comparisons must use the matching type:
 * is_pass against 1, not "1". CommentListBean pages hold the same review row type, so later pages
 * fit into the same list.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of getcourse: one course with its lessons (children) and reviews (comment). user_id is
 * the school's id; is_attention "0" means not a favourite; is_pass 1 means expired.
 */
public class ClassDetailBean {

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
        private String title;
        private String price;
        private String liulan;
        private String school;
        private String course_address;
        private String introduction;
        private String content;
        private String is_attention;
        private String video;
        private String image;
        private String user_id;
        private String detail_num;
        /**
         * An int, unlike CartBean's string is_pass, so it is tested with == 1.
         */
        private int is_pass;
        /**
         * Lessons keep the order in which they were received; nothing here sorts them.
         */
        private List<ChildrenBean> children;
        private CommentBean comment;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getLiulan() {
            return liulan;
        }

        public String getSchool() {
            return school;
        }

        public String getCourse_address() {
            return course_address;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContent() {
            return content;
        }

        public String getIs_attention() {
            return is_attention;
        }

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getDetail_num() {
            return detail_num;
        }

        public int getIs_pass() {
            return is_pass;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public CommentBean getComment() {
            return comment;
        }

        public static class ChildrenBean {

            /**
             * Text, so sorting it as text puts "10" before "9"; parse it to order lessons by
             * number.
             */
            private String sort;
            private String title;
            private String course_time;
            private String price;
            /**
             * Each lesson has its own is_pass and price, so a lesson can differ from the course as
             * a whole.
             */
            private int is_pass;

            public String getSort() {
                return sort;
            }

            public String getTitle() {
                return title;
            }

            public String getCourse_time() {
                return course_time;
            }

            public String getPrice() {
                return price;
            }

            public int getIs_pass() {
                return is_pass;
            }
        }

        public static class CommentBean {

            /**
             * comment_total is a String while user_total is an int, so the two are read
             * differently; e.g. "12" must be parsed before it is compared with user_total.
             */
            private String comment_total;
            private int user_total;
            /**
             * First page only; more pages come back as CommentListBean rows of this same ListBean
             * type.
             */
            private List<ListBean> list;

            public String getComment_total() {
                return comment_total;
            }

            public int getUser_total() {
                return user_total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                /**
                 * A list, so a reviewer's picture is read from an element after checking that the
                 * list is non-empty.
                 */
                private List<String> image_new;
                private String realname;
                private String update_time;
                private String content;
                /**
                 * An int, so unlike most fields here it can be used without parsing.
                 */
                private int score;

                public List<String> getImage_new() {
                    return image_new;
                }

                public String getRealname() {
                    return realname;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public String getContent() {
                    return content;
                }

                public int getScore() {
                    return score;
                }
            }
        }
    }
}
