/*
 * Holds the strings the app uses to build HTTP request addresses: base hosts, endpoint paths
 * relative to a host, query-parameter fragments, plus a few tab labels and flags. An address is
 * formed by concatenating a base, a path and then parameter fragments followed by their values,
 * each fragment carrying its own '?' or '&' separator. There are no methods and every member is
 * static, so host, webUrlHost, CURRENT_LANGTYPE and commentIsDelete are writable state shared by
 * the whole process. Order matters at class initialization, where constants built from host read
 * whatever host holds at that moment.
 */
package com.dream.zhchain.support.http;

/**
 * Serves only as a namespace of static fields; an instance would carry no state of its own.
 */
public class Url {
    /**************************************************
     *                 地址类(拼接URL使用)                 *
     **************************************************/
    public static String host = "http://app-server.example/";
    public static String webUrlHost = "http://app-server.example/";
    /**
     * A plain int, so concatenating it after LANGTYPE_SUFFIX or ANDLANGTYPE_SUFFIX yields its
     * decimal text; the default 0 gives '?langType=0' or '&langType=0'.
     */
    public static int CURRENT_LANGTYPE= 0;
    /**************************************************
     *                 ACCESSTOKEN KEY TYPE         *
     **************************************************/
    public static final String MARKACCESSTOKEN_SUFFIX = "?accessToken=";
    public static final String ACCESSTOKEN_SUFFIX = "&accessToken=";
    /**
     * Carries its value inline, so nothing is appended after it; MARKSYSTEM_SUFFIX is the same
     * parameter for the first position.
     */
    public static final String SYSTEM_SUFFIX = "&system=android";
    public static final String ANDLANGTYPE_SUFFIX = "&langType=";
    public static final String MARKSYSTEM_SUFFIX = "?system=android";
    public static final String ISLIKE_SUFFIX = "&isLike=";
    /**
     * LANGTYPE_SUFFIX opens with '?' and ANDLANGTYPE_SUFFIX with '&'; choose by position, not by
     * name.
     */
    public static final String LANGTYPE_SUFFIX = "?langType=";
    public static final String NMSID_SUFFIX = "&nmsId=";
    public static final String ARTICLE_SUFFIX = "&articleId=";
    public static final String MARKNMSID_SUFFIX = "?nmsId=";
    public static final String MARKDOCID_SUFFIX = "?docId=";
    public static final String MARKCOMMENTID_SUFFIX = "?commentId=";
    public static final String MARKPAGENO_SUFFIX = "?pageNo=";
    public static final String MARKPAGE_SUFFIX = "?page=";
    public static final String MARKPAGENAME_SUFFIX = "?pageName=";
    public static final String MARKTYPEID_SUFFIX = "?typeId=";
    public static final String MARKTYPE_SUFFIX = "?type=";
    public static final String MARKTYPENAME_SUFFIX = "?typeName=";
    public static final String MARKTONAME_SUFFIX = "?toName=";
    public static final String MARKGUID_SUFFIX = "?guId=";
    /**
     * Begins with '?' although it has no MARK prefix; the leading character, not the name, decides
     * where a fragment may go.
     */
    public static final String REPLYID_SUFFIX = "?replyId=";
    public static final String PAGENO_SUFFIX = "&pageNo=";
    public static final String PAGE_SUFFIX = "&page=";
    public static final String COMMENTID_SUFFIX = "&commentId=";
    public static final String USERID_SUFFIX = "&userId=";
    public static final String USERGUID_SUFFIX = "&guid=";
    public static final String OTHERUSERID_SUFFIX = "&otherUserId=";
    public static final String TOUSERID_SUFFIX = "&toUserId=";
    /**
     * This, NICKNAME_SUFFIX, INPUTTITLE_SUFFIX and ID_SUFFIX all begin with '?' without the MARK
     * prefix, so each can only start a query.
     */
    public static final String HEADIMGURL_SUFFIX = "?headImgUrl=";
    public static final String TYPE_SUFFIX = "&type=";
    public static final String TYPENAME_SUFFIX = "&typeName=";
    public static final String NICKNAME_SUFFIX = "?nickName=";
    public static final String DEVICENUMBER_SUFFIX = "&deviceNumber=";
    public static final String INPUTTITLE_SUFFIX = "?inputTitle=";
    public static final String AUTHORID_SUFFIX = "&authorId=";
    public static final String ID_SUFFIX = "?id=";
    public static final String DTYPEID_SUFFIX = "&dtypeId=";
    /**
     * Lacks the _SUFFIX ending but works like the '&' fragments above.
     */
    public static final String DRIVERNUM = "&drivernum=";


