/*
 * Holds a three-level response tree: a status code and a message, then a data block that bundles a
 * paged course list, a paged teacher list and a single user record. Every type is a mutable holder
 * with an implicit no-argument constructor and getter and setter pairs that each read or overwrite
 * one field, with no validation, conversion or copying. Nested types are static, so each can be
 * built on its own and attached to its parent through the parent's setter; nothing links them
 * automatically. Object fields stay null and int fields stay zero until set, so readers must
 * handle missing branches at every level.
 */
package com.lanvevio.dake.model;

import java.util.List;

/**
 * Root of the tree. Reaching a course row means calling getData(), then getCourse(), then
 * getList(), then get(i), and any of those links can be null because no field here is initialised.
 * For example, a freshly constructed instance returns null from getData(), so
 * getData().getCourse() throws NullPointerException.
 */
public class SchoolIndexBean {

    /**
     * Primitive int, so it reads as 0 when never set; an unset status cannot be told apart from a
     * real zero. No code in this class interprets the number.
     */
    private int status;
    /**
     * Stored as given; may be null, and nothing here trims or checks it.
     */
    private String message;
    /**
     * The only link from the root to the payload; while it is null, the course, teacher and user
     * branches are all unreachable.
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

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole payload branch in one step; the previous DataBean is no longer reachable
     * from this root, and passing null detaches all three sub-branches at once.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups three independent branches. Setting one never touches the others, so a payload can
     * carry courses without teachers, or a user record alone.
     */
    public static class DataBean {

        /**
         * Paged course block; null until setCourse is called.
         */
        private CourseBean course;
        /**
         * Paged teacher block; its row and page types differ from the course block's even where
         * their fields match.
         */
        private TeacherBean teacher;
        /**
         * A single user record rather than a list, unlike the other two branches.
         */
        private UserInfoBean userInfo;

        /**
         * Returns the stored reference itself, so changes made through the returned object are
         * seen by every holder of this DataBean.
         */
        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public void setTeacher(TeacherBean teacher) {
            this.teacher = teacher;
        }

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        /**
         * Pairs one page descriptor with the rows of that page. The two fields are set separately,
         * so nothing keeps the list size in line with the page counts.
         */
        public static class CourseBean {

            /**
             * Uses PageBeanX, which is a different type from the teacher block's PageBean even
             * though the fields match.
             */
            private PageBeanX page;
            /**
             * May be null as well as empty; callers that iterate should check for null first.
             */
            private List<ListBeanX> list;

            public PageBeanX getPage() {
                return page;
            }

            public void setPage(PageBeanX page) {
                this.page = page;
            }

            /**
             * Returns the live list, not a copy: adding or removing through the result changes
             * what this bean holds.
             */
            public List<ListBeanX> getList() {
                return list;
            }

            /**
             * Keeps the caller's list reference, so later changes the caller makes to that list
             * show up here too.
             */
            public void setList(List<ListBeanX> list) {
                this.list = list;
            }

            /**
             * One course row. Most values, including those that look numeric, are typed String,
             * and several are typed Object, so any arithmetic, comparison or cast is the caller's
             * job.
             */
            public static class ListBeanX {

                /**
                 * A String, so compare ids with equals; == compares references and can fail for
                 * equal text.
                 */
                private String id;
                private String user_id;
                /**
                 * Typed Object, so any value type can be stored; readers must check with
                 * instanceof before casting or risk ClassCastException.
                 */
                private Object admin_id;
                /**
                 * Also Object; its content type is not fixed by this class.
                 */
                private Object index_type;
                private String title;
                /**
                 * Price as text. To compute with it, parse it, for example new
                 * BigDecimal("12.50"); a null or non-numeric string makes that call throw.
                 */
                private String price;
                /**
                 * Text rather than an int, so sorting by it compares character by character: "10"
                 * sorts before "9".
                 */
                private String detail_num;
                /**
                 * The three column fields are independent Strings; nothing here ties one to
                 * another or checks them.
                 */
                private String column_1;
                private String column_2;
                private String column_3;
                private String site_id;
                private String video;
                private String liulan;
                private String answer_num;
                private String image;
                /**
                 * Object-typed like admin_id; cast only after an instanceof check.
                 */
                private Object set_type;
                private Object introduction;
                /**
                 * String here, while the teacher row's content field is Object, so code shared
                 * between the two row types cannot handle it the same way.
                 */
                private String content;
                /**
                 * The three flag fields are Strings, not booleans; test them with equals against
                 * the expected text, since nothing here converts them.
                 */
                private String is_sold;
                private String is_home;
                private String is_delete;
                /**
                 * Each timestamp comes in three related forms (plain, _new, _long). They are
                 * separate fields, so setting add_time leaves add_time_new and add_time_long
                 * unchanged.
                 */
                private String add_time;
                private String update_time;
                private String add_time_new;
                /**
                 * Text even though the name suggests a number; Long.parseLong on it throws
                 * NumberFormatException when it is null or not numeric.
                 */
                private String add_time_long;
                private String update_time_new;
                private String update_time_long;
                private String company_name;
                /**
                 * Kept apart from the single image field; setting one does not update the other.
                 */
                private List<String> image_new;
                /**
                 * Same pattern as image_new, alongside the single video string.
                 */
                private List<String> video_new;

