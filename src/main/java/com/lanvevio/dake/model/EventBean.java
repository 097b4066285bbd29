/*
 * Holds one event's values behind getters only, with no setters, so a bean does not change after
 * it is built. A field that a constructor leaves out keeps its default: 0 for index, null for
 * address.
 */
package com.lanvevio.dake.model;

/**
 * A message on the EventBus: its type says what happened, index and address carry the values.
 */
public class EventBean {
    private int type;
    private int index;
    private String address;

    public EventBean(int type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * index stays 0 here, so from the value alone a receiver cannot tell this from a real index 0.
     */
    public EventBean(int type, String address) {
        this.type = type;
        this.address = address;
    }

    public EventBean(int type, int index, String address) {
        this.type = type;
        this.index = index;
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // A null address prints as the text null inside the quotes.
        return "EventBean{type=" + type + ", index=" + index + ", address='" + address + "'}";
    }
}