    /**
     * Permlink and put-parameter fragments come in '&' and '?' pairs: PERMLINK_SUFFIX with
     * MARKPERMLINK_SUFFIX, PUTPERLINK_SUFFIX with MARKPUTPERLINK_SUFFIX, and PUTACCOUNTNAME_SUFFIX
     * with MARKPUTACCOUNTNAME_SUFFIX.
     */
    public static final String PERMLINK_SUFFIX = "&permlink=";
    public static final String PUTPERLINK_SUFFIX = "&putPermlink=";
    public static final String PUTACCOUNTNAME_SUFFIX = "&putAccountName=";
    public static final String MARKPUTPERLINK_SUFFIX = "?putPermlink=";
    public static final String MARKPUTACCOUNTNAME_SUFFIX = "?putAccountName=";
    /**
     * Begins with '&' while REPLYID_SUFFIX begins with '?', the opposite of how the MARK prefix
     * reads on the other fragments.
     */
    public static final String MARKREPLYID_SUFFIX = "&replyId=";
    public static final String MARKPERMLINK_SUFFIX = "?permlink=";
    public static final String MARKPLATFORM_SUFFIX = "?platformType=";
    public static final String MARKUSERID_SUFFIX = "?userId=";
    public static final String MARKFROM_SUFFIX = "?from=";
    /**
     * Both range fragments start with '&', so they need a query already opened before them.
     */
    public static final String END_SUFFIX = "&end=";
    public static final String START_SUFFIX = "&start=";
    public static final String USER_ALLCOUNT_SUFFIX = "&allCount=";



    /**************************************************
     *                 普通用户类 KEY TYPE                  *
     **************************************************/

    //检查新版本
    public static final String CHECK_NEW_VERSION_URL = "app/1.1/version?system=1";

    /**
     * Both operands are compile-time constants, so the concatenation on the next line is folded
     * when the class is compiled.
     */
    public static final String MAIN_FIRST_TAB_LIST_URL = "app/v1.1/login/tops";
    /**
     * Evaluates to 'app/v1.1/login/tops?initType=1'; since it already holds a query, any further
     * parameter must use an '&' fragment.
     */
    public static final String INIT_TAB_LIST_URL = MAIN_FIRST_TAB_LIST_URL + "?initType=1";
    public static final String ACCOUNT_TYPE_LOGIN_URL = "app/v1.1/login/accountapp";
    public static final String ACCOUNT_TYPE_REGISTER_URL = "app/v1.1/login/registerUser";
    //普通登录
    public static final String VERIFICATION_TYPE_LOGIN_URL = "app/v1.1/login/loginapp";
    //请求验证码
    public static final String GET_VERIFICATION_CODE_URL = "app/v1.1/login/sendCode?mobileNum=";
    //新版本请求验证码
    public static final String GET_CODE_NO_PHONE_URL = "app/v1.1/user/sendCodeToken/";
    //新的第三方登录

    public static final String NEW_THIRD_PARTY_LOGIN_URL = "amusezh/app/v1.1/init/loginwechat";

    //退出登录
    public static final String LOGOUT_USER = "app/v1.1/login/loginout";

    //忘记密码
    public static final String RECOVER_PWD_URL = "amusezh/app/v1.1/user/loginretrieveapp";

    //刷新token
        public static final String USER_REFRESH_TOKEN_URL = "amusezh/app/v1.1/user/adupusertokenv24";

    //根据accessToken查询用户信息
    public static final String GET_USERINFO_URL = "app/v1.1/user/getUserInfo/";

    /**
     * The express list uses three separate paths for the INIT, REFRESH and LOADMORE cases; each
     * ends with '/', leaving room for a path segment or a '?' fragment.
     */
    public static final String EXPRESS_INFO_lIST_INIT_URL = "amusezh/app/v1.1/fuse/getWeiboList/";//微博
    public static final String EXPRESS_INFO_lIST_REFRESH_URL = "amusezh/app/v1.1/fuse/getWeiBoListTop/";
    public static final String EXPRESS_INFO_lIST_LOADMORE_URL = "amusezh/app/v1.1/fuse/getWeiBoListDown/";