                /**
                 * Accessor order does not follow field order; the pairs can be moved without any
                 * effect on behaviour.
                 */
                public String getCompany_name() {
                    return company_name;
                }

                public void setCompany_name(String company_name) {
                    this.company_name = company_name;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                /**
                 * Returns Object; callers must cast, and the type they may cast to depends on
                 * whatever value was stored.
                 */
                public Object getAdmin_id() {
                    return admin_id;
                }

                public void setAdmin_id(Object admin_id) {
                    this.admin_id = admin_id;
                }

                public Object getIndex_type() {
                    return index_type;
                }

                public void setIndex_type(Object index_type) {
                    this.index_type = index_type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getDetail_num() {
                    return detail_num;
                }

                public void setDetail_num(String detail_num) {
                    this.detail_num = detail_num;
                }

                public String getColumn_1() {
                    return column_1;
                }

                public void setColumn_1(String column_1) {
                    this.column_1 = column_1;
                }

                public String getColumn_2() {
                    return column_2;
                }

                public void setColumn_2(String column_2) {
                    this.column_2 = column_2;
                }

                public String getColumn_3() {
                    return column_3;
                }

                public void setColumn_3(String column_3) {
                    this.column_3 = column_3;
                }

                public String getSite_id() {
                    return site_id;
                }

                public void setSite_id(String site_id) {
                    this.site_id = site_id;
                }

                public String getVideo() {
                    return video;
                }

                public void setVideo(String video) {
                    this.video = video;
                }

                public String getLiulan() {
                    return liulan;
                }

                public void setLiulan(String liulan) {
                    this.liulan = liulan;
                }

                public String getAnswer_num() {
                    return answer_num;
                }

                public void setAnswer_num(String answer_num) {
                    this.answer_num = answer_num;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public Object getSet_type() {
                    return set_type;
                }

                public void setSet_type(Object set_type) {
                    this.set_type = set_type;
                }

                /**
                 * Returns whatever was stored, possibly null; no String view is offered.
                 */
                public Object getIntroduction() {
                    return introduction;
                }

                public void setIntroduction(Object introduction) {
                    this.introduction = introduction;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getIs_sold() {
                    return is_sold;
                }

                public void setIs_sold(String is_sold) {
                    this.is_sold = is_sold;
                }

                public String getIs_home() {
                    return is_home;
                }

                public void setIs_home(String is_home) {
                    this.is_home = is_home;
                }

                public String getIs_delete() {
                    return is_delete;
                }

                public void setIs_delete(String is_delete) {
                    this.is_delete = is_delete;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public void setAdd_time(String add_time) {
                    this.add_time = add_time;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public String getAdd_time_new() {
                    return add_time_new;
                }

                public void setAdd_time_new(String add_time_new) {
                    this.add_time_new = add_time_new;
                }

                public String getAdd_time_long() {
                    return add_time_long;
                }

                public void setAdd_time_long(String add_time_long) {
                    this.add_time_long = add_time_long;
                }

                public String getUpdate_time_new() {
                    return update_time_new;
                }

                public void setUpdate_time_new(String update_time_new) {
                    this.update_time_new = update_time_new;
                }

                public String getUpdate_time_long() {
                    return update_time_long;
                }

                public void setUpdate_time_long(String update_time_long) {
                    this.update_time_long = update_time_long;
                }

                /**
                 * Returns the list reference held by the row, so changes made through it change
                 * the row.
                 */
                public List<String> getVideo_new() {
                    return video_new;
                }

                public void setVideo_new(List<String> video_new) {
                    this.video_new = video_new;
                }

                public List<String> getImage_new() {
                    return image_new;
                }

                public void setImage_new(List<String> image_new) {
                    this.image_new = image_new;
                }
            }

            /**
             * Page descriptor for the course block. Count is a String while the other four values
             * are ints, so comparing count with countPages needs a parse first. Nothing here
             * derives countPages from count and showPages; each value holds exactly what was set.
             */
            public static class PageBeanX {

                /**
                 * Text, so an absent value is null rather than 0, unlike the int fields beside it.
                 */
                private String count;
                private int showPages;
                /**
                 * Reads 0 when never set; whether pages start at 0 or 1 is not decided here.
                 */
                private int currPage;
                private int subPages;
                /**
                 * Independent of currPage; nothing stops currPage from being set above countPages.
                 */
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
         * Same outer shape as CourseBean, a page plus a row list, but built from its own nested
         * types, so a method written for CourseBean cannot take a TeacherBean.
         */
        public static class TeacherBean {

            /**
             * Unset until setPage is called; reading the page counts requires a null check first.
             */
            private PageBean page;
            /**
             * Live list reference like the course list: no copy is made on get or set.
             */
            private List<ListBean> list;

            public PageBean getPage() {
                return page;
            }

            public void setPage(PageBean page) {
                this.page = page;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One teacher row. Its fields partly overlap with the course row's but are declared
             * separately, so any change in shape has to be made in both places if both should stay
             * alike.
             */
            public static class ListBean {

                private String id;
                /**
                 * A String id, compared with equals; nothing here checks that it matches any
                 * course or user record.
                 */
                private String school_id;
                private String title;
                private String work_type;
                /**
                 * Stored as text exactly as set; no format check is done.
                 */
                private String mobile;
                /**
                 * Free text; the class enforces no fixed set of values.
                 */
                private String sex;
                private String image;
                private String discipline;
                /**
                 * Both this and content are Object-typed in this row, so string handling needs an
                 * instanceof check first.
                 */
                private Object introduction;
                private Object content;
                /**
                 * Flag kept as a String, as in the course row; test it with equals.
                 */
                private String is_home;
                private String is_delete;
                /**
                 * Timestamps follow the same plain, _new and _long trio as the course row, each
                 * set on its own.
                 */
                private String add_time;
                private String update_time;
                private String add_time_new;
                private String add_time_long;
                private String update_time_new;
                private String update_time_long;
                /**
                 * This row has only an image list; there is no video list field here.
                 */
                private List<String> image_new;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSchool_id() {
                    return school_id;
                }

                public void setSchool_id(String school_id) {
                    this.school_id = school_id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getWork_type() {
                    return work_type;
                }

                public void setWork_type(String work_type) {
                    this.work_type = work_type;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getDiscipline() {
                    return discipline;
                }

                public void setDiscipline(String discipline) {
                    this.discipline = discipline;
                }

                public Object getIntroduction() {
                    return introduction;
                }

                public void setIntroduction(Object introduction) {
                    this.introduction = introduction;
                }

                /**
                 * Returns Object, unlike the course row's getContent, which returns String.
                 */
                public Object getContent() {
                    return content;
                }

                public void setContent(Object content) {
                    this.content = content;
                }

                public String getIs_home() {
                    return is_home;
                }

                public void setIs_home(String is_home) {
                    this.is_home = is_home;
                }

                public String getIs_delete() {
                    return is_delete;
                }

                public void setIs_delete(String is_delete) {
                    this.is_delete = is_delete;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public void setAdd_time(String add_time) {
                    this.add_time = add_time;
                }

                public String getUpdate_time() {
                    return update_time;
                }

                public void setUpdate_time(String update_time) {
                    this.update_time = update_time;
                }

                public String getAdd_time_new() {
                    return add_time_new;
                }

                public void setAdd_time_new(String add_time_new) {
                    this.add_time_new = add_time_new;
                }

                public String getAdd_time_long() {
                    return add_time_long;
                }

                public void setAdd_time_long(String add_time_long) {
                    this.add_time_long = add_time_long;
                }

                public String getUpdate_time_new() {
                    return update_time_new;
                }

                public void setUpdate_time_new(String update_time_new) {
                    this.update_time_new = update_time_new;
                }

                public String getUpdate_time_long() {
                    return update_time_long;
                }

                public void setUpdate_time_long(String update_time_long) {
                    this.update_time_long = update_time_long;
                }

                /**
                 * Returns the stored list itself; it may be null when never set.
                 */
                public List<String> getImage_new() {
                    return image_new;
                }

                public void setImage_new(List<String> image_new) {
                    this.image_new = image_new;
                }
            }

            /**
             * Field for field the same as PageBeanX but a separate type with no shared supertype
             * other than Object, so a value of one cannot be passed where the other is expected,
             * and changes to one class do not carry over to the other.
             */
            public static class PageBean {

                /**
                 * String, like PageBeanX.count, while the four page values below are ints that
                 * read 0 when unset.
                 */
                private String count;
                private int showPages;
                private int currPage;
                private int subPages;
                private int countPages;

                /**
                 * Returns the count text as stored; callers must parse it before doing arithmetic.
                 */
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
                 * Plain assignment; zero or negative values are accepted without any check.
                 */
                public void setCountPages(int countPages) {
                    this.countPages = countPages;
                }
            }
        }

        /**
         * A flat record with many fields and no nested types. It mixes String, Object,
         * List<String> and List<?>, and each field has to be read with its declared type in mind.
         */
        public static class UserInfoBean {

            /**
             * The id is text here as in the rows, so compare with equals.
             */
            private String id;
            /**
             * Object-typed like the other optional references in this record; null is a valid
             * stored value.
             */
            private Object from_user_id;
            private Object tj_code;
            /**
             * The two type fields are Strings; nothing here restricts them to a fixed set.
             */
            private String vip_type;
            private String type;
            private String username;
            /**
             * Holds whatever String is set, and getPassword returns it unchanged.
             */
            private String password;
            private String mobile;
            private String liveness;
            /**
             * Kept as text; parse it, for example with new BigDecimal(money), before doing
             * arithmetic, and expect an exception on null.
             */
            private String money;
            private String jifen;
            private String attention_num;
            /**
             * Single image value is Object here, whereas the rows type their single image as
             * String.
             */
            private Object image;
            private Object video;
            private Object email;
            private String realname;
            private String sex;
            private String age;
            private String school;
            private Object tel;
            private String is_agent;
            private Object agent_province;
            private Object agent_city;
            private Object introduction;
            /**
             * Spelled as shown, and its accessors use the same spelling, getPronivce_id and
             * setPronivce_id, so a search for the other spelling will not find them.
             */
            private Object pronivce_id;
            private Object city_id;
            private Object district_id;
            private String region;
            private String grade;
            private String banji;
            /**
             * From here through column_json most fields are Object-typed, so each read needs an
             * instanceof check before use.
             */
            private Object edu_info;
            private Object work_name;
            private Object sign;
            private Object i_card_no;
            private Object i_card_name;
            private Object i_card_z_image;
            private Object i_card_f_image;
            private Object company_type;
            private Object company_image;
            private Object company_bxzz_image;
            private String company_name;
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
             * Status kept as a String; compare with equals.
             */
            private String company_verify_status;
            private Object company_verify_time;
            /**
             * String, while company_verify_time beside it is Object; the two are set
             * independently.
             */
            private String company_verify_admin;
            private String is_delete;
            private String add_time;
            private String update_time;
            /**
             * Each _new time string is separate from its Object-typed source field, so updating
             * company_time does not refresh company_time_new.
             */
            private String company_time_new;
            private String company_verify_time_new;
            private String add_time_new;
            private String add_time_long;
            private String update_time_new;
            private String update_time_long;
            /**
             * Plain String with no format check.
             */
            private String my_code;
            /**
             * The List<String> fields here give typed elements; the List<?> fields below do not.
             */
            private List<String> image_new;
            /**
             * A List<?> can only be read as Object elements, and nothing but null can be added
             * through this reference.
             */
            private List<?> video_new;
            private List<String> i_card_z_image_new;
            private List<String> i_card_f_image_new;
            private List<String> company_image_new;
            private List<String> company_bxzz_image_new;
            private List<?> company_video_new;
            private List<String> banner_image_new;
            private List<?> column_json_new;
            /**
             * Flag as text, like the is_ fields elsewhere; no boolean conversion is done.
             */
            private String is_attention;
            /**
             * Plain text set separately from the school field; the two are not kept in step.
             */
            private String school_address;

            public String getIs_attention() {
                return is_attention;
            }

            public void setIs_attention(String is_attention) {
                this.is_attention = is_attention;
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

            public Object getTj_code() {
                return tj_code;
            }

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

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            /**
             * Returns the stored reference as is; no masking or copying happens here.
             */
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

            public String getAttention_num() {
                return attention_num;
            }

            public void setAttention_num(String attention_num) {
                this.attention_num = attention_num;
            }

            public Object getImage() {
                return image;
            }

            public void setImage(Object image) {
                this.image = image;
            }

            public Object getVideo() {
                return video;
            }

            public void setVideo(Object video) {
                this.video = video;
            }

            public Object getEmail() {
                return email;
            }

            public void setEmail(Object email) {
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

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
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

            public Object getPronivce_id() {
                return pronivce_id;
            }

            public void setPronivce_id(Object pronivce_id) {
                this.pronivce_id = pronivce_id;
            }

            public Object getCity_id() {
                return city_id;
            }

            public void setCity_id(Object city_id) {
                this.city_id = city_id;
            }

            public Object getDistrict_id() {
                return district_id;
            }

            public void setDistrict_id(Object district_id) {
                this.district_id = district_id;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getBanji() {
                return banji;
            }

            public void setBanji(String banji) {
                this.banji = banji;
            }

            public Object getEdu_info() {
                return edu_info;
            }

            public void setEdu_info(Object edu_info) {
                this.edu_info = edu_info;
            }

            public Object getWork_name() {
                return work_name;
            }

            public void setWork_name(Object work_name) {
                this.work_name = work_name;
            }

            public Object getSign() {
                return sign;
            }

            public void setSign(Object sign) {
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

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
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

            /**
             * Accepts any object; the separate column_json_new list is not updated by this call.
             */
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

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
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

            public String getAdd_time_new() {
                return add_time_new;
            }

            public void setAdd_time_new(String add_time_new) {
                this.add_time_new = add_time_new;
            }

            public String getAdd_time_long() {
                return add_time_long;
            }

            public void setAdd_time_long(String add_time_long) {
                this.add_time_long = add_time_long;
            }

            public String getUpdate_time_new() {
                return update_time_new;
            }

            public void setUpdate_time_new(String update_time_new) {
                this.update_time_new = update_time_new;
            }

            public String getUpdate_time_long() {
                return update_time_long;
            }

            public void setUpdate_time_long(String update_time_long) {
                this.update_time_long = update_time_long;
            }

            public String getMy_code() {
                return my_code;
            }

            public void setMy_code(String my_code) {
                this.my_code = my_code;
            }

            public List<String> getImage_new() {
                return image_new;
            }

            public void setImage_new(List<String> image_new) {
                this.image_new = image_new;
            }

            /**
             * Elements come back as Object; cast each one only after checking its type.
             */
            public List<?> getVideo_new() {
                return video_new;
            }

            /**
             * Accepts a list of any element type, for example a List<Integer>, because the
             * parameter is List<?>.
             */
            public void setVideo_new(List<?> video_new) {
                this.video_new = video_new;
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

            public void setCompany_image_new(List<String> company_image_new) {
                this.company_image_new = company_image_new;
            }

            public List<String> getCompany_bxzz_image_new() {
                return company_bxzz_image_new;
            }

            public void setCompany_bxzz_image_new(List<String> company_bxzz_image_new) {
                this.company_bxzz_image_new = company_bxzz_image_new;
            }

            /**
             * Same wildcard typing as video_new: read-only in element type, may be null.
             */
            public List<?> getCompany_video_new() {
                return company_video_new;
            }

            public void setCompany_video_new(List<?> company_video_new) {
                this.company_video_new = company_video_new;
            }

            /**
             * Typed List<String>, unlike the wildcard lists, so elements can be used as text
             * without a cast.
             */
            public List<String> getBanner_image_new() {
                return banner_image_new;
            }

            public void setBanner_image_new(List<String> banner_image_new) {
                this.banner_image_new = banner_image_new;
            }

            /**
             * Wildcard list paired with the Object-typed column_json; neither is derived from the
             * other here.
             */
            public List<?> getColumn_json_new() {
                return column_json_new;
            }

            /**
             * Stores the caller's list reference, so later changes the caller makes to that list
             * are visible through this record.
             */
            public void setColumn_json_new(List<?> column_json_new) {
                this.column_json_new = column_json_new;
            }
        }
    }
}
