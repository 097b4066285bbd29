/*
 * Holds one page of follows, or of schools found by name: status and message, then data.list,
 * where one row type covers every kind. Because the same shape serves several lists, whether id or
 * atten_user_id names the shown school or user depends on the request the reply answers. Code that
 * opens a row must therefore know which list it came from.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * A page of followed schools or users, or of schools found by name.
 */
public class AttentionListBean {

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
         * A followed school or user (attentionlist: atten_type "1" school, "2" user; atten_user_id is the
         * followed one) or a school found by schoollist (id is the school).
         */
        public static class ListBean {

            private String id;
            private String atten_user_id;
            private String atten_type;
            /**
             * A list of picture strings; check that it is non-empty before reading index 0.
             */
            private List<String> image_new;
            private String realname;
            private String add_time;
            private String company_name;
            private String introduction;
            private String comment_num;
            /**
             * star_num, comment_num and site_num are strings and are parsed before any arithmetic;
             * e.g. "4" + "5" joins to "45" as text.
             */
            private String star_num;
            private String site_num;

            public String getId() {
                return id;
            }

            public String getAtten_user_id() {
                return atten_user_id;
            }

            public String getAtten_type() {
                return atten_type;
            }

            public List<String> getImage_new() {
                return image_new;
            }

            public String getRealname() {
                return realname;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getCompany_name() {
                return company_name;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getComment_num() {
                return comment_num;
            }

            public String getStar_num() {
                return star_num;
            }

            public String getSite_num() {
                return site_num;
            }
        }
    }
}