    /**
     * Ends with '/', so a value or '?' fragment appended directly forms the request.
     */
    public static final String HOME_MARKET_LIST_URL = "amusezh/app/v1.1/fuse/getNewsFlash/";
    //公共详情界面
    public static final String COMMON_DETAIL_URL = "amusezh/app/v1.1/crawler/home/details?id=";
    //文章列表
    public static final String HOME_TAB_LIST_INIT_URL = "app/v1.1/appDocument/load/";
    /**
     * REFRESH uses the pagedown path and LOADMORE, further down, uses pageup; keep this pairing
     * when editing either.
     */
    public static final String HOME_TAB_LIST_REFRESH_URL = "app/v1.1/appDocument/pagedown/";
    //自己的发布
    public static final String MY_WORK_PUBLISH_URL = "amusezh/app/v1.1/crawler/home/myWork/";
    //删除自己的作品
    public static final String MY_WORK_DELETE_URL = "amusezh/app/v1.1/crawler/home/deleteMyWork/";
    public static final String HOME_TAB_LIST_LOADMORE_URL = "app/v1.1/appDocument/pageup/";
    //闪讯列表--> 资讯列表
    public static final String HOME_RECOMMENDATION_LIST_INIT_URL = "amusezh/app/v1.1/crawler/home/frontloading?guid=";
    /**
     * Like the INIT path, these end in '?guid=', so the guid value goes straight after them and
     * later parameters need '&' fragments; REFRESH maps to frontdownrefresh and LOADMORE to
     * fronttoprefresh.
     */
    public static final String HOME_RECOMMENDATION_LIST_REFRESH_URL = "amusezh/app/v1.1/crawler/home/frontdownrefresh?guid=";
    public static final String HOME_RECOMMENDATION_LIST_LOADMORE_URL = "amusezh/app/v1.1/crawler/home/fronttoprefresh?guid=";
    //我的作品
    public static final String MY_WORKS_LIST_URL = "amusezh/app/v1.1/crawler/home/myworks/";
    public static final String MY_FAVORITE_LIST_URL = "amusezh/app/v1.1/crawler/home/mycollections/";
    /**
     * Unlike the two crawler paths above, history lives under the user path, though all three end
     * with '/'.
     */
    public static final String MY_HISTORY_LIST_URL = "amusezh/app/v1.1/user/history/";

    /**
     * Has no trailing slash or query, so the first parameter must be added with a '?' fragment.
     */
    public static final String APP_INIT_CONFIG_URL = "app/v1.1/login/initAppMsg";
    //微头条列表
    public static final String MINI_VUI_LIST_INIT_URL = "amusezh/app/v1.1/microheadline/frontloading";
    /**
     * Pairs with the INIT path above; this list defines no LOADMORE path.
     */
    public static final String MINI_VUI_LIST_REFRESH_URL = "amusezh/app/v1.1/microheadline/frontdownrefresh";
    //发布文章
    public static final String ARTICLE_PUBLISH_URL = "app/v1.1/appDocument/add/";
    //分享文章
    public static final String APP_SHARE_ARTICLE_URL = "app/v1.1/appDocument/share/";
    //搜索
    public static final String SEARCH_URL = "app/v1.1/appDocument/search/";


    //视频详情
    public static final String VIDEO_DETAIL_URL = "app/v1.1/appDocument/videodetail/";
    //图集详情
    public static final String PICTURE_DETAIL_URL = "app/v1.1/appDocument/imagedetail/";
    //新闻热点推荐
    public static final String DETAIL_RECOMMEND_LIST_URL = "app/v1.1/appDocument/hotNews/";

