package com.lanvevio.dake.model;

/**
 * One search history entry, kept on the device under SEARCH_INFO: type 0 course, 1 school, and
 * the text searched. Entries with the same type and text are equal.
 */
public class SeacherBean {

    private int type;
    private String content;

    public SeacherBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeacherBean)) return false;
        SeacherBean other = (SeacherBean) o;
        return type == other.type && (content == null ? other.content == null : content.equals(other.content));
    }

    @Override
    public int hashCode() {
        return 31 * type + (content == null ? 0 : content.hashCode());
    }
}
