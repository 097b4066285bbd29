/*
 * Holds a nested tree of plain values: a status and message at the top, and under data an article
 * page, a comment page and one user's profile record. Every class here only stores what its
 * setters receive and returns it unchanged from the matching getter, with no checks, copying or
 * derived values. Each class has only the implicit no-argument constructor. Readers walk the tree
 * top-down, from the outer bean to DataBean to its three parts, and must null-check each level,
 * because every reference field starts null and every int starts at 0 until set.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * A freshly built instance has status 0 and null message and data until the setters run, so a
 * status of 0 cannot be told apart from one that was never set.
 */
public class UserBean {

    /**
     * Plain int with no range check; setStatus keeps any value, negatives included, and nothing
     * else in the tree depends on it.
     */
    private int status;
    private String message;
    /**
     * Sole link to the nested payload; getData returns null until setData runs, so a chain such as
     * getData().getUserInfo() throws NullPointerException on an unset bean.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Accepts null or empty text as given; nothing here ties the message to the status value.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the reference as passed, so later changes made through the caller's DataBean are
     * visible here, and changes made here are visible to the caller.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups three independent parts; any of them may be null, and setting one never touches the
     * other two.
     */
    public static class DataBean {

        private ArticleBean article;
        private CommentBean comment;
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        /**
         * Replaces only the profile part; article and comment stay as they were.
         */
        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public ArticleBean getArticle() {
            return article;
        }