    //发表评论和回复
    public static final String DETAIL_ADD_COMMENT_URL = "app/v1.1/appComment/add/";
    //点赞
    public static final String COMMENTS_CLICK_PRAISE = "amusezh/app/v1.1/comments/clicklike";
    //添加回复
    public static final String COMMENTS_ADD_REPLY = "amusezh/app/v1.1/usercommentreply/addreplys/";
    /**
     * One path serves comment actions, while reply likes and steps use two separate paths further
     * down.
     */
    public static final String COMMENT_PRAISE_AND_STEP_URL = "app/v1.1/appComment/action/";
    //回复详情
    public static final String NEWS_COMMENTS_DETAIL = "amusezh/app/v1.1/usercommentreply/commentdetails/";
    //所有评论列表
    public static final String DETAIL_ALL_COMMENTS_LIST_URL = "app/v1.1/appComment/list/";
    /**
     * This path has no trailing slash, whereas the two delete paths after it do; in both cases the
     * first parameter still needs a '?' fragment.
     */
    public static final String NEWS_DETAIL_RECOMMEND_ATLAS_URL = "amusezh/app/v1.1/news/randombypictures";
    public static final String DETAIL_DELETE_COMMENT_URL = "amusezh/app/v1.1/usercommentreply/deletecomments/";
    public static final String COMMON_DELETE_REPLY_URL = "amusezh/app/v1.1/usercommentreply/deletereplys/";
    //新文章点赞接口
    public static final String ARTICLE_PRAISE_AND_STEP_URL = "app/v1.1/appDocument/action/";
    //回复详情中回复点赞踩接口
    public static final String COMMENT_REPLY_CLICK_PRAISE = "app/v1.1/appComment/addcommentsReplayLike/";
    /**
     * Separate from COMMENT_REPLY_CLICK_PRAISE, so like and step on a reply are two distinct
     * requests.
     */
    public static final String COMMENT_REPLY_CLICK_STEP = "app/v1.1/appComment/appCommentReplayDown/";
    //用户主页
    public static final String VISIT_HOME_USERINFO_URL = "amusezh/app/v1.1/userhome/information";
    /**
     * Both user-home paths end without '/', unlike REMOVE_MY_FORWARD_URL after them.
     */
    public static final String VISIT_HOME_DYNAMIC_LIST_URL = "amusezh/app/v1.1/userhome/index";
    public static final String REMOVE_MY_FORWARD_URL = "amusezh/app/v1.1/userhome/deleteForward/";
    //转发详情
    public static final String FORWARD_DETAIL_URL = "amusezh/app/v1.1/share/details";
    //举报
    public static final String REPORT_ADD_URL = "amusezh/app/v1.1/userhome/addReport/";
    public static final String MY_VISITORS_LIST_URL = "amusezh/app/v1.1/userhome/myvisitor/";
    /**
     * These four share the appDocument prefix and trailing '/', so they combine with fragments the
     * same way.
     */
    public static final String GET_NEWS_UPDATE_INFO_URL = "app/v1.1/appDocument/upDateDetail/";
    public static final String READ_GET_INCOME_URL = "app/v1.1/appDocument/readNews/";
    public static final String USER_ARTICLES_LIST_URL = "app/v1.1/appDocument/mine/";
    public static final String NEWS_DETAIL_URL = "app/v1.1/appDocument/detail/";

    public static final String MY_ARTICLE_LIST_URL = "amusezh/app/v1.1/user/articles/";
    //提币--个人余额
    public static final String GET_USER_BALANCE_URL = "app/v1.1/getSteemjBalance/blockchain/";
    //区块信息
    public static final String GET_BLOCKINFO_URL = "amusezh/app/v1.1/steem/getBlockInformation/";
    //提现
    public static final String GET_USE_WITH_DRAW_URL = "amusezh/app/v1.1/user/usewithdraw/";
    //关注
    public static final String ADD_FOLLOW_URL = "app/v1.1/steem/steemFollowUser/";
    //任务列表
    public static final String NEWBIE_TASK_URL = "app/v1.1/task/getTaskList/";
    //我的关注
    public static final String MY_FOLLOW_LIST_URL = "amusezh/app/v1.1/attentionfans/list";
    //我的粉丝
    public static final String MY_FANS_LIST_URL = "amusezh/app/v1.1/attentionfans/fanslist";

    /**
     * Follow-related lists live under two prefixes, 'app/v1.1/steem/' here and
     * 'amusezh/app/v1.1/attentionfans/' above; the constant a caller picks fixes which server path
     * it hits.
     */
    public static final String NEW_MY_FANS_LIST_URL = "app/v1.1/steem/getSteemFollowList/";
    //推荐关注
    public static final String FOLLOW_RECOMMEND_LIST_URL = "amusezh/app/v1.1/attentionfans/recommend/";

    public static final String REMOVE_FOLLOW_URL = "app/v1.1/steem/unFlowring/";

    /**
     * Ends with '/', like the other steem paths around it.
     */
    public static final String ADD_PAYEE_LIST_URL = "app/v1.1/steem/getSteemFollowingList/";
    //获取全部回复列表
    public static final String COMMENT_ALL_REPLY = "app/v1.1/appComment/replayList/";

    //实名认证
    public static final String REAL_NAME_CARD_AUTH_URL = "";
    /**
     * Relative path ending with '/', combined with host like the other app/v1.1 paths.
     */
    public static final String USER_NAME_AUTH_URL = "app/v1.1/user/realnameAuth/";

    public static final String URL_USER_AGREEMENT = "http://terms.example/user_agreement.html";

    //绑定微信
    public static final String USER_BIND_WECHAT_URL = "app/v1.1/user/bindingWeChat/";

