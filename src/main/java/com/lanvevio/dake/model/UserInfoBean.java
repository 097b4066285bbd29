/*
 * DataBean is the shared user record. LoginBean.DataBean.list has this type, and signIn stores a
 * login's record under AppConstant.USER_INFO, so one class serves both replies and the cache.
 * Every field is a string or a list of strings, and none has a setter.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Reply of userinfo and postinfo. data is the user record that is also cached under
 * AppConstant.USER_INFO (LoginBean.data.list has the same type).
 */
public class UserInfoBean {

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
        /**
         * image and image_new are separate keys, one a list and one a string; an empty image_new
         * has no element 0.
         */
        private List<String> image_new;
        private String image;
        private String realname;
        private String mobile;
        private String email;
        private String sex;
        private String pronivce_id;
        /**
         * Each place level arrives as both an id and a name, and the ids are strings too.
         */
        private String city_id;
        private String district_id;
        private String pronivce_name;
        private String city_name;
        private String district_name;
        private String sign;
        private String work_name;
        private String edu_info;
        private String my_code;
        /**
         * vip_type and money are strings, so numeric use needs parsing. Joined as text, "10.5" and
         * "2" give "10.52", not 12.5.
         */
        private String vip_type;
        private String money;

        public List<String> getImage_new() {
            return image_new;
        }

        public String getImage() {
            return image;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getSex() {
            return sex;
        }

        public String getPronivce_id() {
            return pronivce_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public String getPronivce_name() {
            return pronivce_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public String getSign() {
            return sign;
        }

        public String getWork_name() {
            return work_name;
        }

        public String getEdu_info() {
            return edu_info;
        }

        public String getMy_code() {
            return my_code;
        }

        public String getVip_type() {
            return vip_type;
        }

        public String getMoney() {
            return money;
        }
    }
}
