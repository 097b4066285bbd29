package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of attcourselist: one page of favourite courses, with the rows of ClassListBean.
 */
public class AttcourseListBean {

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

        private List<ClassListBean.DataBean.ListBean> list;

        public List<ClassListBean.DataBean.ListBean> getList() {
            return list;
        }
    }
}