        public void setArticle(ArticleBean article) {
            this.article = article;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Pairs one page descriptor with one list of entries; nothing ties the list size to the
         * page counts, so a list of 3 items can sit beside a countPages of 10 without error.
         */
        public static class ArticleBean {

            private PageBean page;
            /**
             * Elements are ArticleListBean.DataBean.ListBean, so article rows here share their
             * type with that bean's list rather than having a class of their own.
             */
            private List<ArticleListBean.DataBean.ListBean> list;

            public PageBean getPage() {
                return page;
            }

            public void setPage(PageBean page) {
                this.page = page;
            }

            /**
             * Returns the stored list itself, not a copy, so adding or removing through the result
             * changes this bean's contents.
             */
            public List<ArticleListBean.DataBean.ListBean> getList() {
                return list;
            }

            /**
             * A null list is accepted and kept, so callers that iterate getList must guard against
             * null as well as against an empty list.
             */
            public void setList(List<ArticleListBean.DataBean.ListBean> list) {
                this.list = list;
            }

            /**
             * Five paging values with no checks between them; for example, currPage 5 with
             * countPages 2 is stored as given.
             */
            public static class PageBean {
                /**
                 * count is a String here while the other four are ints, and the comment side's
                 * PageBeanX keeps count as an int, so code that handles both pages must convert:
                 * Integer.parseInt("42") gives 42, while a null or non-numeric count throws
                 * NumberFormatException.
                 */
                private String count;
                private int showPages;
                private int currPage;
                private int subPages;
                private int countPages;

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public int getShowPages() {
                    return showPages;
                }

                public void setShowPages(int showPages) {
                    this.showPages = showPages;
                }

                public int getCurrPage() {
                    return currPage;
                }

                /**
                 * No lower or upper bound; 0 or a negative page number is kept as set.
                 */
                public void setCurrPage(int currPage) {
                    this.currPage = currPage;
                }

                public int getSubPages() {
                    return subPages;
                }

                public void setSubPages(int subPages) {
                    this.subPages = subPages;
                }

                public int getCountPages() {
                    return countPages;
                }

                /**
                 * Nothing recomputes this from count or showPages; it holds only what was last
                 * passed in.
                 */
                public void setCountPages(int countPages) {
                    this.countPages = countPages;
                }

            }

        }

        /**
         * Same shape as ArticleBean, a page plus a list, but with its own page class and comment
         * list elements, so one cannot be assigned to the other and values must be copied field by
         * field.
         */
        public static class CommentBean {

            private PageBeanX page;
            /**
             * Elements are CommentMessageBean.DataBean.ListBean; as with the article list, the
             * reference is stored and returned without copying.
             */
            private List<CommentMessageBean.DataBean.ListBean> list;

            public PageBeanX getPage() {
                return page;
            }

            public void setPage(PageBeanX page) {
                this.page = page;
            }

            public List<CommentMessageBean.DataBean.ListBean> getList() {
                return list;
            }

            public void setList(List<CommentMessageBean.DataBean.ListBean> list) {
                this.list = list;
            }

            /**
             * Same five fields as PageBean except that count is an int, so an unset count here
             * reads 0 rather than null.
             */
            public static class PageBeanX {
                private int count;
                private int showPages;
                private int currPage;
                private int subPages;
                private int countPages;

                public int getCount() {
                    return count;
                }

                /**
                 * Takes an int, so a count taken from PageBean must be parsed first; "7" becomes
                 * 7.
                 */
                public void setCount(int count) {
                    this.count = count;
                }

                public int getShowPages() {
                    return showPages;
                }

                public void setShowPages(int showPages) {
                    this.showPages = showPages;
                }

                public int getCurrPage() {
                    return currPage;
                }

                public void setCurrPage(int currPage) {
                    this.currPage = currPage;
                }

                public int getSubPages() {
                    return subPages;
                }

                public void setSubPages(int subPages) {
                    this.subPages = subPages;
                }

                public int getCountPages() {
                    return countPages;
                }

                public void setCountPages(int countPages) {
                    this.countPages = countPages;
                }

            }

        }

        /**
         * Flat profile record with no validation, conversion or link between its fields; each
         * getter returns exactly what its setter last stored, or null if it was never set. Values
         * are typed String when they are held as text, Object when their type is left open, and
         * List for the _new fields.
         */
        public static class UserInfoBean {

            private String id;
            /**
             * Object-typed fields such as this one may hold null, a String or a number; callers
             * must test with instanceof before casting, or a ClassCastException follows.
             */
            private Object from_user_id;
            private String username;
            private String password;
            private String mobile;
            private String liveness;
            /**
             * Amounts and counts such as money, jifen, age and attention_num are Strings, so
             * numeric use needs parsing, and text ordering differs from numeric ordering:
             * "10".compareTo("9") is negative even though 10 is greater than 9.
             */
            private String money;
            private String jifen;
            /**
             * add_time, add_time_long and add_time_new are three separate fields; setting one
             * leaves the others unchanged, so they can disagree.
             */
            private String add_time;
            private String add_time_long;
            /**
             * The same holds for update_time, update_time_long and update_time_new: each is
             * written only through its own setter.
             */
            private String update_time;
            private String update_time_long;
            private String attention_num;
            private String image;
            private String email;
            private String realname;
            private String sex;
            private String age;
            private Object school;
            private Object tel;
            /**
             * Flag-like values such as is_agent, is_delete and is_attention are Strings, so test
             * them with equals against a constant; == compares references and can be false for
             * equal text.
             */
            private String is_agent;
            private Object agent_province;
            private Object agent_city;
            private Object introduction;
            /**
             * The field and its accessors share this exact spelling, so callers must use
             * getPronivce_id and setPronivce_id as written.
             */
            private String pronivce_id;
            private String city_id;
            private String district_id;
            private Object region;
            private Object grade;
            private Object banji;
            private String edu_info;
            private String work_name;
            private String sign;
            /**
             * i_card_z_image and i_card_f_image are Object, while their _new counterparts further
             * down are List<String>; the two forms are stored separately and nothing converts one
             * into the other.
             */
            private Object i_card_no;
            private Object i_card_name;
            private Object i_card_z_image;
            private Object i_card_f_image;
            /**
             * Among the company fields without the _new suffix, only company_verify_status and
             * company_verify_admin are String; every other one is Object and needs a type check
             * before use.
             */
            private Object company_type;
            private Object company_image;
            private Object company_bxzz_image;
            private Object company_name;
            private Object company_realname;
            private Object company_tel;
            private Object company_no;
            private Object company_time;
            private Object company_kf;
            private Object company_url;
            private Object company_video;
            private Object banner_image;
            private Object column_json;
            /**
             * Held as text like the other status-like values, so compare it with equals rather
             * than by numeric value.
             */
            private String company_verify_status;
            private Object company_verify_time;
            private String company_verify_admin;
            private String is_delete;
            private String add_time_new;
            private String update_time_new;
            private String is_attention;
            private String company_time_new;
            private String company_verify_time_new;
            /**
             * The List<?> fields video_new, company_video_new and column_json_new accept any list
             * in their setters, but through the wildcard type nothing except null can be added,
             * and elements read back are typed Object.
             */
            private List<?> video_new;
            /**
             * List<String> counterparts of image and the other image fields; the getters return
             * the stored list itself, so edits through it change this record, and a list set to
             * null stays null.
             */
            private List<String> image_new;
            private List<String> i_card_z_image_new;
            private List<String> i_card_f_image_new;
            private List<String> company_image_new;
            private List<String> company_bxzz_image_new;
            private List<?> company_video_new;
            private List<String> banner_image_new;
            private List<?> column_json_new;
            /**
             * my_code is a String and tj_code an Object, so my_code.equals(tj_code) can return
             * true only when tj_code actually holds a String with the same text.
             */
            private String my_code;
            private Object tj_code;
            private String vip_type;
            private String type;
            /**
             * video is an Object and video_new a List<?>; they are separate slots, so clearing one
             * leaves the other intact.
             */
            private Object video;
            /**
             * school_address is a String while school is an Object; they are independent and may
             * hold unrelated values.
             */
            private String school_address;

            public String getMy_code() {
                return my_code;
            }

            public void setMy_code(String my_code) {
                this.my_code = my_code;
            }

            public Object getTj_code() {
                return tj_code;
            }

            /**
             * Accepts any object or null; the value is returned later exactly as passed.
             */
            public void setTj_code(Object tj_code) {
                this.tj_code = tj_code;
            }

            public String getVip_type() {
                return vip_type;
            }

            public void setVip_type(String vip_type) {
                this.vip_type = vip_type;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Object getVideo() {
                return video;
            }

            public void setVideo(Object video) {
                this.video = video;
            }

            public String getSchool_address() {
                return school_address;
            }

            public void setSchool_address(String school_address) {
                this.school_address = school_address;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Object getFrom_user_id() {
                return from_user_id;
            }

            public void setFrom_user_id(Object from_user_id) {
                this.from_user_id = from_user_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getLiveness() {
                return liveness;
            }

            public void setLiveness(String liveness) {
                this.liveness = liveness;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getJifen() {
                return jifen;
            }

            public void setJifen(String jifen) {
                this.jifen = jifen;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getAdd_time_long() {
                return add_time_long;
            }

            public void setAdd_time_long(String add_time_long) {
                this.add_time_long = add_time_long;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getUpdate_time_long() {
                return update_time_long;
            }

            public void setUpdate_time_long(String update_time_long) {
                this.update_time_long = update_time_long;
            }

            public String getAttention_num() {
                return attention_num;
            }

            public void setAttention_num(String attention_num) {
                this.attention_num = attention_num;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public Object getSchool() {
                return school;
            }

            public void setSchool(Object school) {
                this.school = school;
            }

            public Object getTel() {
                return tel;
            }

            public void setTel(Object tel) {
                this.tel = tel;
            }

            public String getIs_agent() {
                return is_agent;
            }

            public void setIs_agent(String is_agent) {
                this.is_agent = is_agent;
            }

            public Object getAgent_province() {
                return agent_province;
            }

            public void setAgent_province(Object agent_province) {
                this.agent_province = agent_province;
            }

            public Object getAgent_city() {
                return agent_city;
            }

            public void setAgent_city(Object agent_city) {
                this.agent_city = agent_city;
            }

            public Object getIntroduction() {
                return introduction;
            }

            public void setIntroduction(Object introduction) {
                this.introduction = introduction;
            }

            public String getPronivce_id() {
                return pronivce_id;
            }

            public void setPronivce_id(String pronivce_id) {
                this.pronivce_id = pronivce_id;
            }

            public String getCity_id() {
                return city_id;
            }

            public void setCity_id(String city_id) {
                this.city_id = city_id;
            }

            public String getDistrict_id() {
                return district_id;
            }

            public void setDistrict_id(String district_id) {
                this.district_id = district_id;
            }

            public Object getRegion() {
                return region;
            }

            public void setRegion(Object region) {
                this.region = region;
            }

            public Object getGrade() {
                return grade;
            }

            public void setGrade(Object grade) {
                this.grade = grade;
            }

            public Object getBanji() {
                return banji;
            }

            public void setBanji(Object banji) {
                this.banji = banji;
            }

            public String getEdu_info() {
                return edu_info;
            }

            public void setEdu_info(String edu_info) {
                this.edu_info = edu_info;
            }

            public String getWork_name() {
                return work_name;
            }

            public void setWork_name(String work_name) {
                this.work_name = work_name;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public Object getI_card_no() {
                return i_card_no;
            }

            public void setI_card_no(Object i_card_no) {
                this.i_card_no = i_card_no;
            }

            public Object getI_card_name() {
                return i_card_name;
            }

            public void setI_card_name(Object i_card_name) {
                this.i_card_name = i_card_name;
            }

            public Object getI_card_z_image() {
                return i_card_z_image;
            }

            public void setI_card_z_image(Object i_card_z_image) {
                this.i_card_z_image = i_card_z_image;
            }

            public Object getI_card_f_image() {
                return i_card_f_image;
            }

            public void setI_card_f_image(Object i_card_f_image) {
                this.i_card_f_image = i_card_f_image;
            }

            public Object getCompany_type() {
                return company_type;
            }

            public void setCompany_type(Object company_type) {
                this.company_type = company_type;
            }

            public Object getCompany_image() {
                return company_image;
            }

            public void setCompany_image(Object company_image) {
                this.company_image = company_image;
            }

            public Object getCompany_bxzz_image() {
                return company_bxzz_image;
            }

            public void setCompany_bxzz_image(Object company_bxzz_image) {
                this.company_bxzz_image = company_bxzz_image;
            }

            public Object getCompany_name() {
                return company_name;
            }

            public void setCompany_name(Object company_name) {
                this.company_name = company_name;
            }

            public Object getCompany_realname() {
                return company_realname;
            }

            public void setCompany_realname(Object company_realname) {
                this.company_realname = company_realname;
            }

            public Object getCompany_tel() {
                return company_tel;
            }

            public void setCompany_tel(Object company_tel) {
                this.company_tel = company_tel;
            }

            public Object getCompany_no() {
                return company_no;
            }

            public void setCompany_no(Object company_no) {
                this.company_no = company_no;
            }

            public Object getCompany_time() {
                return company_time;
            }

            public void setCompany_time(Object company_time) {
                this.company_time = company_time;
            }

            public Object getCompany_kf() {
                return company_kf;
            }

            public void setCompany_kf(Object company_kf) {
                this.company_kf = company_kf;
            }

            public Object getCompany_url() {
                return company_url;
            }

            public void setCompany_url(Object company_url) {
                this.company_url = company_url;
            }

            public Object getCompany_video() {
                return company_video;
            }

            public void setCompany_video(Object company_video) {
                this.company_video = company_video;
            }

            public Object getBanner_image() {
                return banner_image;
            }

            public void setBanner_image(Object banner_image) {
                this.banner_image = banner_image;
            }

            public Object getColumn_json() {
                return column_json;
            }

            public void setColumn_json(Object column_json) {
                this.column_json = column_json;
            }

            public String getCompany_verify_status() {
                return company_verify_status;
            }

            public void setCompany_verify_status(String company_verify_status) {
                this.company_verify_status = company_verify_status;
            }

            public Object getCompany_verify_time() {
                return company_verify_time;
            }

            public void setCompany_verify_time(Object company_verify_time) {
                this.company_verify_time = company_verify_time;
            }

            public String getCompany_verify_admin() {
                return company_verify_admin;
            }

            public void setCompany_verify_admin(String company_verify_admin) {
                this.company_verify_admin = company_verify_admin;
            }

            public String getIs_delete() {
                return is_delete;
            }

            public void setIs_delete(String is_delete) {
                this.is_delete = is_delete;
            }

            public String getAdd_time_new() {
                return add_time_new;
            }

            public void setAdd_time_new(String add_time_new) {
                this.add_time_new = add_time_new;
            }

            public String getUpdate_time_new() {
                return update_time_new;
            }

            public void setUpdate_time_new(String update_time_new) {
                this.update_time_new = update_time_new;
            }

            public String getIs_attention() {
                return is_attention;
            }

            public void setIs_attention(String is_attention) {
                this.is_attention = is_attention;
            }

            public String getCompany_time_new() {
                return company_time_new;
            }

            public void setCompany_time_new(String company_time_new) {
                this.company_time_new = company_time_new;
            }

            public String getCompany_verify_time_new() {
                return company_verify_time_new;
            }

            public void setCompany_verify_time_new(String company_verify_time_new) {
                this.company_verify_time_new = company_verify_time_new;
            }

            public List<?> getVideo_new() {
                return video_new;
            }

            /**
             * Replaces the reference wholesale; the previous list is dropped from this bean, not
             * merged with the new one.
             */
            public void setVideo_new(List<?> video_new) {
                this.video_new = video_new;
            }

            public List<String> getImage_new() {
                return image_new;
            }

            public void setImage_new(List<String> image_new) {
                this.image_new = image_new;
            }

            public List<String> getI_card_z_image_new() {
                return i_card_z_image_new;
            }

            public void setI_card_z_image_new(List<String> i_card_z_image_new) {
                this.i_card_z_image_new = i_card_z_image_new;
            }

            public List<String> getI_card_f_image_new() {
                return i_card_f_image_new;
            }

            public void setI_card_f_image_new(List<String> i_card_f_image_new) {
                this.i_card_f_image_new = i_card_f_image_new;
            }

            public List<String> getCompany_image_new() {
                return company_image_new;
            }

            /**
             * Stored apart from company_image, so setting this list leaves the Object field
             * unchanged.
             */
            public void setCompany_image_new(List<String> company_image_new) {
                this.company_image_new = company_image_new;
            }

            public List<String> getCompany_bxzz_image_new() {
                return company_bxzz_image_new;
            }

            public void setCompany_bxzz_image_new(List<String> company_bxzz_image_new) {
                this.company_bxzz_image_new = company_bxzz_image_new;
            }

            public List<?> getCompany_video_new() {
                return company_video_new;
            }

            public void setCompany_video_new(List<?> company_video_new) {
                this.company_video_new = company_video_new;
            }

            public List<String> getBanner_image_new() {
                return banner_image_new;
            }

            public void setBanner_image_new(List<String> banner_image_new) {
                this.banner_image_new = banner_image_new;
            }

            public List<?> getColumn_json_new() {
                return column_json_new;
            }

            /**
             * Like every setter in this tree, it returns nothing and checks nothing, so passing
             * null clears the field.
             */
            public void setColumn_json_new(List<?> column_json_new) {
                this.column_json_new = column_json_new;
            }

        }
    }
}
