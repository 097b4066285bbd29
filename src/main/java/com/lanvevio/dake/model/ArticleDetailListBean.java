package com.lanvevio.dake.model;

import java.util.List;

/**
 * A page of comments of a question, or the one comment asked for by its id (detailcomment).
 */
public class ArticleDetailListBean {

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

        private List<ArticleDetailBean.DataBean.CommentBean.ListBean> list;

        public List<ArticleDetailBean.DataBean.CommentBean.ListBean> getList() {
            return list;
        }
    }
}
