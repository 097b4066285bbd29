/*
 * Declares the client's HTTP API as a Retrofit service interface. Retrofit turns each abstract
 * method into a request whose HTTP method, path and parameters come from its annotations. Each
 * call returns an RxJava 1 Observable that emits the response body, converted into the named model
 * bean. No state is held here; most methods take the session token from the caller as a token
 * query parameter. Paths start with a slash, so Retrofit resolves them against the host of its
 * base URL and drops any path the base URL has. Most endpoints are GETs that carry every argument
 * in the query string, including ones that change data on the server.
 */
package com.lanvevio.dake.network

import com.lanvevio.dake.model.ArticleDetailBean
import com.lanvevio.dake.model.ArticleDetailListBean
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.model.AttcourseListBean
import com.lanvevio.dake.model.AttentionListBean
import com.lanvevio.dake.model.AttrBean
import com.lanvevio.dake.model.BankCarBean
import com.lanvevio.dake.model.BankCarListBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.CartBean
import com.lanvevio.dake.model.CashRecordBean
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.ClassListBean
import com.lanvevio.dake.model.ColumnBean
import com.lanvevio.dake.model.CommentListBean
import com.lanvevio.dake.model.CommentMessageBean
import com.lanvevio.dake.model.DetailOrderBean
import com.lanvevio.dake.model.HotBean
import com.lanvevio.dake.model.JiFenBean
import com.lanvevio.dake.model.Login2Bean
import com.lanvevio.dake.model.LoginBean
import com.lanvevio.dake.model.Order2Bean
import com.lanvevio.dake.model.OrderBean
import com.lanvevio.dake.model.PayBean
import com.lanvevio.dake.model.PayOrderBean
import com.lanvevio.dake.model.SchoolIndexBean
import com.lanvevio.dake.model.TokenBean
import com.lanvevio.dake.model.TuijianListBean
import com.lanvevio.dake.model.UpLoadBean
import com.lanvevio.dake.model.UserBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.model.VipBean

import java.util.IdentityHashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Observable

/**
 * 请求接口的业务列表
 */
interface NetworkService {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/ucenter/default/dologin")
    fun dologin(@Query("twocode") twocode: String,
                @Query("mobile") mobile: String,
                @Field("password") password: String,
                @Query("token") token: String
    ): Observable<LoginBean>

    /**
     * Fetches one course by id; both id and token go in the query string in declared order, e.g.
     * /front/default/getcourse?id=12&token=abc.
     */
    @GET("/front/default/getcourse")
    fun getcourse(@Query("id") id: String,
                  @Query("token") token: String
    ): Observable<ClassDetailBean>

    /**
     * Takes no arguments, so the request carries no token and no query string at all.
     */
    @GET("/front/default/column")
    fun column(): Observable<ColumnBean>

    /**
     * Pages through a course's comments; unlike getcourse, this call sends no token.
     */
    @GET("/front/default/comment")
    fun comment(@Query("course_id") course_id: String, @Query("page") page: String): Observable<CommentListBean>

    /**
     * Takes no arguments, like column; the reply is parsed into HotBean.
     */
    @GET("/front/default/hot")
    fun hot(): Observable<HotBean>

    /**
     * 查询列表
     */
    @GET("/front/default/searcher")
    fun searcher(@QueryMap article: IdentityHashMap<String, String>, @Query("page") page: String
    ): Observable<ClassListBean>

    /**
     * 院校列表
     */
    @GET("/front/default/schoollist")
    fun schoollist(@Query("page") page: String,
                   @Query("company_name") company_name: String,
                   @Query("token") token: String
    ): Observable<AttentionListBean>

