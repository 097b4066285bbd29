/*
 * Holds one page of comments, either those addressed to the user or those a user wrote: status and
 * message, then data.list. Each row gives the comment's author and text and then what it answers,
 * so a row can be shown with its context from this data alone.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * A page of comments (commentmessage: those addressed to me; commentuser: those a user wrote).
 */
public class CommentMessageBean {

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

        /**
         * A comment and what it answers: the question (to_comment_id "0", article_introduction) or another
         * comment (to_comment_id, to_realname, to_comment_content).
         */
        public static class ListBean {

            private String id;
            private String article_id;
            /**
             * A list, so read the author's picture from an element after checking that the list is
             * not empty.
             */
            private List<String> user_image_new;
            /**
             * The author's name comes as user_realname here, not realname as in the other comment
             * beans, so the two row types are filled from different keys.
             */
            private String user_realname;
            private String content;
            private String add_time;
            /**
             * Test this first: with "0", show article_introduction; with any other value, e.g.
             * "15", show to_realname and to_comment_content instead.
             */
            private String to_comment_id;
            private String to_realname;
            private String article_introduction;
            private String to_comment_content;

            public String getId() {
                return id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public List<String> getUser_image_new() {
                return user_image_new;
            }

            public String getUser_realname() {
                return user_realname;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getTo_comment_id() {
                return to_comment_id;
            }

            public String getTo_realname() {
                return to_realname;
            }

            public String getArticle_introduction() {
                return article_introduction;
            }

            public String getTo_comment_content() {
                return to_comment_content;
            }
        }
    }
}
