// Stand-in for UmengBean (com.mfy.umeng.loginModle): the signed-in identity a KUMAuthListener receives.
package com.mfy.umeng.loginModle;

import java.util.Map;

public class UmengBean {
    private final String uid;
    private final String name;
    private final String gender;
    private final String iconurl;

    UmengBean(Map<String, String> data) {
        uid = data.get("uid");
        name = data.get("name");
        gender = data.get("gender");
        iconurl = data.get("iconurl");
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getIconurl() {
        return iconurl;
    }

    @Override
    public String toString() {
        return "UmengBean{uid=" + uid + ", name=" + name + ", gender=" + gender + ", iconurl=" + iconurl + "}";
    }
}