    /**
     * 推荐商品
     */
    @GET("/home/order/addcart")
    fun addcart(@Query("course_id") course_id: String,
                @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Lists the cart of the user identified only by the token.
     */
    @GET("/home/order/cartlist")
    fun cartlist(@Query("token") token: String): Observable<CartBean>

    /**
     * Removes a single cart entry by its id; delallcart below clears the whole cart using the
     * token alone.
     */
    @GET("/home/order/delcart")
    fun delcart(@Query("id") id: String,
                @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     *  删除推荐商品
     */
    @GET("/home/order/delallcart")
    fun delallcart(@Query("token") token: String): Observable<BaseResultBean>

    /**
     * Deletes an order by id; although it changes server state it is a GET, so id and token travel
     * in the URL.
     */
    @GET("/home/order/delorder")
    fun delorder(@Query("id") id: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * 生成订单
     */
    @GET("/home/order/createorder")
    fun createorder(@QueryMap article: IdentityHashMap<String, String>,
                    @Query("token") token: String
    ): Observable<PayOrderBean>

    /**
     * Fetches one order's details, parsed into DetailOrderBean.
     */
    @GET("/home/order/detailorder")
    fun detailorder(@Query("id") id: String,
                    @Query("token") token: String
    ): Observable<DetailOrderBean>

    /**
     * Paged order list; finishorder and classedorder share this exact signature and the OrderBean
     * result and differ only by path, while topayorder returns Order2Bean instead.
     */
    @GET("/home/order/payorder")
    fun payorder(@Query("page") page: String,
                 @Query("token") token: String
    ): Observable<OrderBean>

    /**
     * Looks up an order by id and returns a PayOrderBean, the same type createorder yields, so one
     * handler can process both replies.
     */
    @GET("/home/order/payto")
    fun payto(@Query("id") id: String,
              @Query("token") token: String
    ): Observable<PayOrderBean>

    /**
     * The Kotlin name dopay maps to the /home/order/topay path; payment_type is passed through as
     * a string, and the PayBean result matches vipdopay's.
     */
    @GET("/home/order/topay")
    fun dopay(@Query("id") id: String,
              @Query("payment_type") payment_type: String,
              @Query("token") token: String
    ): Observable<PayBean>

    /**
     * Same shape as payorder, on the finishorder path.
     */
    @GET("/home/order/finishorder")
    fun finishorder(@Query("page") page: String,
                    @Query("token") token: String
    ): Observable<OrderBean>

    /**
     * Same shape as payorder, on the classedorder path.
     */
    @GET("/home/order/classedorder")
    fun classedorder(@Query("page") page: String,
                     @Query("token") token: String
    ): Observable<OrderBean>

    /**
     * Paged like payorder but parsed into Order2Bean, so its results cannot be handled as
     * OrderBean.
     */
    @GET("/home/order/topayorder")
    fun topayorder(@Query("page") page: String,
                   @Query("token") token: String
    ): Observable<Order2Bean>

    /**
     * Takes an order detail id rather than an order id, and its reply is parsed as Login2Bean.
     */
    @GET("/home/order/classed")
    fun classed(@Query("detail_id") detail_id: String,
                @Query("token") token: String
    ): Observable<Login2Bean>

    /**
     * 发送验证码
     */
    @GET("/ucenter/default/sendcode")
    fun sendCode(@Query("twocode") twocode: String,
                 @Query("mobile") mobile: String,
                 @Query("isFind") isFind: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/ucenter/default/doregister")
    fun doregister(@Query("mobile") mobile: String,
                   @Query("code") code: String,
                   @Field("password") password: String,
                   @Query("type") type: String,
                   @Query("tj_code") tj_code: String,
                   @Query("qq_uid") qq_uid: String,
                   @Query("wx_uid") wx_uid: String,
                   @Query("token") token: String
    ): Observable<LoginBean>

    @FormUrlEncoded
    @POST("/ucenter/default/editlogin")
    fun editlogin(@Query("mobile") mobile: String,
                  @Query("code") code: String,
                  @Field("password") password: String,
                  @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Ends the session named by the token and returns only the common BaseResultBean.
     */
    @GET("/ucenter/default/logout")
    fun logout(@Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Sends the current token value to the token endpoint and parses the reply as TokenBean.
     */
    @GET("/ucenter/default/token")
    fun GetToken(@Query("token") token: String
    ): Observable<TokenBean>

    /**
     * 绑定账号
     */
    @GET("/ucenter/default/uidreg")
    fun uidreg(@Query("type") type: String,
               @Query("uid") uid: String,
               @Query("mobile") mobile: String,
               @Query("code") code: String,
               @Query("token") token: String
    ): Observable<LoginBean>

    /**
     * 登录绑定账号
     */
    @GET("/ucenter/default/uidlogin")
    fun uidlogin(@Query("type") type: String,
                 @Query("uid") uid: String,
                 @Query("token") token: String
    ): Observable<LoginBean>

    /**
     *个人中心
     */
    @GET("/home/center/userinfo")
    fun userinfo(@Query("token") token: String): Observable<UserInfoBean>

    @Multipart
    @POST("/home/uploader/upimage")
    fun upload(@Part("token") token: RequestBody, @Part file: MultipartBody.Part): Observable<UpLoadBean>

    /**
     * 个人中心资料修改
     */
    @GET("/home/center/postinfo")
    fun postinfo(@Query("image") image: String,
                 @Query("realname") realname: String,
                 @Query("email") email: String,
                 @Query("sex") sex: String,
                 @Query("edu_info") edu_info: String,
                 @Query("work_name") work_name: String,
                 @Query("sign") sign: String,
                 @Query("pronivce_id") pronivce_id: String,
                 @Query("city_id") city_id: String,
                 @Query("district_id") district_id: String,
                 @Query("token") token: String
    ): Observable<UserInfoBean>

    /**
     * Returns the JiFenBean for the user identified by the token.
     */
    @GET("/home/center/jifen")
    fun jifen(@Query("token") token: String): Observable<JiFenBean>

    /**
     * Paged list parsed into TuijianListBean.
     */
    @GET("/home/center/tjlist")
    fun tjlist(@Query("page") page: String,
               @Query("token") token: String): Observable<TuijianListBean>

    /**
     * Same parameters as dopay but on the /home/center path; both return a PayBean.
     */
    @GET("/home/center/dopay")
    fun vipdopay(@Query("id") id: String,
                 @Query("payment_type") payment_type: String,
                 @Query("token") token: String
    ): Observable<PayBean>

    /**
     * Sends only the token and parses the reply into VipBean.
     */
    @GET("/home/center/vip")
    fun vip(@Query("token") token: String): Observable<VipBean>

    /**
     * 提交意见反馈
     */
    @GET("/home/center/feedback")
    fun feedback(@Query("type") type: String,
                 @Query("content") content: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Sends a course id to attcourse; attcourselist below pages through its results as
     * AttcourseListBean.
     */
    @GET("/home/center/attcourse")
    fun attcourse(@Query("course_id") course_id: String,
                  @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Paged query returning AttcourseListBean.
     */
    @GET("/home/center/attcourselist")
    fun attcourselist(@Query("page") page: String,
                      @Query("token") token: String
    ): Observable<AttcourseListBean>

    /**
     * Reads card data as BankCarBean; cardattr below returns the separate BankCarListBean type.
     */
    @GET("/home/asset/card")
    fun card(@Query("token") token: String): Observable<BankCarBean>

    /**
     * Paged list parsed into CashRecordBean, even though the path is /home/asset/record.
     */
    @GET("/home/asset/record")
    fun cashrecord(@Query("page") page: String,
                   @Query("token") token: String): Observable<CashRecordBean>

    /**
     * frost and frost_description are plain strings in the URL, so any number formatting is up to
     * the caller.
     */
    @GET("/home/asset/frostpost")
    fun frostpost(@Query("frost") frost: String,
                  @Query("frost_description") frost_description: String,
                  @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * money is sent as a string in the query, so the caller controls its decimal format.
     */
    @GET("/home/asset/cashpost")
    fun cashpost(@Query("money") money: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     *添加银行卡界面的银行卡列表
     */
    @GET("/home/asset/cardattr")
    fun cardattr(@Query("token") token: String): Observable<BankCarListBean>

    /**
     * Form-encoded POST that splits its arguments: bank_card_num and code go in the request body,
     * while real_name, bank_type, bank_address and token are appended to the URL.
     */
    @FormUrlEncoded
    @POST("/home/asset/postcard")
    fun postcard(@Query("real_name") real_name: String,
                 @Field("bank_card_num") bank_card_num: String,
                 @Query("bank_type") bank_type: String,
                 @Query("bank_address") bank_address: String,
                 @Field("code") code: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * 学校主页
     */
    @GET("/home/school/index")
    fun schoolIndex(@Query("school_id") school_id: String,
                    @Query("token") token: String
    ): Observable<SchoolIndexBean>

    /**
     * 学校主页动态
     */
    @GET("/home/school/userindex")
    fun userindex(@Query("school_id") school_id: String,
                  @Query("token") token: String
    ): Observable<UserBean>

    /**
     * type and user_id both travel as query strings; the reply is only a BaseResultBean.
     */
    @GET("/home/school/attention")
    fun attention(@Query("type") type: String,
                  @Query("user_id") user_id: String,
                  @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Paged list filtered by atten_type; it reuses AttentionListBean, the same result type as
     * schoollist.
     */
    @GET("/home/school/attentionlist")
    fun attentionlist(@Query("page") page: String,
                      @Query("atten_type") atten_type: String,
                      @Query("token") token: String
    ): Observable<AttentionListBean>

    /**
     * Pages through entries for one school_id and reuses CommentMessageBean, which commentMessage
     * also returns.
     */
    @GET("/home/school/commentuser")
    fun commentuser(@Query("page") page: String,
                    @Query("school_id") school_id: String,
                    @Query("token") token: String
    ): Observable<CommentMessageBean>

    /**
     * Paged by school_id; it reuses ArticleListBean like the /home/article list calls.
     */
    @GET("/home/school/articleuser")
    fun articleuser(@Query("page") page: String,
                    @Query("school_id") school_id: String,
                    @Query("token") token: String
    ): Observable<ArticleListBean>

    /**
     * Sends the three scores teacher_num, environ_num and course_num as strings, together with the
     * text content and both ids, all in the query string; Retrofit URL-encodes content, so a long
     * comment makes the URL longer.
     */
    @GET("/home/course/addcomment")
    fun addcomment(@Query("order_detail_id") order_detail_id: String,
                   @Query("course_id") course_id: String,
                   @Query("teacher_num") teacher_num: String,
                   @Query("environ_num") environ_num: String,
                   @Query("course_num") course_num: String,
                   @Query("content") content: String,
                   @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     *文章类型、分类和标签
     */
    @GET("/home/article/attr")
    fun attr(): Observable<AttrBean>

    /**
     * 文章功能：------主要模块
     */
    @GET("/home/article/listallmy")
    fun listallmy(@Query("page") page: String,
                  @Query("token") token: String
    ): Observable<ArticleListBean>

    /**
     * Paged article list filtered by a title query parameter, returning ArticleListBean.
     */
    @GET("/home/article/listall")
    fun listallArticle(@Query("title") title: String,
                       @Query("page") page: String,
                       @Query("token") token: String
    ): Observable<ArticleListBean>

    /**
     * Paged list returning ArticleListBean, the same type as listallmy and listallArticle.
     */
    @GET("/home/article/listshoucang")
    fun listshoucang(@Query("page") page: String,
                     @Query("token") token: String
    ): Observable<ArticleListBean>

    /**
     * Takes both commentid and id plus a page; the result is ArticleDetailListBean, not the
     * ArticleDetailBean that detailArticle returns.
     */
    @GET("/home/article/detailcomment")
    fun detailComment(@Query("commentid") commentid: String,
                      @Query("id") id: String,
                      @Query("page") page: String,
                      @Query("token") token: String
    ): Observable<ArticleDetailListBean>

    /**
     * Fetches one article by id.
     */
    @GET("/home/article/detail")
    fun detailArticle(@Query("id") id: String,
                      @Query("token") token: String
    ): Observable<ArticleDetailBean>

    /**
     * 点赞
     */
    @GET("/home/article/commentzan")
    fun commentZan(@Query("form_id") form_id: String,
                   @Query("type") type: String,
                   @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Sends only article_id and token; commentZan above takes form_id and a type instead.
     */
    @GET("/home/article/zan")
    fun zanArticle(@Query("article_id") article_id: String,
                   @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Same shape as zanArticle, on the shoucang path.
     */
    @GET("/home/article/shoucang")
    fun shoucangArticle(@Query("article_id") article_id: String,
                        @Query("token") token: String
    ): Observable<BaseResultBean>

    @GET("/home/article/add")
    fun addArticle(@QueryMap article: IdentityHashMap<String, String>
    ): Observable<BaseResultBean>

    /**
     * Adds a comment to the item with this id; the comment content goes in the URL like every
     * other argument here.
     */
    @GET("/home/article/commentadd")
    fun commentadd(@Query("id") id: String,
                   @Query("content") content: String,
                   @Query("token") token: String
    ): Observable<BaseResultBean>

    /**
     * Paged list parsed into CommentMessageBean.
     */
    @GET("/home/article/commentmessage")
    fun commentMessage(@Query("page") page: String,
                       @Query("token") token: String
    ): Observable<CommentMessageBean>

    /**
     * p_comment_id, to_comment_id and is_reply are all passed as strings; is_reply is not a
     * Boolean, so the caller chooses its text form.
     */
    @GET("/home/article/replyadd")
    fun replyadd(@Query("id") id: String,
                 @Query("content") content: String,
                 @Query("p_comment_id") p_comment_id: String,
                 @Query("to_comment_id") to_comment_id: String,
                 @Query("is_reply") is_reply: String,
                 @Query("token") token: String
    ): Observable<BaseResultBean>
}