    // 我的积分(我的报表)
    public static final String MY_LEVEL_URL = "app/v1.1/user/userLevel/";
    //下提币明细
    public static final String USER_ALL_REWARD_URL = "amusezh/app/v1.1/user/withdraw/";
    //app充值
    public static final String USER_TRANSFER_MONEY_URL = "app/v1.1/steemTransfer/blockchain/";
    //设置交易密码
    public static final String SET_TRADE_PWD_URL = "amusezh/app/v1.1/steem/modifyPassword/";
    //设置登录密码
    public static final String SET_LOGIN_PWD_URL = "amusezh/app/v1.1/user/changepassword/";
    //更新手机号
    public static final String UPDATE_BIND_PHONENUM_URL = "app/v1.1/user/bindmobile/";
    //更新个人信息
    public static final String USER_UPDATE_INFO_URL = "app/v1.1/user/updateinformation/";
    //用户心跳
    public static final String APP_HEART_BEAT_URL = "app/v1.1/user/heart/";

    //第一次启动APP上传
    public static final String APP_INIT_INSTALL_URL = "app/v1.1/login/install";

    //每次打开APP统计
    public static final String APP_EVERY_OPEN_URL = "app/v1.1/login/openApp";

    //分享好友下载地址
    public static final String APP_SHARE_FRIENDS_URL = Url.host + "entertainmentremit/app/v1.1.0/down/returnDownUrl?key=android";

    //保存喜欢的兴趣
    public static final String SAVE_MY_INTEREST_LABS_URL = "entertainmentremit/app/v1.1.0/user/addLable";

    //获取用户喜欢的兴趣
    public static final String GET_MY_INTEREST_LABS_URL = "entertainmentremit/app/v1.1.0/user/getLableList?guid=";

    //获取最热兴趣
    public static final String GET_HOT_INTEREST_LABS_URL = "entertainmentremit/app/v1.1.0/interest/getList";

    //获取选择兴趣启动数据
    public static final String GET_SPLASH_LABS_URL = Url.host + "entertainmentremit/app/v1.1.0/interest/getlabletypelist";



    /**************************************************
     *                 新的通知列表地址				  *
     **************************************************/
    //个人通知
    public static final String PERSON_NOTIFY_LIST_URL = "app/v1.1/msg/getUsermMsgList/";
    //系统通知
    public static final String SYSTEM_NOTIFY_LIST_URL = "app/v1.1/msg/getSystemMsgList/";
    //通知获取用户未读消息的个数
    public static final String NOTIFY_LIST_SIZE_URL = "" ;
    //消息中心我发出的
    public static final String MESSAGE_CENTER_MY_SEND_LIST_URL = "amusezh/app/v1.1/user/userGoMation/";

    /**************************************************
     *                 地址类                  *
     **************************************************/

    public static final String USER_WALLET_WEB_URL="wallet/index.html";

    //意见反馈
    public static final String POST_FEEDBACK_URL = "app/v1.1/feedback/";

    //统计上报
    public static final String STATISTICS_POST_URL = "amusezh/app/v1.1/advertisement/guidByDay";

    /**
     * Neither advertisement path nor the read-count path below has a trailing slash or query, so
     * the first parameter needs a '?' fragment.
     */
    public static final String ADVERT_STATISTICS_URL = "amusezh/app/v1.1/advertisement/addlog";

    public static final String ADD_READ_COUNT_URL = "amusezh/app/v1.1/microheadline/readincrease";

    /**
     * These are text labels, not address parts; placed after TYPENAME_SUFFIX they would put
     * non-ASCII characters into the query exactly as written here.
     */
    public static final String TAB_TYPENAME_MARKET = "行情";
    public static final String TAB_TYPENAME_NEWS = "快讯";
    public static final String TAB_TYPENAME_BEAUTY = "美女";
    public static final String TAB_TYPENAME_IMG = "图片";
    public static final String TAB_TYPENAME_JOKES = "段子";
    public static final String TAB_TYPENAME_VIDEO = "视频";
    public static final String TAB_TYPENAME_HOT = "推荐";
    public static final String TAB_TYPENAME_WALLET = "钱包";
    //活动页面
    public static final String ACTIVITY_GOLD_EXCHANGE_WEB_URL = "activity/index.html?system=And&token=";
    //金币兑换
public static final String GOLD_EXCHANGE_URL ="amusezh/app/v1.1/fuse/goldexchange?os=";

    /**
     * Writable process-wide int starting at 0; every class reads and writes this one static field,
     * so it holds a single value for the whole app rather than one per comment.
     */
    public static int commentIsDelete = 0;
}
