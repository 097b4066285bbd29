/*
 * Holds the two-level column tree: each first-level entry has only a name and its sub-columns.
 * Only the sub-columns carry an id, so a first-level column can be told apart only by its name or
 * its position in data.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of column: the first-level course columns, each with its sub-columns (children).
 */
public class ColumnBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
