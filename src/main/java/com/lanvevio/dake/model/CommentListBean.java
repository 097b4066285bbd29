package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of comment: one page of a course's reviews, with the rows of ClassDetailBean's comment list.
 */
public class CommentListBean {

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

        private List<ClassDetailBean.DataBean.CommentBean.ListBean> list;

        public List<ClassDetailBean.DataBean.CommentBean.ListBean> getList() {
            return list;
        }
    }
}
