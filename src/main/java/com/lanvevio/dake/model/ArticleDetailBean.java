/*
 * Holds the reply for one question's detail: status and message, then data with the question
 * (info) and its first page of comments (comment.list), each comment with its replies. Each class
 * only exposes getters, except that a comment's zan_flag and zan_num also have setters, so a like
 * can be shown on the row in place. Flags and counts are typed as String, so a count is parsed
 * before any arithmetic. ArticleDetailListBean uses the same comment row type, so later pages fit
 * into the same list.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * A question with its first page of comments (detail).
 */
public class ArticleDetailBean {

    private int status;
    private String message;
    /**
     * Null when the reply has no data object, since no field here has an initializer; check it
     * before reading further.
     */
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

        private InfoBean info;
        private CommentBean comment;

        public InfoBean getInfo() {
            return info;
        }

        public CommentBean getComment() {
            return comment;
        }

        /**
         * The question. zan_flag and shoucang_flag are "0" when not liked / not favourited by the caller;
         * image_new is [""] when the question has no pictures.
         */
        public static class InfoBean {

            private String user_id;
            /**
             * A list rather than one string, so read the author's picture from an element after
             * checking that the list is not empty.
             */
            private List<String> user_image_new;
            private String is_any;
            private String realname;
            private String add_time;
            private String content;
            private String zan_flag;
            private String shoucang_flag;
            private String attr;
            /**
             * A question with no pictures gives [""], so a size of 1 does not mean one picture:
             * check that the single entry is non-empty.
             */
            private List<String> image_new;

            public String getUser_id() {
                return user_id;
            }

            public List<String> getUser_image_new() {
                return user_image_new;
            }

            public String getIs_any() {
                return is_any;
            }

            public String getRealname() {
                return realname;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public String getZan_flag() {
                return zan_flag;
            }

            public String getShoucang_flag() {
                return shoucang_flag;
            }

            public String getAttr() {
                return attr;
            }

            public List<String> getImage_new() {
                return image_new;
            }
        }

        public static class CommentBean {

            /**
             * Only the first page arrives here; later pages come back as ArticleDetailListBean
             * rows of this same ListBean type.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One comment with its replies; zan_flag "1" means liked by the caller.
             */
            public static class ListBean {

                private String id;
                private String article_id;
                private List<String> user_image_new;
                private String realname;
                private String content;
                private String add_time;
                private String zan_flag;
                private String zan_num;
                /**
                 * Each reply holds only a name and text, so a whole thread is shown from this list
                 * alone.
                 */
                private List<ReplyBean> reply;

                public String getId() {
                    return id;
                }

                public String getArticle_id() {
                    return article_id;
                }

                public List<String> getUser_image_new() {
                    return user_image_new;
                }

                public String getRealname() {
                    return realname;
                }

                public String getContent() {
                    return content;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getZan_flag() {
                    return zan_flag;
                }

                /**
                 * Set together with setZan_num so flag and count agree; e.g. liking a row with
                 * zan_num "4" means setting "1" and "5", with the count parsed as an int first.
                 */
                public void setZan_flag(String zan_flag) {
                    this.zan_flag = zan_flag;
                }

                public String getZan_num() {
                    return zan_num;
                }

                public void setZan_num(String zan_num) {
                    this.zan_num = zan_num;
                }

                public List<ReplyBean> getReply() {
                    return reply;
                }

                /**
                 * Holds only the replier's name and text, with no id, so a reply cannot be
                 * addressed on its own from this data.
                 */
                public static class ReplyBean {

                    private String realname;
                    private String content;

                    public String getRealname() {
                        return realname;
                    }

                    public String getContent() {
                        return content;
                    }
                }
            }
        }
    }
}
