/*
 * Builds the app's HTTP requests to the learning server, runs them in the background and hands
 * each reply, as a BaseReceivePacket, to every registered listener. A caller picks a request-type
 * code and fills up to seven string slots and a page number in the ten-argument HttpRequest. A
 * switch maps that code to an endpoint path on a configured host and adds name/value pairs to a
 * list that starts with the session id, user id and client version code. The request is hashed
 * into a key in requestTaskMap and run as an AsyncTask, on a five-thread pool from API 11 on.
 * doInBackground turns the JSON reply into a packet, and onPostExecute toasts errors and calls
 * every listener. The getInstance singleton owns the listener map, the task map and the
 * sid/umid/ver fields, which every request call overwrites, while HttpRequestforSubmitDiscuss
 * posts synchronously on the caller's thread.
 */
package com.pingan.module.course_detail.other.http;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pingan.base.ZNApplication;
import com.pingan.base.util.StringUtils;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.jar.utils.StrUtils;
import com.pingan.jar.utils.common.CommonUtil;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.encrypt.MD5;
import com.pingan.jar.utils.http.HttpUtils;
import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;
import com.pingan.module.course_detail.JsonAnalyze;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.AddDiscussReceivePacket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpController {

	/**
	 * Status code compared with the numeric "code" field of a reply; handleErrorMessage only logs
	 * it and shows no toast.
	 */
	private  static final int CODE_ERR_KICKED = -4;

	/**
	 * Success code; doInBackground also uses it when the reply has no "code" key, so a reply
	 * without a code counts as a success.
	 */
	private static final int CODE_OK = 0;	
	
	/**
	 * handleErrorMessage takes no action for this code, so a reply with it reaches listeners
	 * without any toast.
	 */
	private static final int CODE_ERR_EMPTY = -2;

	/**
	 * Produced locally when the HTTP layer throws ClientProtocolException, and shown as the
	 * network_sever string resource.
	 */
	private static final int CODE_ERR_SERVER = -1;

	/**
	 * Produced locally when a reply cannot be read as JSON; getErrorCodePacket replaces any server
	 * message with a fixed text for it.
	 */
	private static final int CODE_ERR_JSON = -102;

	/**
	 * Produced locally for the no-network exception, for socket and connect timeouts and for any
	 * other IOException, so all of them show the same network_error toast.
	 */
	public static final int CODE_ERR_NO_NETWORK = -101;

	private static final int CODE_ERR_USERNAMEPWD = -10;

	/**
	 * For this code the toast shows the server's own message as given, instead of a fixed resource
	 * string.
	 */
	public static final int CODE_ARES_ERROR = -100;

	
	
	//接口BASE url
	private static String server_host = "";
	
	/**
	 * Both hosts are static and start empty; every HttpController constructor reloads them from
	 * the SERVER_HOST and SERVER_HOST_LOGIN config keys, so a URL built before the first instance
	 * exists is just the bare path.
	 */
	private static String login_server_host = "";
	
	/**
	 * Endpoint paths, each joined to server_host or login_server_host in the request switch; the
	 * public ones let other classes build full URLs themselves.
	 */
	private static final String CLASSIC_SPEC_URL     = "/learn/app/clientapi/course/queryCourses.do";
	private  static final String CLASSIC_URL         = "/learn/app/clientapi/course/queryDimension.do";
	public  static final String   COURSE_INFO_URL        = "/learn/app/clientapi/course/queryCourseDetail.do";
	public static final String   COURSE_INFO_URL_STORE = "/learn/app/clientapi/course/queryStoreCourseDetail.do";
	public  static final String   QUSNAIR_URL             = "/learn/app/clientapi/message/getIntgUrl.do";
	/**
	 * Ends with "?sid=", so a caller must append the session id directly after it rather than pass
	 * it as a pair.
	 */
	public  static final String   WINNING_URL            = "/learn/app/winningInfo.do?sid=";	
	private static final String FAV_URL              = "/learn/app/clientapi/course/favoritecourse.do";
	private static final String FAV_LIST_URL         = "/learn/app/clientapi/course/favoritelist.do";
	private static final String LOVE_URL             = "/learn/app/clientapi/course/commentLike.do";
	private static final String LATEST_LIST_URL      = "/learn/app/clientapi/course/courselist.do";
	private static final String COMMENTS_URL         = "/learn/app/clientapi/course/comment.do";
	private static final String COMMENTS_TOP_URL     = "/learn/app/clientapi/course/commenthead.do";
	private static final String HOT_URL              = "/learn/app/clientapi/course/hotCourseList.do";
	private static final String SEARCH_HOT_URL       = "/learn/app/hotwordslist.do";
	private static final String COURSE_SEARCH_URL    = "/learn/app/clientapi/course/queryCourseForSearch.do";
	/**
	 * Same path as COURSE_SEARCH_URL; the switch uses this constant for the plain search, the
	 * course keyword search and the mall course search.
	 */
	private static final String SEARCH_COURSE_BY_KEYWORD_URL = "/learn/app/clientapi/course/queryCourseForSearch.do";
	private static final String SEARCH_DISCUSS_BY_KEYWORD_URL = "/learn/app/clientapi/discuss/searchDiscuss.do";
	private static final String SEARCH_GOODS_IN_MALL_BY_KEYWORD_URL = "/learn/app/mall/searchProduct.do";
	private static final String REQUIRED_COURSE_UTL  = "/learn/app/clientapi/course/queryCourseReqList.do";
	private static final String REQUIRED_COURSE_UTL1  = "/learn/app/clientapi/course/queryCourseReqList.do?sid=SID_PLACEHOLDER&umId=DEMOUSER02&curPage=1&numPerPage=15";
	private static final String LEARNMAP_URL         = "/learn/app/clientapi/course/queryCourseMapList.do";
	private static final String SHORTCUTS_URL        = "/learn/app/shortcuts.do";
	private static final String MESSAGES_URL         = "/learn/app/messageList.do";
	private static final String PULLMESSAGE_URL      = "/learn/app/message/pullMessage.do";
	private static final String NEW_CONTENT_URL      = "/learn/app/clientapi/message/hasNewContent.do";
	private static final String LAUNCH_HEADER_URL    = "/learn/app/tobLaunchHeaderList.do";
	private static final String ERRORFEEDBACK_URL    = "/learn/app/errorFeedBack.do";
	private static final String QUERYCOURSES_URL     = "/learn/app/dimension/queryCoursesTagIds.do";
	private static final String LOGINOUT_URL         = "/learn/app/loginOut.do";
	public  static final String INFORM_URL           = "/learn/app/clientapi/message/getInformDetail.do";
	/**
	 * Ends with "?id=", so the caller appends the item id to the string.
	 */
	public  static final String INFO_URL             = "/learn/app/clientapi/home/info/detail.do?id=";
	private static final String DISCUSSGROUP_URL     = "/learn/app/discussFirstList.do";
	/**
	 * Same path as DISCUSS_CLASSIFY_URL: the H5 category type uses this one as its default address
	 * and DISCUSS_CLASSIFY_FLAG uses the other.
	 */
	private static final String DISCUSS_CATEGORY_URL = "/learn/app/clientapi/discuss/discussClassify.do"; 
	private static final String DISCUSS_CLASSIFY_URL = "/learn/app/clientapi/discuss/discussClassify.do"; 
	private static final String DISCUSS_DATEIL_URL = "/learn/app/clientapi/discuss/detailDiscussMessage.do"; 
	private static final String TOPIC_FAVOURITE_URL = "/learn/app/clientapi/discuss/favoriteDiscussList.do"; 
	private static final String DISCUSS_FAV_URL = "/learn/app/clientapi/discuss/favoriteDiscuss.do"; 
	private static final String DISCUSS_FAV_LABEL_URL = "/learn/app/clientapi/discuss/hotTagList.do"; 
	private static final String DISCUSS_LIKE_URL = "/learn/app/clientapi/discuss/likeDiscuss.do"; 
	private static final String DISCUSS_COMMENT_URL = "/learn/app/clientapi/discuss/discussComment.do";  
	private static final String CANCEL_DISCUSS_URL = "/learn/app/clientapi/discuss/cancelFavoriteDiscuss.do";   
	private static final String DISCUSS_COMMNETLIST_URL = "/learn/app/clientapi/discuss/discussCommentList.do";   
	private static final String DISCUSSGROU_LIST_URL = "/learn/app/clientapi/discuss/discussList.do";  
	private static final String DELETE_TOPIC_URL   = "/learn/app/clientapi/discuss/deleteDiscuss.do";
	private static final String UPLOAD_DISCUSS_IMAGE   = "/learn/app/clientapi/discuss/uploadDiscussImage.do";
	private static final String DISCUSS_ADD   = "/learn/app/clientapi/discuss/addDiscuss.do";
	private static final String DISCUSS_EDIT   = "/learn/app/clientapi/discuss/updateDiscuss.do";
	private static final String DISSCUSS_MESSAGELIST_URL   = "/learn/app/clientapi/discuss/queryDiscussMessageList.do";
	private static final String DISCUSS_TAG_LIST_URL = "/learn/app/clientapi/discuss/discussListForTag.do";
	public static final String MORE_SUBCOMMENT_URL = "/learn/app/clientapi/discuss/getMoreSubComment.do";
	
	//删除消息
	private static final String  DELETE_MESSAGE_URL = "/learn/app/clientapi/message/deleteMessage.do";	
	/**
	 * GET_COLUMN_URL, BANNER_URL and NEW_BANNER_LIST_URL are the default addresses for the
	 * home-columns, banner and H5 banner requests.
	 */
	private static final String GET_COLUMN_URL = "/learn/app/client/home/getHomeColumns.do";
	private static final String BANNER_URL = "/learn/app/clientapi/course/bannerlist.do";
	private static final String NEW_BANNER_LIST_URL = "/learn/app/clientapi/home/newbannerlist.do";
	
	//取今日金币
	private static final String GET_GOLD_URL     = "/learn/app/clientapi/home/getTodayGold.do";

	//领取金币	
	private static final String ACTION_NEW_COIN_URL     = "/learn/app/clientapi/home/getGold.do";

	private static final String ACTIVE_URL     = "/learn/app/clientapi/home/todayActive.do";
	
	private static final String ACTION_NEW_URL     = "/learn/app/clientapi/home/active.do";
	
	private static final String SECONDARY_URL = "/learn/app/clientapi/home/secondPage.do";
	
	//公司接口
	private static final String COMPANY_URL       = "/learn/app/companyList.do";
	
	//定向兑换一级页面
	private static final String DIRECTIONAL_EXCHANGE_URL   = "/learn/app/directGoodsList.do";
	
	//定向兑换二级页面
	private static final String DIRECTIONAL_SECOND_SURFACE_URL = "/learn/app/directGoodsSecond.do";
	
	//兑换记录接口
	private static final String EXCHANGE_RECORD_URL    = "/learn/app/exchangeInfoList.do";
	
	//游戏列表接口 
	private static final String GAME_LIST_URL  = "/learn/app/gameList.do";
	
	//精品礼遇（精品兑换）
	private static final String GOOD_GIFT_EXCHANGE_URL   = "/learn/app/refineGoodsList.do";
	
	//私聊开关
	private static final String PRIVATE_IM_URL   = "/learn/app/addOrUpdateImStatus.do";	
	
	//取游戏地址
	private static final String GAME_URL_URL    = "/learn/app/playWltGame.do";

	/**
	 * Mall, publishing, profile and gold paths; SHAKE_URL gets an extra MD5 requestId parameter
	 * built in the SHAKE_TYPE branch.
	 */
	private static final String GOLD_CHARGEUP_URL = "/learn/app/chargeUp.do";
	private static final String GOODS_DATEIL_URL = "/learn/app/detailGoods.do";
	private static final String MALL_MAIN_BANNER_URL = "/learn/app/mallbannerlist.do";
	private static final String MALL_MAIN_LIST_URL = "/learn/app/getMallColumns.do";
	private static final String MY_PUBLISH_COURSE_URL = "/learn/app/publishCourseList.do";
	private static final String MY_PUBLISH_TOPIC_URL = "/learn/app/clientapi/discuss/publishDiscussList.do";
	private static final String PERSON_INFORMATION_DETAIL_URL = "/learn/app/personDetail.do";
	private static final String SHAKE_URL = "/learn/app/addGold.do";
	private static final String UPDATE_HEADIMG_URL = "/learn/app/personalPhotoUpload.do";

	//登录服务接口
	private static final String NEW_LONIN_URL = "/learn-login/loginZhiNiao.do";
	/**
	 * Paths under /learn-login; the switch branches that use these paths join them to
	 * login_server_host, not server_host.
	 */
	private static final String REGISTER_URL = "/learn-login/accountRegistration.do";
	private static final String RESET_PASSWORD_URL = "/learn-login/passwordReset.do";
	private static final String MODIFY_PASSWORD_URL = "/learn-login/updatePassword.do";
	private static final String MODIFY_PERSONAL_INFORMATION_URL = "/learn-login/modifyPersonalInformation.do";
	private static final String VERFICATION_URL = "/learn-login/getOpt.do";
	private static final String CORPORATION_BIND_URL = "/learn-login/companyBound.do";
	private static final String CHECK_OLDPHONENUM_PASSWORD = "/learn-login/validateMobileAndPassword.do";
	private static final String SIDISEFFECTIVE_URL = "/learn-login/sidIsEffective.do";
	
	/**
	 * Overwritten at the start of every HttpRequest call with the URL-encoded session id from
	 * LoginBusiness, so getSid returns whatever the most recent request stored.
	 */
	private String sid = "SID_PLACEHOLDER" ;
	/**
	 * Same rule as sid; the empty-umid fallback in HttpRequest can later replace this with the
	 * encoded login umid.
	 */
	private String umid = "DEMOUSER01";
	//加个版本号
	private String ver ="";

	/**
	 * Wire names of the common parameters, used both in the request switch and in
	 * HttpRequestforSubmitDiscuss.
	 */
	public final static String UMID = "umId";

	public final static String SID = "sid";
	
	public final static String VERSION_SINGLE = "v";

	public final static String SORT_TYPE = "sortType";

	/**
	 * Private and never reassigned in this class, so COURSE_FILTER_LIST_TYPE always sends type=1.
	 */
	private String course_type="1";

	/**
	 * Static and public, read each time a CLASSIC_SPEC, COURSE_INFO or BANNER request is built, so
	 * a change takes effect on the next such request.
	 */
	public static String lv="0";

	
	public static String class_spec_lv = "0";
	
	private static final int DISSCUSS_TAG_TYPE = 92;
	private static final int HIDE_RANK_TYPE = 93;
	
	/**
	 * Request type that clears the common list and asks for sub-comments ten per page.
	 */
	private static final int MORE_SUBCOMMENT = 1124;
	
	//启动头接口 超时时间(单位ms)
	public final int LAUNCH_HEAD_TIME_OUT = 5*1000;
	
   /**
    * Parameter names for the personal-information requests; in MODIFY_PERSONAL_INFORMATION_TYPE
    * the page number picks which one of the three NEW_* names is sent.
    */
   public static String  SEARCHED_UMID = "searchedUserId";
   public static String  NEW_SIGNA_TURE = "newSignature";
   public static String  NEW_SEX = "newSex";
   public static String  NEW_NICK_NAME = "newNickName";
   private static final String NO = "no";

   /**
    * Default page size for most list requests; some branches take the size from a string slot
    * instead, and others hard-code 5 or 10.
    */
   public static final int NUMER_PER_PAGE = 15;

   /**
    * Fixed category ids: the case-centre and bird-nest branches send them as cateId to
    * CLASSIC_SPEC_URL.
    */
   private static final String CASE_CENTER_CATE_ID = "18";
   private static final String UGC_LIST_CATE_ID = "22";
   
	/**
	 * Request-type codes are switch labels in HttpRequest and are copied back onto each packet
	 * with setReceivePacketType, so listeners use them to tell replies apart; each code in that
	 * switch must be distinct.
	 */
	public  static final int REQUEST_TYPE_LATEST_LIST      = 0x01;	
	private static final String NEST_UCG_URL    = "/learn/app/clientapi/course/ugclist.do";
	
	
	private static final String LOCAL_WEATHER_URL = "/learn/app/localWeather.do";
	

	// ///////////////////////////////////////////////////////////////////////
	// 发送请求CODE
	// ///////////////////////////////////////////////////////////////////////
	
	private static final int REQUEST_TYPE_FAV_LIST   = 0x00;

	private static final int REQUEST_TYPE_NEWS_LIST = 0x02;

	private static final int REQUEST_TYPE_BANNER = 0x03;

	private static final int REQUEST_TYPE_CLASSIC = 0x04;

	private static final int REQUEST_TYPE_CLASSIC_SPEC = 0x05;

	private static final int REQUEST_TYPE_COURSE_INFO = 0x06;

	private static final int REQUEST_TYPE_COMMENTS = 0x07;

	private static final int REQUEST_TYPE_PERSONAL_INFO = 0x08;

	private static final int REQUEST_TYPE_LOVE = 0x09;

	private static final int REQUEST_TYPE_FAV = 0x0A;

	private static final int REQUEST_TYPE_SEARCH_HOT_WORD = 0x0B;

	private static final int REQUEST_TYPE_COMMENTS_TOP = 0x0C;

	private static final int REQUEST_TYPE_LAUNCH_HEAD = 0xD;

	private static final int REQUEST_TYPE_SEARCH = 0x0E;

	private static final int REQUEST_TYPE_NEW_CONTENT = 0x0F;

	private static final int REQUEST_TYPE_FAIL_FEEDBACK = 0x11;
	
	private static final int REQUEST_TYPE_HOT_LIST = 0x12;
	
	private static final int REQUEST_TYPE_COMPANY_LIST = 0x13;
	
	private static final int REQUEST_TYPE_QUERYCOURSES_LIST = 0x14;
	
	private static final int REQUEST_TYPE_LEARNT = 0x15;
	
	private static final int REQUIRED_COURSE_TYPE_LIST = 0x16;
	
	private static final int REQUEST_TYPE_LEARNMAP = 0x17;
	
	private static final int SHORTCUTS_FLAG = 0x18;

	private static final int MESSAGES_TYPE_LIST=25;
	
	private static final int REQUEST_TYPE_PULLMESSAGE = 0x1B;

	private static final int CASE_CENTER_TYPE_LIST = 29;

	private static final int DISCUSS_DATEIL_TYPE = 31;
	private static final int DISCURR_FAV_TYPE = 32;
	private static final int DISCURR_LIKE_TYPE = 33;
	private static final int DISCUSS_COMMENT_TYPE = 34;
	private static final int CANCEL_DISCUSS_TYPE = 35;
	private static final int DISCUSS_COMMNETLIST_TYPE = 36;
	private static final int COMMNET_LIKE_TYPE = 37;
	private static final int REQUEST_TYPE_LOGINOUT = 40;
	private static final int DISCUSS_CLASSIFY_FLAG = 41;
	private static final int DELETE_TPOIC_TYPE = 42;
	private static final int DISCUSS_IMAGE_TYPE = 43;
	private static final int DISCUSS_ADD_TYPE = 44;
	private static final int REQUEST_DISSCUSS_MESSAGELIST = 45;
	private static final int TOPIC_FAVOURITE_TYPE = 50;
	private static final int CANCEL_TOPIC_FAVOURITE_TYPE = 51;
	private static final int SHAKE_TYPE = 52;
	private static final int VERTIFICATION_TYPE = 53;
	private static final int REGISTER_TYPE = 54;
	private static final int NEW_LOGIN_TYPE = 55;
	private static final int RESET_PASSWORD_TYPE = 56;
	private static final int MODIFY_PASSWORD_TYPE = 57;
	private static final int CHANGE_MOBILE_PHONE_TYPE = 58;
	private static final int CORPORATION_BIND_TYPE = 59;
	private static final int MODIFY_PERSONAL_INFORMATION_TYPE = 60;
	private static final int MODIFY_PERSON_INFORMATION_DETAILED_TYPE = 61;
	private static final int CHECK_VERIFY_TYPE = 62;
	private static final int CHECK_OLDPHONENUM_PASSWORD_TYPE = 63;
	private static final int UPDATE_DEFAULT_HEADIMG_TYPE = 64;
	
	private static final int ACTION_NEW_TYPE = 65;
	private static final int ACTION_NEW_COIN_TYPE = 66;
	private static final int DISCUSS_TAG_LIST_TYPE = 200;
 	private static final int GUESS_LIKE_DISCUSS_TAG_LIST_TYPE = 201;
	
	//获取banner请求 
	private static final int REQUEST_TYPE_H5_BANNER = 0x45;
	
	//获取天气请求
	private static final int REQUEST_TYPE_H5_WEATHER = 0x46;
	
	//获取活动请求
	private static final int REQUEST_TYPE_H5_ACTIVE = 0x49;
	
	/**
	 * Hex and decimal codes are mixed: 0x58 is 88, which sits between CATEGORY_LIST (87) and
	 * TAG_LIST (89), so a new code must be checked against both forms; two equal labels in the
	 * switch would not compile.
	 */
	public static final int REQUEST_TYPE_H5_DISCUSS_TOP = 0x58;
	
	public static final int REQUEST_TYPE_H5_HOT_TAG = 0x55;
	
	private static final int REQUEST_TYPE_H5_TVBANNER = 0x50;//tv的banner
	
	/**
	 * 0x52 is 82; this type sends every TV column value as a raw string slot and ignores the page
	 * argument.
	 */
	private static final int REQUESR_TV_COLUMN_TYPE = 0x52; 

	
	private static final int REQUEST_BIRD_NEST_TYPE=75;//驿站列表
	
	/**
	 * For this type the page number is stored in param.callback, so two requests for different
	 * pages get different dedupe keys.
	 */
	private static final int GO_TO_SPECTIFICPAGE_TYPE = 76;

	private static final int SECONDARY_TYPE = 90;
	private static final int CHARTS_TYPE = 91;
	private static final int REQUEST_COURSE_ATTRIBUTE_TYPE = 94;
	private static final int REQUEST_COURSE_FILTER_TYPE = 95;
	private static final int REQUEST_COURSE_LEARN_STATUS_UPLOAD_TYPE = 96;
	private static final int SEARCH_DISCUSS_BY_KEYWORD_TYPE = 100;
	private static final int SEARCH_COURSE_BY_KEYWORD_TYPE = 101;
	private static final int MY_PUBLISH_COURSE_TYPE = 103;
	private static final int MY_PUBLISH_TOPIC_TYPE = 104;
	private static final int PRIVATE_IM_TYPE = 105;
	private static final int GAME_LIST_TYPE = 106;
	private static final int GOOD_GIFT_EXCHANGE_TYPE = 107;
	private static final int EXCHANGE_RECORD_TYPE = 109;
	private static final int REQUEST_COURSE_ESSENCE_TYPE = 111;
	private static final int REQUEST_DIRECTIONAL_EXCHANGE_TYPE = 112;
	private static final int REQUEST_GOLD_CHANGEUP_TYPE = 113;
	private static final int REQUEST_DIRECTIONAL_SECOND_SURFACE_TYPE = 114;
	private static final int COURSE_FILTER_LIST_TYPE = 115;
	
	/**调用了查询公开课筛选列表接口*/
	private static final int REQUEST_PUBLIC_COURSE_FILTER_LIST_TYPE = 116;

	private static final int MALL_MAIN_LIST_TYPE = 202;
	private static final int MALL_MAIN_BANNER_TYPE = 203;
	private static final int REQUEST_TODAY_RECEIVE_COINS_TYPE = 205;
	private static final int REQUEST_GOLD_FOR_NATIVE_TYPE = 206;
	private static final int REQUEST_QUERY_WEATHER_REPORT_TYPE = 207;
	private static final int SEARCH_COURSE_IN_MALL_BY_KEYWORD_TYPE = 329;
	private static final int SEARCH_GOODS_IN_MALL_BY_KEYWORD_TYPE = 330;
	private static final int GOODS_DATEIL_TYPE = 331;
	private static final int REQUEST_TYPE_DISCUSS = 931;
	private static final int REQUEST_TYPE_DISCUSS_LIST = 932;
	private static final int REQUEST_TYPE_DELETE_MASSAGE = 933;
	/**
	 * The only type that doInBackground sends with POST; every other type goes out with GET.
	 */
	private static final int SIDISEFFECTIVE_TYPE = 952;
	private static final int GAME_URL_TYPE = 1505;
	
	/**
	 * These H5 codes are public so web-page bridges can pass them to HttpRequestForH5;
	 * getExceptionBasePacket keeps their callback on the reply packet.
	 */
	public static final int REQUEST_TYPE_H5_DISCUSS_CATEGORY = 83 ;
	
	public static final int REQUEST_TYPE_H5_DISCUSS_CATEGORY_LIST = 87 ;
	
	public static final int REQUEST_TYPE_H5_DISCUSS_TAG_LIST = 89 ;
	
	/**
	 * 0x48 is 72; without a suffix this type defaults to GET_COLUMN_URL.
	 */
	private static final int REQUEST_TYPE_H5_HOME_COLUMNS = 0x48;//首页的接口地址
	
	private static final int REQUEST_TYPE_H5_GOLD = 71;
	
	public static final int REQUEST_TYPE_H5_DISCUSS_FIRST_LIST = 86;
	
	//通用H5
	public static final int REQUEST_TYPE_H5_COMMON = 0x66;
	
	private static final int REQUEST_TYPE_H5_DISCUSS_INDEX = 67;

	private static final int REQUEST_TYPE_H5_DISCUSS_LIST = 68;
	
	private static final int REQUEST_TYPE_H5_DISCUSS = 74;
	
	private static final int REQUEST_TYPE_H5_TVCOLUMNS = 81;

	/**
	 * Address for GUESS_LIKE_DISCUSS_TAG_LIST_TYPE, which sends hotTagId where the plain tag list
	 * sends tagId.
	 */
	private static final String GUESS_LIKE_DISCUSS_TAG_LIST_URL = "/learn/app/discussListForHotTag.do";
	
	private static final String DISCUSS_TAGS_URL = "/learn/app/clientapi/discuss/getTagsForClient.do";

	//TV取栏目
	private static final String TV_COLUMN_URL = "/learn/app/getTVColumn";
	private static final String TV_BANNER_URL = "/learn/app/TVBannerList.do";
	private static final String TV_COLUMN_LIST_URL = "/learn/app/getTVColumnDetailsList.do";

	/**
	 * Address for GO_TO_SPECTIFICPAGE_TYPE, which sends the page id taken from the first string
	 * slot.
	 */
	private static final String GO_TO_SPECTIFICPAGE = "/learn/app/gotoSpecificPage.do";
	
		//手机号码修改
	private static final String CHANGE_MOBILE_PHONENUM_URL="/learn-login/mobilePhoneUpdate.do";
	
	/**
	 * Course status, filter, ranking and login-check paths used by the lower branches of the
	 * request switch.
	 */
	private static final String ISLEANRNT_URL    = "/learn/app/clientapi/course/isLearntArr.do";
	private static final String PUBLIC_COURSE_FILTER_URL    = "/learn/app/clientapi/course/openCourseList.do";	
	private static final String CHARTS_URL    = "/learn/app/rank.do";
	private static final String HIDE_RANK_URL   = "/learn/app/updateRank.do";
	
	//带属性的二级Category
	private static final String COURSE_ATTRIBUTE_URL    = "/learn/app/clientapi/course/courseAttributeList.do";
	private static final String COURSE_FILTER_LIST_URL = "/learn/app/attributeArrayList.do";
	
	private static final String COURSE_FILTER_URL    = "/learn/app/clientapi/course/courseFilterList.do";
	
	//课程上报
	private static final String COURSE_LEARN_STATUS_UPLOAD= "/learn/app/clientapi/course/uploadCourseLearnStatus.do";
	private static final String COURSE_ESSENCE_URL     = "/learn/app/refineCourseList.do";
	private static final String CHECK_VERIFY_URL    = "/learn-login/checkOpt.do";

	// 请求参数名
	public final String CUR_PAGE = "curPage";
	/**
	 * Parameter-name constants; most switch branches write the names as string literals and only
	 * IS_CASE, OS_NUM and the four *_TYPE_ID fields are read, so editing the others does not
	 * change what is sent.
	 */
	public final String NUM_PER_PAGE = "numPerPage";
	public final String IS_LATEST_VERSION = "is_latest_version";
	public final String MINPRICE = "minPrice";
	public final String MAXPRICE = "maxPrice";
	public final String ISMALL = "isMall";
	public final String COURSE_ID = "courseId";
	public final String CLASS_ID = "courseWareId";
	public final String CATEID = "cateId";
	public final String LV = "lv";
	public final String ID = "id";
	public final String LOVE_TYPE = "likeType";
	public final String IS_FAV = "isFav";
	public final String LAST_VISIT_TIME = "lv";
	public final String LAST_MESSAGE_TIME = "messageLv";
	public final String OS = "os";
	public final String TYPE = "type";
	public final String IMAGE_SIZE = "imageSize";
	public final String SEARCH_WORD = "searchWord";
	public final String SUGGESTION = "suggestion";
	public final String PHONENUMB = "phoneNum";
	public final String CLIENTVERSION = "clientVersion";
	public final String SYSTEM = "system";
	public final String NETENVIRONMENT = "netEnvironment";
	public final String PHONEMODEL = "phoneModel";
	public final String FLAG = "flag";
	public final String COURSEWAREID_ARR = "coursewareIdArr";
	public final String COURSEID_ARR = "courseIdArr";
	public final String COURSE_TYPE = "courseType";
	public final String IS_COMPLETED = "isCompleted";
	public final String MESSAGEID = "messageId";
	public final String DEVICEID = "deviceId";
	public final String COMPANYID = "companyId";
	/**
	 * A value rather than a name: it is sent as "os" with discussion comments and as "strOs" with
	 * the session check.
	 */
	public final String OS_NUM = "33";
	public final String IS_CASE = "cwProp";
	public final String DISCUSS_ID = "discussId";
	public final String GOODS_ID = "goodsId";
	public final String LASTCOMMENT_ID = "lastCommentId";
	public final String LIKE_TYPE = "likeType";
	public final String COMMENT_CONTENT = "commentContent";
	public final String MESSAGE_TYPE = "messageType";
	public final String KEY = "key";
	public final String GOLD_NUM = "goldNum";
	/**
	 * Names the digest parameter of the shake request; the SHAKE_TYPE branch writes the literal
	 * "requestId".
	 */
	public final String MD5_STRING = "requestId";
	public final String PHOME_NUMBER = "mobilePhone";
	public final String VERTIFICATION_REQUEST_TYPE = "requestType";
	public final String QUERY_TIME = "queryTime";
	public final String PHONE_NUMBER = "phoneNum";
	public final String PASSWORD = "password";
	public final String DEVICE_ID = "deviceId";
	public final String OTP = "otp";
	public final String VERSION = "strVer";
	public final String OPERATING_SYSTEM = "strOs";
	public final String OLD_MOBILE_PHONE = "oldMobilePhone";
	public final String OLD_PASSWORD = "oldPassword";
	public final String NEW_PASSWORD = "newPassword";
	public final String NEW_MOBILE_PHONE = "newMobilePhone";
	public final String USER_NAME = "userName";
	public final String PASSWORD1 = "passWord";
	public final String PHONE_NUMBER_SHORT = "phoneNum";
	public final String MOBILEPHONE = "mobilePhone";
	public final String DEFAULTAVATAR = "defaultavatar";
	private final String CHANNEL_ID = "channelId";
	public final String DISCUSS_NAME = "discussName";
	public final String DISCUSS_CLASSIFYID = "classifyId";
	public final String DISCUSS_CONTENT = "discussContent";
	public final String DISCUSS_IMAGE = "discussImage";
	public final String SPID = "spId";
	public final String TVCOLUMNID = "TVColumnId";
	public final String CHANNERLID = "channelId";
	public final String YEAR = "year";
	public final String MONTH = "month";
	public final String FIRST_TYPE_ID = "firstTypeId";
	public final String SECOND_TYPE_ID = "secondTypeId";
	public final String THREE_TYPE_ID = "threeTypeId";
	public final String FOUR_TYPE_ID = "fourTypeId";
	public final String FIRST_ARRAY_TYPE_ID = "ArrTypeId1";
	public final String SECOND_ARRAY_TYPE_ID = "ArrTypeId2";
	public final String THREE_ARRAY_TYPE_ID = "ArrTypeId3";
	public final String FOUR_ARRAY_TYPE_ID = "ArrTypeId4";
	public final String DISCUSS_TAG = "disscussTags";
	public final String STATUS = "status";
	public final String USER_JID = "userJID";
	public final String TAG_ID = "tagId";
	public final String HOT_TAG_ID = "hotTagId";
	public final String ORD_TYPE = "ordType";
	public final String GOODSID = "goodsId";
	public final String GOODS_TYPE = "goodsType";
	public final String LABEL_PROVINCE_NAME = "provinceName";
	public final String ABEL_CITY_NAME = "cityName";

	/**
	 * Set by getInstance on its first call; the executor is created at the same moment, so other
	 * code should go through getInstance rather than use this field or the constructor.
	 */
	public static HttpController controller;
	protected static final String TAG = "HttpController";
	/**
	 * Static five-thread pool created only inside getInstance on API 11 and up; on older releases
	 * it stays null and tasks use AsyncTask.execute instead.
	 */
	private static Executor executor;
	/**
	 * Used as a concurrent set of listeners: every value is true, and the key set is what
	 * onPostExecute walks.
	 */
	public ConcurrentHashMap<HttpListener, Boolean> HttpListenerMaps = new ConcurrentHashMap<HttpController.HttpListener, Boolean>();
	/**
	 * Running tasks keyed by the MD5 of the request URL, query parameters and callback.
	 */
	public ConcurrentHashMap<String,httpRequestAsyncTask> requestTaskMap = new ConcurrentHashMap<String,httpRequestAsyncTask>();
	
	/**
	 * A live key-set view of HttpListenerMaps, so adds and removes show up here at once; iteration
	 * over a ConcurrentHashMap is weakly consistent, so a listener that removes itself inside
	 * onHttpFinish does not break the dispatch loop.
	 */
	Set<HttpListener> listenerSet = HttpListenerMaps.keySet();

	/**
	 * The log prints the parameter-name constants "sid" and "umId", not the session values. Each
	 * call reloads both static hosts from config, so a later instance overwrites them for all
	 * requests.
	 */
	public HttpController() {
		ZNLog.d(TAG, "sid:" + SID + " UMID:" + UMID);
		server_host = PAConfig_ZhiNiao.getConfig("SERVER_HOST");
		login_server_host = PAConfig_ZhiNiao.getConfig("SERVER_HOST_LOGIN");
	}

	/**
	 * Carries one request from HttpRequest into the AsyncTask; type is copied onto the reply
	 * packet, and callback only reaches the packet for the H5 types.
	 */
	public class httpRequestParam {

		public int type;
		public String callback;

		/**
		 * Full URL, host plus path; it stays null when a switch branch sets no address.
		 */
		public String request;
		/**
		 * Query pairs in insertion order; the order also feeds the dedupe key, because the key
		 * hashes this list's string form.
		 */
		public List<NameValuePair> valuePairList;
	}

	/**
	 * Lazily creates the singleton and, on API 11 and up, the shared pool of five named threads;
	 * any tasks beyond five wait in the pool's queue.
	 */
	public static HttpController getInstance() {
		if (null == controller) {

			//申请线程池
			ThreadFactory threadFactory = new ThreadFactory() {
				// Numbers the pool threads HttpController-1, HttpController-2 and so on, in the
				// order the pool creates them.
				private final AtomicInteger mCount = new AtomicInteger(1);

				public Thread newThread(Runnable r) {
					return new Thread(r, "HttpController-" + mCount.getAndIncrement());
				}
			};

			controller = new HttpController();
			// AsyncTask.executeOnExecutor exists only from HONEYCOMB on; the same version check
			// picks the execute path when a request is sent.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				executor = Executors.newFixedThreadPool(5,threadFactory);	//最大为5个
			}
			
			
		}

		return controller;
	}
	
	/**
	 * Looks the listener up by identity; if it is already there it is removed and put back with
	 * true, so registering twice still leaves one entry and one onHttpFinish call per result.
	 */
	public  void addHttpListener(HttpListener listener)
	{
		Iterator iterator = listenerSet.iterator();
		while(iterator.hasNext())
		{
			HttpListener httpListener = (HttpListener)iterator.next();
			if (listener ==httpListener)
			{
				ZNLog.d(TAG, "已经存在此listener");
				HttpListenerMaps.remove(httpListener);
				HttpListenerMaps.put(listener, true);
				return;
			}
		}
		ZNLog.d(TAG, "第一次添加此listenser"+listener);
		HttpListenerMaps.put(listener, true);
	}
	
	/**
	 * Removes a listener by identity; an unknown listener is a no-op and the early return handles
	 * null, which a ConcurrentHashMap key can never be.
	 */
	public void removeHttpListener(HttpListener listener)
	{
		
		if (null == listener){
			ZNLog.d(TAG, "remove listener failed,for listener is null");
			return;
		}

		Iterator  iterator = listenerSet.iterator();
		while(iterator.hasNext())
		{
			HttpListener httpListener = (HttpListener)iterator.next();
			if (listener == httpListener){
				ZNLog.d(TAG, "成功删除listener"+listener);
				HttpListenerMaps.remove(httpListener);
				return ;
			}
		}
	}


	// ///////////////////////////////////////////////////////////////////////
	// 异步请求结果处理
	// ///////////////////////////////////////////////////////////////////////
	
	public BaseReceivePacket getErrorCodePacket(httpRequestParam param,
			String msg, int code) {
		// Turns a code into a packet: for the JSON and no-network codes a fixed text replaces msg,
		// and any other code keeps msg. Every call logs at error level, including the success path
		// that doInBackground sends through here. Example: code -102 gives message "JSON解析错误" and
		// packet code "-102".
		BaseReceivePacket packet = new BaseReceivePacket();
		String message = msg;
		switch (code) {
		case CODE_ERR_JSON:
			message = "JSON解析错误";
			break;
		case CODE_ERR_NO_NETWORK:
			message = "无网络连接";
			break;
		default:
			break;
		}
		packet.setCallback(param.callback);
		ZNLog.e(TAG, message);
		// The packet returned is the one built by getExceptionBasePacket, so its callback follows
		// the H5-only rule there.
		packet = getExceptionBasePacket(param, message,
				String.valueOf(code));
		return packet;
	}
	
	/**
	 * 统一接收错误信息显示
	 * @param msg
	 */
	public void handleErrorMessage(final int code, final String msg) {
		// Posts to the main looper, so the toast runs on the UI thread even when called from a
		// worker. From onPostExecute the post also puts the toast after the listener loop that is
		// already running.
		Handler handlerLicenseError = new Handler(ZNApplication.getZNContext()
				.getMainLooper());
		handlerLicenseError.post(new Runnable() {
			@Override
			public void run() {
				// Any code not listed, such as -10 or a server-specific code, falls through with
				// no toast.
				switch (code) {
				case CODE_OK:
					break;
				case CODE_ERR_EMPTY:
					break;
				case CODE_ERR_SERVER:
					ToastN.show(ZNApplication.getZNContext(), ZNApplication.getZNContext()
							.getResources().getString(R.string.network_sever),
							Toast.LENGTH_SHORT);
					break;
				// Shows the server message as is; onPostExecute passes "" when the packet has
				// none, which gives an empty toast.
				case CODE_ARES_ERROR:
					ToastN.show(CommonUtil.getContext(), msg, Toast.LENGTH_SHORT);
					break;
				case CODE_ERR_JSON:
					ToastN.show(ZNApplication.getZNContext(), ZNApplication.getZNContext()
							.getResources().getString(R.string.network_json),
							Toast.LENGTH_SHORT);
					break;
				case CODE_ERR_NO_NETWORK:
					ToastN.show(ZNApplication.getZNContext(), ZNApplication.getZNContext()
							.getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
					break;
				// A kicked-out session is only logged here; any further handling is left to
				// listeners that read the code.
				case CODE_ERR_KICKED:
					ZNLog.d(TAG, "LIPHTTP请求正在退出！！！！！");
					break;
				}
			}
		});
	}
	
	/**
	 * Fills the message, request type and code string; for the H5 types in the switch it also
	 * copies the JS callback name, so the web page can route the reply.
	 */
	public BaseReceivePacket getExceptionBasePacket(httpRequestParam param,String msg,String code){
		
		BaseReceivePacket packet = new BaseReceivePacket();
		packet.setMessage(msg);
		packet.setReceivePacketType(param.type);
		packet.setCode(code);
		
		// H5请求需要保留回调
		switch (param.type) {
		case REQUEST_TYPE_H5_ACTIVE:
		case REQUEST_TYPE_H5_BANNER:
		case REQUEST_TYPE_H5_DISCUSS_INDEX:
		case REQUEST_TYPE_H5_DISCUSS_LIST:
		case REQUEST_TYPE_H5_GOLD:
		case REQUEST_TYPE_H5_HOME_COLUMNS:
		case REQUEST_TYPE_H5_WEATHER:
		case REQUEST_TYPE_H5_COMMON:
		case REQUEST_TYPE_H5_DISCUSS_CATEGORY:
		case REQUEST_TYPE_H5_DISCUSS_CATEGORY_LIST:
		case REQUEST_TYPE_H5_DISCUSS_FIRST_LIST:
		case REQUEST_TYPE_H5_DISCUSS_TAG_LIST:
		case REQUEST_TYPE_H5_DISCUSS_TOP:
		case REQUEST_TYPE_H5_HOT_TAG:
		case REQUEST_TYPE_H5_TVBANNER:
		case REQUEST_TYPE_H5_TVCOLUMNS:
			packet.setCallback(param.callback);
			break;

		default:
			break;
		}
		
		return packet;
		
	}

	//查询得到我当期的sid
	public String getSid(){
		
		
		// Returns the URL-encoded value stored by the last HttpRequest call, not the raw
		// LoginBusiness sid.
		return sid;
	}
	
	public String getUmid(){
		
		// Like getSid, this may hold the encoded login umid if the session umid was empty at the
		// last request.
		return umid;
		
	}
	
	public void HttpRequest(int type) {
		// Page 1 with no id, so every string slot and the callback are null.
		HttpRequest(type, 1, 0, null);
	}

	
	public void HttpRequest(int type, int page, int id,String callback) {
		// An id of 0 means no id, and the callback is dropped too. Otherwise the id becomes
		// HttpParams1 and the callback goes into the HttpParams2 slot, not the callback slot: id
		// 42 with "cb" sends HttpParams1="42" and HttpParams2="cb".
		if (0 == id) {
			HttpRequest(type, page, null, null, null,null,null, null, null, null);
		} else {
			HttpRequest(type, page, String.valueOf(id), callback, null,null,null, null, null, null);
		}
	}

	public void HttpRequest(int type, String HttpParams1, String greatCateId,
			String cateId,String callback,
			String HttpParams2, String HttpParams4, String ordType) {
		// With no greatCateId only HttpParams1 and ordType are passed, and cateId, callback,
		// HttpParams2 and HttpParams4 are dropped. Page is always 0.
		if(null==greatCateId){
			HttpRequest(type, 0, HttpParams1, null,null,null, null, null, ordType, null);
		}else{
			// Slots shift by one: greatCateId goes to HttpParams2, cateId to the callback slot,
			// callback to HttpParams3, HttpParams2 to HttpParams4, HttpParams4 to HttpParams5 and
			// ordType to HttpParams6. For REQUEST_COURSE_FILTER_TYPE this makes cateId the
			// threeTypeId.
			HttpRequest(type, 0, HttpParams1, greatCateId, cateId,callback,HttpParams2, HttpParams4, ordType, null);

		}
	}

	//添加讨论组
	public AddDiscussReceivePacket HttpRequestforSubmitDiscuss(
			String classifyId, String discussName, String discussContent,
			String discussImage, String disscussTags) {
		// Blocking POST on the calling thread, outside the task map and listeners, so it must not
		// run on Android's main thread. It returns null when the reply is null, on any caught
		// exception and when parsing throws, and the parsed packet otherwise.
		AddDiscussReceivePacket packet = null;
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Uses the raw LoginBusiness values rather than the URL-encoded fields, and the values go
		// in a POST body without manual encoding, unlike the GET-based DISCUSS_ADD_TYPE branch.
		list.add(new BasicNameValuePair(UMID, LoginBusiness.getInstance()
				.getUmid()));
		list.add(new BasicNameValuePair(SID, LoginBusiness.getInstance()
				.getSid()));
		// The same fixed ver that DISCUSS_ADD_TYPE sends, not the system version code that
		// HttpRequest uses.
		list.add(new BasicNameValuePair("ver", "230"));
		list.add(new BasicNameValuePair("classifyId", classifyId));
		list.add(new BasicNameValuePair("discussName", discussName));
		list.add(new BasicNameValuePair("discussContent", discussContent));
		list.add(new BasicNameValuePair("discussImage", discussImage));
		list.add(new BasicNameValuePair("disscussTags", disscussTags));
		String url = server_host + DISCUSS_ADD;
		try {
			// ClientProtocolException is caught before IOException because it is a subclass of it;
			// in the reverse order the code would not compile.
			JSONObject obj = HttpUtils.requestPost(url, list);
			if(obj==null){
				ZNLog.e(TAG, "HttpRequestforSubmitDiscuss null ");
				return null;
			}
			try {
				// A parse failure is only logged, so packet stays null and the method returns
				// null.
				packet = JsonAnalyze.parseAddDiscuss(obj);
			} catch (JSONException e) {
				ZNLog.printStacktrace(e);
			}
		} catch (HttpUtils.NoNetworkException e) {
			ZNLog.printStacktrace(e);
			Log.e(TAG, "NoNetworkException.");
		} catch (ClientProtocolException e) {
			ZNLog.printStacktrace(e);
			Log.e(TAG, "ClientProtocolException.");
		} catch (JSONException e) {
			ZNLog.printStacktrace(e);
			Log.e(TAG, "JSONException.");
		} catch (IOException e) {
			ZNLog.printStacktrace(e);
			Log.e(TAG, "IOException.");
		}

		return packet;
	}
	/**
	 * H5页的 Http请求
	 *
	 */
	public void HttpRequestForH5(int type,String suffix,String jsonData,String callbackFun){
		
		// The suffix goes into HttpParams1 and callbackFun into the callback slot; a null suffix
		// makes the H5 branch use its default path and leaves the callback unset.
		HttpRequest(type, 0, suffix, jsonData, callbackFun,null,null, null, null, null);
		
	}
	
	

	//http request for  other About   
	public void HttpRequest(int type, int page, String HttpParams1,
			String HttpParams2,String callback,String HttpParams3, String HttpParams4, String HttpParams5,
			String HttpParams6, String HttpParams7) {

		// Central builder: the meaning of page, the seven string slots and the callback slot
		// depends on type, and the callback slot often carries an ordinary value. It returns at
		// once; the reply reaches every HttpListener later on the main thread. It should be called
		// from the UI thread, as AsyncTask requires on older releases.
		ZNLog.d(TAG, "Http request type:" + type);

		
		
		// A fresh param and list are made per call, so requests never share a value list.
		httpRequestParam param = new httpRequestParam();
		List<NameValuePair> valueList = new ArrayList<NameValuePair>();
		
		try {
			// These writes to shared instance fields happen on every call; a null from
			// LoginBusiness makes URLEncoder.encode throw NullPointerException, which this try
			// does not catch.
			sid = URLEncoder.encode(LoginBusiness.getInstance().getSid(),"UTF-8");
			umid = URLEncoder.encode(LoginBusiness.getInstance().getUmid(),"UTF-8");
			// ver is the integer version code as a decimal string, and it is reused by the
			// branches that rebuild the list.
			ver =String.valueOf(CommonUtil.getSystemVersionCode());//将版本号换成长整形带入到服务器。

			valueList.clear();//防止参数重复
			valueList.add(new BasicNameValuePair(SID, sid));
			valueList.add(new BasicNameValuePair(UMID, umid));
			valueList.add(new BasicNameValuePair("ver", ver));
		
			
			// umid was already added to the list above, so this reassignment only reaches branches
			// that clear the list and re-add umid later. For example, if the umid is empty,
			// REQUEST_PUBLIC_COURSE_FILTER_LIST_TYPE sends the login umid.
			String loginUmid = LoginBusiness.getInstance().getLoginUmid();
			if (StringUtils.isEmpty(umid) && !TextUtils.isEmpty(loginUmid)){
				umid = URLEncoder.encode(loginUmid,"UTF-8");
				
			}
			
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so in practice this path is not
			// reached; if it were, the list would keep only the pairs added before the failure.
			ZNLog.printStacktrace(e);
			Log.e(TAG, e.getMessage());
		}


		// After this switch, param.request holds the full URL and valueList holds the common pairs
		// plus any type-specific ones. Branches that call clear() drop the common three and re-add
		// only what they need.
		switch (type) {

		case REQUEST_TYPE_FAV_LIST:
			// Paging pair: the page number goes in curPage, with the fixed size of 15.
			param.request = server_host + FAV_LIST_URL;

			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));

			break;
			
		case REQUEST_TYPE_LATEST_LIST:
			param.request = server_host + LATEST_LIST_URL;
			
			valueList.add(new BasicNameValuePair("curPage",String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			
			break;
		case REQUEST_TYPE_NEW_CONTENT:
			break;

		case REQUEST_TYPE_NEWS_LIST:
			break;

		case REQUEST_TYPE_CLASSIC:
			break;

		case REQUEST_TYPE_CLASSIC_SPEC:
			// The category id comes from HttpParams1, and the static lv is sent along with it.
			param.request = server_host + CLASSIC_SPEC_URL;
			
			valueList.add(new BasicNameValuePair("cateId", HttpParams1));
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			valueList.add(new BasicNameValuePair("lv", lv));

			break;

		case REQUEST_TYPE_COURSE_INFO:

			// The first slot is the courseId and the second is the courseWareId.
			param.request = server_host + COURSE_INFO_URL;
			valueList.add(new BasicNameValuePair("courseId", HttpParams1));
			valueList.add(new BasicNameValuePair("courseWareId", HttpParams2));
			valueList.add(new BasicNameValuePair("lv", lv));

			break;

		case REQUEST_TYPE_COMMENTS:
			break;
			
		// H5请求：有后缀则直接拼接，否则使用默认地址
		case REQUEST_TYPE_H5_COMMON:
		case REQUEST_TYPE_H5_DISCUSS_INDEX:
		case REQUEST_TYPE_H5_DISCUSS_LIST:
		case REQUEST_TYPE_H5_DISCUSS_CATEGORY:
		case REQUEST_TYPE_H5_DISCUSS_CATEGORY_LIST:
		case REQUEST_TYPE_H5_DISCUSS_FIRST_LIST:
		case REQUEST_TYPE_H5_DISCUSS_TAG_LIST:
		case REQUEST_TYPE_H5_DISCUSS_TOP:
		case REQUEST_TYPE_H5_HOT_TAG:
		case REQUEST_TYPE_H5_BANNER:
		case REQUEST_TYPE_H5_WEATHER:
		case REQUEST_TYPE_H5_GOLD:
		case REQUEST_TYPE_H5_ACTIVE:
		case REQUEST_TYPE_H5_HOME_COLUMNS:
		case REQUEST_TYPE_H5_TVBANNER:
		case REQUEST_TYPE_H5_TVCOLUMNS:
			// With a suffix the URL is server_host plus that suffix and the JS callback is kept;
			// example: suffix "/learn/app/x.do" gives server_host + "/learn/app/x.do". Without
			// one, param.callback stays null.
			if (HttpParams1 != null) {
				param.request = server_host + HttpParams1;
				param.callback = callback;
			} else {
				// Default addresses exist only for the types listed here; for example, H5_BANNER
				// with no suffix goes to NEW_BANNER_LIST_URL.
				switch (type) {
				case REQUEST_TYPE_H5_DISCUSS_CATEGORY:
					param.request = server_host + DISCUSS_CATEGORY_URL;
					break;
				case REQUEST_TYPE_H5_BANNER:
					param.request = server_host + NEW_BANNER_LIST_URL;
					break;
				case REQUEST_TYPE_H5_WEATHER:
					param.request = server_host + LOCAL_WEATHER_URL;
					break;
				case REQUEST_TYPE_H5_GOLD:
					param.request = server_host + GET_GOLD_URL;
					break;
				case REQUEST_TYPE_H5_HOME_COLUMNS:
					param.request = server_host + GET_COLUMN_URL;
					break;
				case REQUEST_TYPE_H5_ACTIVE:
					param.request = server_host + ACTIVE_URL;
					break;
				case REQUEST_TYPE_H5_TVBANNER:
					param.request = server_host + TV_BANNER_URL;
					break;
				case REQUEST_TYPE_H5_TVCOLUMNS:
					param.request = server_host + TV_COLUMN_URL;
					break;
				default:
					break;
				}
			}
			break;
					
		case SECONDARY_TYPE:
			// spId comes from HttpParams1 and is sent as given, without encoding.
			param.request = server_host + SECONDARY_URL;
			valueList.add(new BasicNameValuePair("spId", HttpParams1));
			break;
					
		case REQUEST_TYPE_LEARNT:
			param.request = server_host + ISLEANRNT_URL;

			valueList.add(new BasicNameValuePair("coursewareIdArr", HttpParams1));
			// String.valueOf of a null String gives the text "null", so a missing course id array
			// or "no" value is sent as "null".
			valueList.add(new BasicNameValuePair("courseIdArr", String.valueOf(HttpParams2)));
			valueList.add(new BasicNameValuePair("no", String.valueOf(callback)));

			break;
			

			//闯关清单一级页面
		case REQUIRED_COURSE_TYPE_LIST:
			// courseType comes from HttpParams2 and isCompleted from the callback slot, where a
			// null again becomes "null"; messageId is added only when HttpParams3 is non-empty.
			param.request = server_host + REQUIRED_COURSE_UTL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			valueList.add(new BasicNameValuePair("courseType", HttpParams2));
			valueList.add(new BasicNameValuePair("isCompleted", String.valueOf(callback)));
			
			
			if(HttpParams3 != null && !HttpParams3.equalsIgnoreCase(""))
			valueList.add(new BasicNameValuePair("messageId", HttpParams3));

			break;
			
//地图
		case REQUEST_TYPE_LEARNMAP:
			param.request = server_host + LEARNMAP_URL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			// The page size comes from HttpParams1 instead of NUMER_PER_PAGE.
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(HttpParams1)));
			valueList.add(new BasicNameValuePair("courseType", HttpParams2));
			valueList.add(new BasicNameValuePair("isCompleted", String.valueOf(callback)));
			
			
			if(HttpParams3 != null && !HttpParams3.equalsIgnoreCase(""))
				valueList.add(new BasicNameValuePair("messageId", HttpParams3));

			break;
			
			
			
			
	//公开课筛选
			case REQUEST_PUBLIC_COURSE_FILTER_LIST_TYPE:
				
				// The list is rebuilt without ver; umid here may be the encoded login umid chosen
				// earlier. ArrTypeId1 to ArrTypeId4 come from HttpParams1, HttpParams2, callback
				// and HttpParams3, and each is added only when non-empty.
				param.request = server_host + PUBLIC_COURSE_FILTER_URL;
				
				valueList.clear();

				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair(SORT_TYPE, HttpParams4));
				valueList.add(new BasicNameValuePair("curPage", String
						.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String
						.valueOf(NUMER_PER_PAGE)));

				if (!TextUtils.isEmpty(HttpParams1)) {
					valueList.add(new BasicNameValuePair("ArrTypeId1",
							HttpParams1));
				}

				if (!TextUtils.isEmpty(HttpParams2)) {
					valueList.add(new BasicNameValuePair("ArrTypeId2",
							HttpParams2));
				}

				if (!TextUtils.isEmpty(callback)) {
					valueList.add(new BasicNameValuePair("ArrTypeId3",
							callback));
				}

				if (!TextUtils.isEmpty(HttpParams3)) {
					valueList.add(new BasicNameValuePair("ArrTypeId4",
							HttpParams3));
				}

				break;
				

			case SHORTCUTS_FLAG:
				// Sends only the common sid, umId and ver pairs.
				param.request = server_host + SHORTCUTS_URL;
				
				break;

	//搜索
		case REQUEST_TYPE_SEARCH:
			// The word is URL-encoded before it goes into the pair; a null HttpParams1 makes
			// URLEncoder throw NullPointerException, which this catch does not cover.
			try {
				param.request = server_host + SEARCH_COURSE_BY_KEYWORD_URL;
				valueList.add(new BasicNameValuePair("searchWord", URLEncoder.encode(
						HttpParams1, "UTF-8")));
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			} catch (UnsupportedEncodingException e1) {
				Log.e(TAG, e1.getMessage());
				ZNLog.printStacktrace(e1);
			}
			break;

		case SEARCH_DISCUSS_BY_KEYWORD_TYPE:
			try {
				param.request = server_host + SEARCH_DISCUSS_BY_KEYWORD_URL;
				valueList.add(new BasicNameValuePair("searchWord", URLEncoder.encode(
						HttpParams1, "UTF-8")));
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			} catch (UnsupportedEncodingException e1) {
				Log.e(TAG, e1.getMessage());
				ZNLog.printStacktrace(e1);
			}
			break;

		case SEARCH_COURSE_BY_KEYWORD_TYPE:
			try {
				param.request = server_host + SEARCH_COURSE_BY_KEYWORD_URL;
				valueList.add(new BasicNameValuePair("searchWord", URLEncoder.encode(
						HttpParams1, "UTF-8")));
				// Only the exact string "true" selects the fixed courseArea; anything else, null
				// included, sends courseSource from the callback slot.
				if ("true".equals(HttpParams2)) {
					valueList.add(new BasicNameValuePair("courseArea", "ALZX"));
				} else {
					valueList.add(new BasicNameValuePair("courseSource", callback));
				}
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				valueList.add(new BasicNameValuePair("is_latest_version", "Y"));
			} catch (UnsupportedEncodingException e1) {
				Log.e(TAG, e1.getMessage());
				ZNLog.printStacktrace(e1);
			}
			break;

		case REQUEST_TYPE_SEARCH_HOT_WORD:
			param.request = server_host + SEARCH_HOT_URL;
			break;

		case REQUEST_TYPE_COMMENTS_TOP:
			// The page argument is reused as the "type" value here.
			param.request = server_host + COMMENTS_TOP_URL;
			valueList.add(new BasicNameValuePair("courseId", HttpParams1));
			valueList.add(new BasicNameValuePair("type", String.valueOf(page)));

			break;

		case REQUEST_TYPE_LOVE:
			// page is reused as likeType, so page 1 sends likeType=1.
			param.request = server_host + LOVE_URL;
			valueList.add(new BasicNameValuePair("id", HttpParams1));
			valueList.add(new BasicNameValuePair("likeType", String.valueOf(page)));

			break;

		case REQUEST_TYPE_FAV:
			// page is reused as isFav; for example, page 0 sends isFav=0.
			param.request = server_host + FAV_URL;
			valueList.add(new BasicNameValuePair("isFav", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("courseId", HttpParams1));

			break;

		case REQUEST_TYPE_PERSONAL_INFO:
			break;
			
		case REQUESR_TV_COLUMN_TYPE:
			
			// curPage and numPerPage are string slots here, so the caller supplies both as text.
			param.request = server_host + TV_COLUMN_LIST_URL;
			valueList.add(new BasicNameValuePair("curPage", HttpParams1));
			valueList.add(new BasicNameValuePair("numPerPage", HttpParams2));
			valueList.add(new BasicNameValuePair("TVColumnId", callback));
			valueList.add(new BasicNameValuePair("channelId", HttpParams3));
			valueList.add(new BasicNameValuePair("year", HttpParams4));
			valueList.add(new BasicNameValuePair("month", HttpParams5));


			
			break;

		case REQUEST_TYPE_LAUNCH_HEAD:
			param.request = server_host + LAUNCH_HEADER_URL;
			// Clears the common pairs, so the launch-header request carries no sid or umId, only
			// ver, imageSize and companyId.
			valueList.clear();
			valueList.add(new BasicNameValuePair("ver", String.valueOf(ver)));
			valueList.add(new BasicNameValuePair("imageSize", HttpParams1));
			// A null company id is sent as an empty value rather than the text "null".
			valueList.add(new BasicNameValuePair("companyId",HttpParams2==null?"":HttpParams2));

			break;

			
		case REQUEST_TYPE_COMPANY_LIST:
			param.request = server_host + COMPANY_URL;
			
			break;
			
			
			case REQUEST_TYPE_FAIL_FEEDBACK:

				param.request = server_host+ ERRORFEEDBACK_URL;
				try {
					// suggestion and phoneModel are URL-encoded, so both must be non-null; the
					// other fields are sent raw, and suggestModule comes from HttpParams6.
					valueList.add(new BasicNameValuePair("suggestion", URLEncoder.encode(HttpParams1, "UTF-8")));
					valueList.add(new BasicNameValuePair("phoneNum", HttpParams2));
					valueList.add(new BasicNameValuePair("clientVersion", callback));
					valueList.add(new BasicNameValuePair("system", HttpParams3));
					valueList.add(new BasicNameValuePair("netEnvironment", HttpParams4));
					valueList.add(new BasicNameValuePair("phoneModel", URLEncoder.encode(HttpParams5,"UTF-8")));
					valueList.add(new BasicNameValuePair("suggestModule", HttpParams6));
				} catch (UnsupportedEncodingException e) {
					ZNLog.printStacktrace(e);
				}

				break;
			
		//消息
		case REQUEST_TYPE_PULLMESSAGE:
			// Uses the MESSAGE_HOST config value, read on every call, instead of server_host;
			// onPostExecute also skips the error toast for this type.
			param.request = PAConfig_ZhiNiao.getConfig("MESSAGE_HOST") +  PULLMESSAGE_URL;
			valueList.add(new BasicNameValuePair("deviceId", HttpParams2));
			
			break;

			//驿站
		case REQUEST_BIRD_NEST_TYPE:
			// This reuses CLASSIC_SPEC_URL with a fixed cateId.
			param.request = server_host + CLASSIC_SPEC_URL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			valueList.add(new BasicNameValuePair("cateId", UGC_LIST_CATE_ID));

			break;

		case GO_TO_SPECTIFICPAGE_TYPE:
			param.request = server_host + GO_TO_SPECTIFICPAGE;
			valueList.add(new BasicNameValuePair("pageId", HttpParams1));

			// Only the dedupe key sees this value, because getExceptionBasePacket copies callbacks
			// onto packets only for H5 types.
			param.callback = String.valueOf(page);
			
			break;
				
		case REQUEST_TYPE_HOT_LIST:
				param.request = server_host + HOT_URL;
				
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				// Hot list paging: the page number plus the fixed size of 15.
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				
				break;
			
			case ACTION_NEW_TYPE:
				param.request = server_host + ACTION_NEW_URL;
				
				// This endpoint uses the names pageno and pagesize, and the size comes from
				// HttpParams1.
				valueList.add(new BasicNameValuePair("pageno", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("pagesize", HttpParams1));
				
				break;

			//领取金币
			case ACTION_NEW_COIN_TYPE:
				// activityid comes from HttpParams1.
				param.request = server_host + ACTION_NEW_COIN_URL;
				
				valueList.add(new BasicNameValuePair("activityid", HttpParams1));
				
				break;
				
				
		case REQUEST_TYPE_QUERYCOURSES_LIST:
				param.request = server_host +QUERYCOURSES_URL;
				// The tag category id comes from HttpParams1, with the standard paging.
				valueList.add(new BasicNameValuePair("cateId", HttpParams1));
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				
				break;

			case DISCUSS_TAG_LIST_TYPE:
				
				try{
				param.request = server_host + DISCUSS_TAG_LIST_URL;
				
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				// The tag id is URL-encoded, so HttpParams1 must not be null.
				valueList.add(new BasicNameValuePair("tagId", URLEncoder.encode(HttpParams1, "UTF-8")));
				
				valueList.add(new BasicNameValuePair("ver", ver));
				
				}catch(UnsupportedEncodingException e){
					Log.e(TAG, e.getMessage());
					ZNLog.printStacktrace(e);
				}
				
				break;
				
				
			case GUESS_LIKE_DISCUSS_TAG_LIST_TYPE:
				
				try{
				param.request = server_host + GUESS_LIKE_DISCUSS_TAG_LIST_URL;
				
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				// hotTagId is URL-encoded like tagId in the previous branch; the other pairs match
				// that branch.
				valueList.add(new BasicNameValuePair("hotTagId", URLEncoder.encode(HttpParams1, "UTF-8")));
				valueList.add(new BasicNameValuePair("ver", ver));
				
				}catch(UnsupportedEncodingException e){
					Log.e(TAG, e.getMessage());
					ZNLog.printStacktrace(e);
				}
				
				break;
				
		case REQUEST_TYPE_BANNER://banner
			 param.request =server_host+BANNER_URL;
			 // Banner requests send the static lv value.
			 valueList.add(new BasicNameValuePair("lv", lv));
			break;
		case MESSAGES_TYPE_LIST://消息
				param.request = server_host + MESSAGES_URL;
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				// system is the fixed value "Android".
				valueList.add(new BasicNameValuePair("system", "Android"));
			break;

		case REQUEST_TYPE_DISCUSS: //一级讨论组
			 param.request = server_host+DISCUSSGROUP_URL;
			 valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			 // The first-level discussion list uses a page size of 5, not 15.
			 valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(5)));
			break;
			
		case DISSCUSS_TAG_TYPE:
			// Sends only the common pairs.
			param.request = server_host + DISCUSS_TAGS_URL;
			
			break;
			
		case DISCUSS_COMMNETLIST_TYPE:
			param.request = server_host + DISCUSS_COMMNETLIST_URL;
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			// Pages with a lastCommentId cursor from HttpParams2 instead of a page number.
			valueList.add(new BasicNameValuePair("lastCommentId", HttpParams2));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			
			break;
			
		case COMMNET_LIKE_TYPE:
			//点赞
			param.request = server_host + DISCUSS_LIKE_URL;
			// Same address and pairs as DISCURR_LIKE_TYPE; only the type code on the reply packet
			// differs.
			valueList.add(new BasicNameValuePair("id", HttpParams1));
			valueList.add(new BasicNameValuePair("likeType", HttpParams2));
			
			
			break;

		case DISCURR_LIKE_TYPE:
			param.request = server_host + DISCUSS_LIKE_URL;
			valueList.add(new BasicNameValuePair("id", HttpParams1));
			valueList.add(new BasicNameValuePair("likeType", HttpParams2));
			break;

		case DISCUSS_DATEIL_TYPE:
			param.request = server_host + DISCUSS_DATEIL_URL;
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			break;
			
		//删除讨论组
		case DELETE_TPOIC_TYPE:
			// The discussion id to delete comes from HttpParams1.
			param.request = server_host + DELETE_TOPIC_URL;
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			break;			

		case REQUEST_DISSCUSS_MESSAGELIST:
			param.request = server_host + DISSCUSS_MESSAGELIST_URL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			break;
			
		case REQUEST_TYPE_DISCUSS_LIST:
			param.request = server_host + DISCUSSGROU_LIST_URL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			// String.valueOf turns a null classify id into the text "null".
			valueList.add(new BasicNameValuePair("classifyId", String.valueOf(HttpParams1)));
			valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
			break;

		case TOPIC_FAVOURITE_TYPE:
			param.request = server_host + TOPIC_FAVOURITE_URL;
			valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
			// The page size comes from HttpParams1.
			valueList.add(new BasicNameValuePair("numPerPage", HttpParams1));
			
			break;
			
			case DISCUSS_ADD_TYPE:
				param.request = server_host + DISCUSS_ADD;
			
				try {
					// classifyId, name and content are encoded unconditionally, so all three must
					// be non-null; image and tags are encoded only when non-empty and are
					// otherwise sent as given.
					HttpParams1 = URLEncoder
							.encode(HttpParams1,"UTF-8");
					HttpParams2 = URLEncoder
							.encode(HttpParams2,"UTF-8");
					callback = URLEncoder
							.encode(callback,"UTF-8");
					if(HttpParams3!=null && !"".equals(HttpParams3)){
						HttpParams3 = URLEncoder
								.encode(HttpParams3,"UTF-8");
					}
					if(!TextUtils.isEmpty(HttpParams4)){
						HttpParams4 = URLEncoder
								.encode(HttpParams4,"UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage());
					ZNLog.printStacktrace(e);
				}
				
				valueList.add(new BasicNameValuePair("classifyId", HttpParams1));
				valueList.add(new BasicNameValuePair("discussName", HttpParams2));
				valueList.add(new BasicNameValuePair("discussContent", callback));
				valueList.add(new BasicNameValuePair("discussImage", HttpParams3));
				valueList.add(new BasicNameValuePair("disscussTags",HttpParams4));
				// A fixed "230" is appended after the common ver pair.
				valueList.add(new BasicNameValuePair("ver", "230"));
				break;
			
			//	讨论组的评论
		case DISCUSS_COMMENT_TYPE:
			// commentContent, criticsBy and criticsName are URL-encoded, so HttpParams2 to
			// HttpParams4 must be non-null; parentCommentId from the callback slot is sent raw.
			param.request = server_host + DISCUSS_COMMENT_URL;
			valueList.add(new BasicNameValuePair("os", OS_NUM));
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			try {
				valueList.add(new BasicNameValuePair("commentContent", URLEncoder
						.encode(HttpParams2, "UTF-8")));
				valueList.add(new BasicNameValuePair("parentCommentId", callback));
				valueList.add(new BasicNameValuePair("criticsBy",URLEncoder.encode(HttpParams3, "UTF-8")));
				valueList.add(new BasicNameValuePair("criticsName",URLEncoder.encode(HttpParams4, "UTF-8")));
				valueList.add(new BasicNameValuePair("is_latest_version", "Y"));
				
			} catch (UnsupportedEncodingException e1) {
				ZNLog.printStacktrace(e1);
			}
			
			break;
			
		case CANCEL_DISCUSS_TYPE:
			
			param.request = server_host + CANCEL_DISCUSS_URL;
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			break;
			
			//获取讨论组分类
		case DISCUSS_CLASSIFY_FLAG:
			// Discussion categories need only the common pairs.
			param.request = server_host + DISCUSS_CLASSIFY_URL;
			
			break;
			
		case DISCURR_FAV_TYPE:
			//喜欢
			
			param.request = server_host + DISCUSS_FAV_URL;
			valueList.add(new BasicNameValuePair("discussId", HttpParams1));
			break;
			
		case REQUEST_TYPE_LOGINOUT:
			// Logout sends only the common pairs.
			param.request = server_host + LOGINOUT_URL;
			break;
		
		case SIDISEFFECTIVE_TYPE:
			//校验sid 是否有效
			param.request = login_server_host + SIDISEFFECTIVE_URL;
			
			// Rebuilt from scratch: umId is HttpParams2 if given, otherwise the login umid, and
			// sid is the raw login sid, not the encoded field.
			valueList.clear();//防止参数重复
			try {
				valueList.add(new BasicNameValuePair(UMID, URLEncoder.encode(
						 TextUtils.isEmpty(HttpParams2) ? LoginBusiness.getInstance().getLoginUmid() : HttpParams2,
								"UTF-8")));
			} catch (UnsupportedEncodingException e) {
				ZNLog.printStacktrace(e);
			}

			valueList.add(new BasicNameValuePair(SID, LoginBusiness.getInstance()
					.getLoginSid()));		
			valueList.add(new BasicNameValuePair("ver", ver));
			// strVer is the version name from the app context, while ver is the numeric version
			// code.
			valueList.add(new BasicNameValuePair("strVer", CommonUtil
					.getVersion(ZNApplication.getZNContext())));
			valueList.add(new BasicNameValuePair("strOs", OS_NUM));
			
			// The password is BASE64-encoded and added only when given; doInBackground sends this
			// type with POST.
			if(!TextUtils.isEmpty(HttpParams1)){
				String pwdStr = StrUtils.encryptBASE64(HttpParams1);
				valueList.add(new BasicNameValuePair("password", pwdStr));
			}
			
			break;

		case REGISTER_TYPE:
		case NEW_LOGIN_TYPE:
		case RESET_PASSWORD_TYPE:
		case MODIFY_PASSWORD_TYPE:
		case CHANGE_MOBILE_PHONE_TYPE:
		case CORPORATION_BIND_TYPE:
		case CHECK_OLDPHONENUM_PASSWORD_TYPE:
			break;
			
		case MODIFY_PERSONAL_INFORMATION_TYPE:

			param.request = login_server_host
					+ MODIFY_PERSONAL_INFORMATION_URL;
			try {
				// page picks the field: 0 sends newSignature from HttpParams2, 1 sends newSex from
				// HttpParams1, 2 sends newNickName from the callback slot, and any other page
				// sends only type. Example: page 2 with callback "Lee" sends newNickName=Lee.
				if (page == 0) {
					valueList.add(new BasicNameValuePair(NEW_SIGNA_TURE,
							URLEncoder.encode(HttpParams2, "UTF-8")));
				} else if (page == 1) {
					valueList.add(new BasicNameValuePair(NEW_SEX, URLEncoder
							.encode(HttpParams1, "UTF-8")));
				} else if (page == 2) {
					valueList.add(new BasicNameValuePair(NEW_NICK_NAME,
							URLEncoder.encode(callback, "UTF-8")));
				}

			} catch (UnsupportedEncodingException e) {
				ZNLog.printStacktrace(e);
			}
			
			// type from HttpParams3 is added for every page value.
			valueList.add(new BasicNameValuePair("type",HttpParams3));
			break;
		
		//设置个性头像
		case UPDATE_DEFAULT_HEADIMG_TYPE:
			// imgFile is always empty here, and the chosen default avatar comes from HttpParams2.
			param.request = server_host + UPDATE_HEADIMG_URL;
			
			valueList.add(new BasicNameValuePair("imgFile", ""));
			valueList.add(new BasicNameValuePair("defaultavatar", HttpParams2));
			
			break;
			
		case SHAKE_TYPE:
			//摇动
			param.request = server_host + SHAKE_URL;
			
			// page is reused as goldNum, for example page 5 sends goldNum=5.
			valueList.add(new BasicNameValuePair("key", HttpParams1));
			valueList.add(new BasicNameValuePair("type", HttpParams2));
			valueList.add(new BasicNameValuePair("goldNum", String.valueOf(page)));
			
			// The digest input rebuilds the address with port 80 and the query in a fixed order,
			// using the encoded umid and sid, then appends "&zhiniao" and the key again. Changing
			// any piece, or its order, changes requestId.
			String md5KeyStr = param.request+":80"
					+"?umId="+umid
					+"&sid="+sid
					+"&key="+HttpParams1
					+"&type="+HttpParams2
					+"&goldNum="+String.valueOf(page)
					+"&zhiniao"+HttpParams1;
			
			valueList.add(new BasicNameValuePair("requestId", MD5.getMD5MessageDigest(md5KeyStr)));
			
			break;
		case VERTIFICATION_TYPE:// 获取验证码
			// A verification-code request to the login host: phone, request type, queryTime from
			// the callback slot and device id.
			param.request = login_server_host + VERFICATION_URL;
			
			valueList.add(new BasicNameValuePair("mobilePhone", HttpParams1));
			valueList.add(new BasicNameValuePair("requestType",HttpParams2));
			valueList.add(new BasicNameValuePair("queryTime",callback));
			valueList.add(new BasicNameValuePair("deviceId", HttpParams3));
			// companyId is sent only when it is non-null.
			if(HttpParams4 != null){
				valueList.add(new BasicNameValuePair("companyId", HttpParams4));
			}
			
			
			break;
			
			case CHECK_VERIFY_TYPE:
				// The device id comes from HttpParams1, the phone from HttpParams2 and the code to
				// check from the callback slot.
				param.request = login_server_host + CHECK_VERIFY_URL;
				
				valueList.add(new BasicNameValuePair("deviceId", HttpParams1));
				valueList.add(new BasicNameValuePair("mobilePhone",HttpParams2));
				valueList.add(new BasicNameValuePair("otp",callback));
				
				break;
				
			//查询用户资料
			case MODIFY_PERSON_INFORMATION_DETAILED_TYPE:
				// The searched user id is URL-encoded; on an encoding failure the pair is skipped
				// and only the common pairs are sent.
				param.request = server_host + PERSON_INFORMATION_DETAIL_URL;
				try {
					valueList.add(new BasicNameValuePair(SEARCHED_UMID, URLEncoder.encode(HttpParams1,"UTF-8")));
				} catch (UnsupportedEncodingException e) {
					ZNLog.d(TAG, "encode failed,searched umid:"+HttpParams1);
					e.printStackTrace();
				}
				
				break;
				
			case REQUEST_COURSE_ATTRIBUTE_TYPE:
				// Only umId and sid are sent; ver is dropped by the clear.
				param.request = server_host + COURSE_ATTRIBUTE_URL;
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));

				break;
			case COURSE_FILTER_LIST_TYPE:
				// Sends course_type, which is always "1", under the name type.
				param.request = server_host + COURSE_FILTER_LIST_URL;
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("type", course_type));

				break;
				
			case REQUEST_COURSE_FILTER_TYPE:
				param.request = server_host + COURSE_FILTER_URL;
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("curPage", String
						.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String
						.valueOf(NUMER_PER_PAGE)));
				
				// All four type ids are added even when null, unlike the public-course filter,
				// which skips empty ones.
				valueList.add(new BasicNameValuePair(FIRST_TYPE_ID, HttpParams1));
				valueList.add(new BasicNameValuePair(SECOND_TYPE_ID, HttpParams2));
				valueList.add(new BasicNameValuePair(THREE_TYPE_ID,  callback));
				valueList.add(new BasicNameValuePair(FOUR_TYPE_ID,   HttpParams3));

				break;
						
			case CASE_CENTER_TYPE_LIST: //案例
					// Same URL as REQUEST_TYPE_CLASSIC_SPEC and REQUEST_BIRD_NEST_TYPE. They differ
					// only by cateId and the cwProp flag.
					param.request = server_host + CLASSIC_SPEC_URL;
					valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
					valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
					valueList.add(new BasicNameValuePair(IS_CASE, "special"));
					valueList.add(new BasicNameValuePair("cateId", CASE_CENTER_CATE_ID));

			break;
				
			case MY_PUBLISH_TOPIC_TYPE:
				// The page size comes from HttpParams1.
				param.request = server_host + MY_PUBLISH_TOPIC_URL;
				
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("curPage", String
						.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", HttpParams1));

				break;
				
			case MY_PUBLISH_COURSE_TYPE:
				//我的课程
				param.request = server_host + MY_PUBLISH_COURSE_URL;
				
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				
				// searchedUserId is added raw when HttpParams2 is non-null, unlike the
				// person-detail branch, which encodes it.
				if(HttpParams2 != null)
					valueList.add(new BasicNameValuePair(SEARCHED_UMID,HttpParams2));
				
				break;
				
				
			case PRIVATE_IM_TYPE:
				//私聊开关
				param.request = server_host + PRIVATE_IM_URL;
				
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
			
				// status and userJID come from the first two slots and are sent raw.
				valueList.add(new BasicNameValuePair("status", HttpParams1));
				valueList.add(new BasicNameValuePair("userJID", HttpParams2));
				
				break;
			case GAME_LIST_TYPE:
				//游戏列表接口
				param.request = server_host + GAME_LIST_URL;
				
				// The page size comes from HttpParams1.
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", HttpParams1));
				
				break;
				
			case GOOD_GIFT_EXCHANGE_TYPE:
				//精品兑换
					
				param.request = server_host + GOOD_GIFT_EXCHANGE_URL;
				
				// Rebuilt with umId, sid and the standard paging.
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				
				valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
				valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
				
				break;
				
				
			case REQUEST_COURSE_LEARN_STATUS_UPLOAD_TYPE:
				param.request = server_host + COURSE_LEARN_STATUS_UPLOAD;
				
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
			
				// The id of the course whose learning status is reported.
				valueList.add(new BasicNameValuePair("courseId", HttpParams1));
				break;
				
			case REQUEST_COURSE_ESSENCE_TYPE:
				
				param.request = server_host + COURSE_ESSENCE_URL;
				
				valueList.clear();
				valueList.add(new BasicNameValuePair(UMID, umid));
				valueList.add(new BasicNameValuePair(SID, sid));
				valueList.add(new BasicNameValuePair("curPage", String
						.valueOf(page)));
				// ordType comes from HttpParams1 in this branch, not from the HttpParams6 slot
				// that the eight-argument wrapper fills.
				valueList.add(new BasicNameValuePair("ordType", HttpParams1));
				valueList.add(new BasicNameValuePair("numPerPage", String
						.valueOf(NUMER_PER_PAGE)));
				
				
				break;
				
			case EXCHANGE_RECORD_TYPE:
					param.request = server_host + EXCHANGE_RECORD_URL;
					
					
					// Only the page is added; there is no page size.
					valueList.add(new BasicNameValuePair("curPage", "" + page));
					break;
					
				case REQUEST_DIRECTIONAL_EXCHANGE_TYPE:
					param.request = server_host + DIRECTIONAL_EXCHANGE_URL;
					
					valueList.clear();
					valueList.add(new BasicNameValuePair(UMID, umid));
					// Rebuilt with umId, sid and the standard paging.
					valueList.add(new BasicNameValuePair(SID, sid));
					
					valueList.add(new BasicNameValuePair("curPage", String
							.valueOf(page)));
					valueList.add(new BasicNameValuePair("numPerPage", String
							.valueOf(NUMER_PER_PAGE)));

					break;
					
						
				case REQUEST_DIRECTIONAL_SECOND_SURFACE_TYPE:
					param.request = server_host + DIRECTIONAL_SECOND_SURFACE_URL;
					
					valueList.clear();
					valueList.add(new BasicNameValuePair(UMID, umid));
					valueList.add(new BasicNameValuePair(SID, sid));
					
					valueList.add(new BasicNameValuePair("curPage", String
							.valueOf(page)));
					
					// spId comes from HttpParams1, between the page and the page size.
					valueList.add(new BasicNameValuePair("spId", HttpParams1));
					
					valueList.add(new BasicNameValuePair("numPerPage", String
							.valueOf(NUMER_PER_PAGE)));		
					
					
					break;
					
					//一级 兑换
				case REQUEST_GOLD_CHANGEUP_TYPE:
					param.request = server_host + GOLD_CHARGEUP_URL;
					
					valueList.clear();
					valueList.add(new BasicNameValuePair(UMID, umid));
					valueList.add(new BasicNameValuePair(SID, sid));
					// goodsId and goodsType come from the first two slots.
					valueList.add(new BasicNameValuePair("goodsId", HttpParams1));
					valueList.add(new BasicNameValuePair("goodsType", HttpParams2));
					
					break;

					case GAME_URL_TYPE:
						param.request = server_host + GAME_URL_URL;
						// gameId and isComposit come from the first two slots.
						valueList.add(new BasicNameValuePair("gameId", HttpParams1));
						valueList.add(new BasicNameValuePair("isComposit", HttpParams2));
						
						break;
						
					case HIDE_RANK_TYPE:
						
						param.request = server_host + HIDE_RANK_URL;
						
						// The hideRank value comes from HttpParams1.
						valueList.add(new BasicNameValuePair("hideRank", HttpParams1));
						
						break;
						
					case CHARTS_TYPE:
						
						param.request = server_host + CHARTS_URL;
						
						// The ranking type comes from HttpParams1.
						valueList.add(new BasicNameValuePair("type", HttpParams1));
						
						break;

					case MORE_SUBCOMMENT:
						
						param.request = server_host + MORE_SUBCOMMENT_URL;
						valueList.clear();
						valueList.add(new BasicNameValuePair(SID, sid));
						valueList.add(new BasicNameValuePair(UMID, umid));
						valueList.add(new BasicNameValuePair("curPage", "" + page));
						// The sub-comment page size is fixed at 10, and the comment id comes from
						// HttpParams1.
						valueList.add(new BasicNameValuePair("numPerPage", "" + "10"));
						valueList.add(new BasicNameValuePair("commentId", HttpParams1));
						
						break;


				case MALL_MAIN_LIST_TYPE:
					// The mall list and mall banner requests send only the common pairs.
					param.request = server_host + MALL_MAIN_LIST_URL;
					break;

				case MALL_MAIN_BANNER_TYPE:
					param.request = server_host + MALL_MAIN_BANNER_URL;
					break;

				//活动领取金币
				case REQUEST_TODAY_RECEIVE_COINS_TYPE:
					// Same address as the H5 gold default, but with the list cut to umId and sid.
					param.request = server_host + GET_GOLD_URL;
					valueList.clear();
					valueList.add(new BasicNameValuePair(UMID, umid));
					valueList.add(new BasicNameValuePair(SID, sid));
					break;
				case REQUEST_GOLD_FOR_NATIVE_TYPE:
					// Same address as the H5 active default, also cut to umId and sid.
					param.request = server_host + ACTIVE_URL;
					valueList.clear();
					valueList.add(new BasicNameValuePair(UMID, umid));
					valueList.add(new BasicNameValuePair(SID, sid));
					break;
					
					//天气	
				case REQUEST_QUERY_WEATHER_REPORT_TYPE:
					param.request = server_host + LOCAL_WEATHER_URL;
					valueList.clear();
					String provinceName = HttpParams1;
					String cityName = HttpParams2;
					// Province and city are encoded only when non-empty; a null or empty value is
					// sent unchanged.
					if(!TextUtils.isEmpty(HttpParams1)){
						try {
							provinceName = URLEncoder.encode(provinceName, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							ZNLog.printStacktrace(e);
						}
					}
					if(!TextUtils.isEmpty(HttpParams2)){
						try {
							cityName = URLEncoder.encode(cityName, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							ZNLog.printStacktrace(e);
						}
					}
					valueList.add(new BasicNameValuePair(UMID, umid));
					valueList.add(new BasicNameValuePair(SID, sid));
					valueList.add(new BasicNameValuePair("provinceName", provinceName));
					valueList.add(new BasicNameValuePair("cityName", cityName));
					break;
				case SEARCH_COURSE_IN_MALL_BY_KEYWORD_TYPE:
					try {
						param.request = server_host + SEARCH_COURSE_BY_KEYWORD_URL;
						// A mall course search: the encoded word plus minPrice from HttpParams2,
						// maxPrice from the callback slot and isMall from HttpParams3.
						valueList.add(new BasicNameValuePair("searchWord", URLEncoder.encode(HttpParams1, "UTF-8")));
						valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
						valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
						valueList.add(new BasicNameValuePair("is_latest_version",	"Y"));
						valueList.add(new BasicNameValuePair("minPrice", HttpParams2));
						valueList.add(new BasicNameValuePair("maxPrice", callback));
						valueList.add(new BasicNameValuePair("isMall", HttpParams3));
					} catch (UnsupportedEncodingException e1) {
						Log.e(TAG, e1.getMessage());
						ZNLog.printStacktrace(e1);
					}
					break;
				case SEARCH_GOODS_IN_MALL_BY_KEYWORD_TYPE:
					try {
						param.request = server_host + SEARCH_GOODS_IN_MALL_BY_KEYWORD_URL;
						// The search word goes under "key" here, encoded, with the same price
						// bounds as the course search.
						valueList.add(new BasicNameValuePair("key", URLEncoder.encode(HttpParams1, "UTF-8")));
						valueList.add(new BasicNameValuePair("curPage", String.valueOf(page)));
						valueList.add(new BasicNameValuePair("numPerPage", String.valueOf(NUMER_PER_PAGE)));
						valueList.add(new BasicNameValuePair("is_latest_version",	"Y"));
						valueList.add(new BasicNameValuePair("minPrice", HttpParams2));
						valueList.add(new BasicNameValuePair("maxPrice", callback));
					} catch (UnsupportedEncodingException e1) {
						Log.e(TAG, e1.getMessage());
						ZNLog.printStacktrace(e1);
					}
					break;
				case GOODS_DATEIL_TYPE:
					param.request = server_host + GOODS_DATEIL_URL;
					// goodsId comes from HttpParams1.
					valueList.add(new BasicNameValuePair("goodsId", HttpParams1));
					break;

				//删除消息
				case REQUEST_TYPE_DELETE_MASSAGE:
					param.request = server_host + DELETE_MESSAGE_URL;
					if (HttpParams1 != null) {
						valueList.add(new BasicNameValuePair("messageType", HttpParams1));
					}
					if (HttpParams2 != null) {
						valueList.add(new BasicNameValuePair("messageId", HttpParams2));
					}
					if (callback != null) {
						valueList.add(new BasicNameValuePair("deleteOption", callback));
					}
					// isBatch is always added, even when HttpParams3 is null, while the three
					// pairs before it are optional.
					valueList.add(new BasicNameValuePair("isBatch", HttpParams3));
					break;

				default:
					break;
		}

		// Requests are deduplicated by the MD5 of the URL, query parameters and callback. A second
		// identical call cancels the running task and replaces it. A cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so listeners never see its result.
		param.type = type;
		// The list is stored only after the switch, so both the dedupe key and the task see the
		// final pairs.
		param.valuePairList = valueList;
		// The key hashes the URL, the list's string form and the callback, so pair order, every
		// value and the session id all matter. Example: two FAV_LIST calls for page 1 share a key,
		// and page 2 gives a different key.
		String md5Str = MD5.getMD5MessageDigest(param.request + param.valuePairList + param.callback);
		// A new task is made on every call, because an AsyncTask can run only once.
		httpRequestAsyncTask task = new httpRequestAsyncTask();
		if(requestTaskMap.get(md5Str)!=null){
			ZNLog.e(TAG, "取消任务：" +md5Str +" 新建新任务");
			// cancel(true) may interrupt the running worker thread; the old task's entry is
			// replaced here, since it will not remove itself once cancelled.
			requestTaskMap.get(md5Str).cancel(true);
			requestTaskMap.remove(md5Str);
			requestTaskMap.put(md5Str, task);
			if(task.getStatus() == AsyncTask.Status.PENDING)
			{
				// Below API 11, execute runs on AsyncTask's default executor, because executor is
				// created only for API 11 and up.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(executor, param);
				}else{
					task.execute(param);	
				}
			}else{
				ZNLog.d(TAG, "此task已被执行");
			}
		}else{
			ZNLog.e(TAG, "LIP增加新任务:"+type);
			if(task.getStatus() == AsyncTask.Status.PENDING)
			{
				// The task goes into the map before it starts, so an identical request made right
				// after this call finds it and cancels it.
				requestTaskMap.put(md5Str,task);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(executor, param);
				}else{
					task.execute(param);	
				}
			}else{
				ZNLog.d(TAG, "此task已被执行");
			}
		}
		
	}
	
	/**
	 * A non-static inner task, so it reaches the controller's listener set and task map; each
	 * instance handles exactly one httpRequestParam.
	 */
	private class httpRequestAsyncTask extends
			AsyncTask<httpRequestParam, Void, BaseReceivePacket> {

		/**
		 * Runs on a worker thread: sends the request, reads "code" and "message" from the JSON
		 * reply, and returns a packet with its code as a string. A failure returns an error
		 * packet, so listeners always get a packet for every handled exception.
		 */
		@Override
		protected BaseReceivePacket doInBackground(httpRequestParam... params) {
			BaseReceivePacket packet = null;
			
			System.out.println("params--->"+params[0].request+"params.value size"+params[0].valuePairList.size());
			
			try {
				// The session check carries the password, so it goes in a POST body, not the address.
				JSONObject jsonData = params[0].type == SIDISEFFECTIVE_TYPE
						? HttpUtils.requestPost(params[0].request, params[0].valuePairList)
						: HttpUtils.requestGet(params[0].request, params[0].valuePairList);
				ZNLog.e("object", jsonData.toString());
				// A reply with no "code" key counts as success. Otherwise the code string is
				// parsed, so {"code":"-100","message":"x"} gives code -100 and message "x", and a
				// non-numeric code throws NumberFormatException, which is not caught.
				int code = jsonData.isNull("code") ? CODE_OK : Integer
						.valueOf(jsonData.getString("code"));
				// optString returns "" when the reply has no message, so the packet message is
				// never null.
				packet = HttpController.this.getErrorCodePacket(params[0], jsonData.optString("message"), code);
				// Besides code, message and type (plus the callback for the H5 types kept in
				// getExceptionBasePacket), a successful packet carries the reply's JSON as its result.
				if(!packet.getCode().equals("0"))
				{
					// A non-zero code is returned without a result; the code went through
					// Integer.valueOf first, so a reply code "00" also compares equal to "0".
					return packet;
				}
				if (packet != null) {
					// On success the raw JSON text is the packet result, and listeners parse it
					// according to the receive type.
					packet.setReceivePacketType(params[0].type);
					packet.setResult(jsonData.toString());
				}
			}catch (HttpUtils.NoNetworkException e) {
				// The no-network and JSON cases return at once; the other cases fall through to
				// the final return.
				ZNLog.printStacktrace(e);
				BaseReceivePacket errorCodePacket = getErrorCodePacket(params[0], "",CODE_ERR_NO_NETWORK);
				errorCodePacket.setReceivePacketType(params[0].type);
				return errorCodePacket;
			} catch (JSONException e) {
				// A parse error returns the fixed JSON message and code -102.
				ZNLog.printStacktrace(e);
				return getErrorCodePacket(params[0], "",CODE_ERR_JSON);
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a protocol failure reported as a server error (-1);
				// it must be caught before IOException, its superclass.
				ZNLog.printStacktrace(e);
				packet = getErrorCodePacket(params[0], "",CODE_ERR_SERVER);
			}catch (SocketTimeoutException e) {
				// Both timeout types are IOException subclasses, caught first so the order
				// compiles; they give the same -101 code as a missing network.
				ZNLog.printStacktrace(e);
				packet = getErrorCodePacket(params[0], "",CODE_ERR_NO_NETWORK);
			}catch (ConnectTimeoutException e) {
				ZNLog.printStacktrace(e);
				packet = getErrorCodePacket(params[0], "",CODE_ERR_NO_NETWORK);
			} catch (IOException e) {
				// Any other IOException gives the no-network code -101 as well.
				ZNLog.printStacktrace(e);
				packet = getErrorCodePacket(params[0], "",CODE_ERR_NO_NETWORK);
				ZNLog.d(TAG, "请求到了IOExxeption");
			}
			return packet;
		}

		/**
		 * Runs on the main thread and is not called for cancelled tasks. It toasts a non-zero
		 * code, hands the packet to every listener, then drops this task from the task map.
		 */
		@Override
		protected void onPostExecute(BaseReceivePacket result) {
			if(result !=null){
				// Pull-message failures are exempt from toasts; the code string is always
				// parseable, because doInBackground built it from an int.
				if (!result.getCode().equals("0")
						&& REQUEST_TYPE_PULLMESSAGE != result.getReceivePacketType()) {
					handleErrorMessage(Integer.valueOf(result.getCode()), TextUtils.isEmpty(result.getMessage())?"":result.getMessage());
				} 
				// Every listener gets every packet, whoever started the request, so each listener
				// must filter by getReceivePacketType and, for H5 types, by the callback.
				Iterator  iterator = listenerSet.iterator();
				while(iterator.hasNext()){
					HttpListener httpListener = (HttpListener)iterator.next();
					httpListener.onHttpFinish(result);
				}
				// Removes by value because the task does not keep its own key; only one entry can
				// map to this task, since each call creates a new one.
				if(requestTaskMap.containsValue(this)){
					ZNLog.d(TAG,"任务完成 type：" + result.getReceivePacketType() );
					requestTaskMap.values().remove(this);
				}

			}
			
			super.onPostExecute(result);
			}

		}

	
	
		
	
	/**
	 * Callback for finished requests, called on the main thread with both success and error
	 * packets.
	 */
	public interface HttpListener {
		
		public void onHttpFinish(BaseReceivePacket packet );

	}

	/**
	 * Returns the live map, not a copy, so callers can cancel or remove running tasks through it.
	 */
	public ConcurrentHashMap<String, httpRequestAsyncTask> getRequestTaskMap() {
		return requestTaskMap;
	}

	
}
