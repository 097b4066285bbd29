/*
 * Holds one page of questions: status and message, then data.list of question rows. Every field is
 * read-only and every count is text, so counts are parsed before use.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * A page of questions (listall, listallmy, listshoucang, articleuser).
 */
public class ArticleListBean {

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
         * One question. attr is null or its tags joined by ","; is_any "1" means posted anonymously.
         */
        public static class ListBean {

            private String id;
            private String title;
            private String content;
            /**
             * zan_num, comment_num and attention_num are strings, so "10" sorts before "9" as
             * text; parse them to compare or add.
             */
            private String zan_num;
            private String comment_num;
            private String attention_num;
            /**
             * Check for null before splitting on ",": "A,B" splits into ["A", "B"] and "A" into
             * ["A"].
             */
            private String attr;
            private String is_any;
            private String realname;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getZan_num() {
                return zan_num;
            }

            public String getComment_num() {
                return comment_num;
            }

            public String getAttention_num() {
                return attention_num;
            }

            public String getAttr() {
                return attr;
            }

            public String getIs_any() {
                return is_any;
            }

            public String getRealname() {
                return realname;
            }
        }
    }
}
