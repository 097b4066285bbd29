package com.lanvevio.dake.model;

import com.google.gson.Gson;

/**
 * A message between the app and its web pages or QR codes: a type and an id (and a name or an
 * image for some types). toString gives the JSON that the readers parse back.
 */
public class JsBean {
    private String type;
    private String id;
    private String name;
    private String image;

    public JsBean(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
