/*
 * Holds the app's shared constants: integer response and error codes, and string keys grouped by
 * feature (upload, homework, smart classroom, class circle, and teacher-wide video upload). It
 * contains only static final values, with no logic or state. Callers compare against these values
 * or pass them along, so changing a value changes every match that depends on it.
 */
package com.brinevan.xnt.ui.config;

/**
 * 定义全局常量
 */
public class AppConstants {
	/**
	 * ****************************************************************************
	 * *
	 * 系统公用常量*******************************************************************
	 * *********
	 */

	/**
	 * 接口请求返回响应码
	 */
	public static final int CODE_10019 = 10019; // 10019-该老师已被同步到云信
	/**
	 * Codes 10019–10026 continue the numbered error block further down (10000–10018), and
	 * 10027–10031 follow them. Together they run 10000 to 10031 with no value used twice, so the
	 * next free code in this range is 10032.
	 */
	public final static int CODE_10020 = 10020; // 10020-老师未被同步到云信
	public static final int CODE_10021 = 10021;// 10021-该学校未配置关联appkey
	public static final int CODE_10022 = 10022;// 10022-调用第三方api交互失败
	public static final int CODE_10023 = 10023;// 10023-没有到数据
	public static final int CODE_10024 = 10024;// 10024-页码超出数据最大范围
	public static final int CODE_10025 = 10025;// 10025-ossurl对应的文件找不到
	public static final int CODE_10026 = 10026;// 10026-jobId与videoId不匹配.

	/**
	 * 上传关键字
	 */
	public static final String PERSON_UPLOAD_PHOTO = "PERSON_UPLOAD_PHOTO";
	/**
	 * Each key's string value is its own constant name spelled out, so two keys are equal only if
	 * their names are equal. Keeping that pattern for new keys keeps them from colliding.
	 */
	public static final String PERSON_UPLOAD_VIDEO = "PERSON_UPLOAD_VIDEO";
	public static final String UPLOAD_PERSON_SUCCESS = "UPLOAD_PERSON_SUCCESS";
	public static final String UPLOAD_SUBMIT_SUCCESS = "UPLOAD_SUBMIT_SUCCESS";
	public static final String UPLOAD_CALLBACK_SUCCESS = "UPLOAD_CALLBACK_SUCCESS";
	public static final String BROADCAST_UPLOAD_VIDEO_SUCCESS = "BROADCAST_UPLOAD_VIDEO_SUCCESS";
	public static final String BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS = "BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS";
	public static final String BROADCAST_UPLOAD_PHOTO_CLASS_SUCCESS = "BROADCAST_UPLOAD_PHOTO_CLASS_SUCCESS";
	/**
	 * The existing comment describes the count carried under this key. The constant itself is only
	 * the key string.
	 */
	public static final String UPLOAD_SUCCESS_NUM = "UPLOAD_SUCCESS_NUM"; // 上传成功份数
	public static final String UPLOAD_PROGRESS = "UPLOAD_PROGRESS";
	public static final String UPLOAD_ERROR = "UPLOAD_ERROR";
	public static final String BACK_REFRESH = "BACK_REFRESH";

	/**
	 * 课后作业关键字
	 */
	public static final String BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS = "BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS";
	/**
	 * This group repeats the progress, success, error, all-success and submit pattern that the
	 * smart-classroom, class-circle and teacher-wide groups also follow, each with its own prefix.
	 */
	public static final String BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS = "BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS";
	public static final String BROADCAST_WORK_UPLOAD_VIDEO_ERROR = "BROADCAST_WORK_UPLOAD_VIDEO_ERROR";
	public static final String BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS = "BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS";
	public static final String BROADCAST_WORK_SUBMIT_SUCCESS = "BROADCAST_WORK_SUBMIT_SUCCESS";
	/**
	 * 智能学堂关键字
	 */
	public static final String BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS = "BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS";
	public static final String BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS = "BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS";
	public static final String BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR = "BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR";
	public static final String BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS = "BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS";
	/**
	 * This key uses the prefix BROADCAST_ZNXTK_ while the rest of its group uses BROADCAST_ZNXT_.
	 * A search on BROADCAST_ZNXT_ therefore misses it.
	 */
	public static final String BROADCAST_ZNXTK_SUBMIT_SUCCESS = "BROADCAST_ZNXTK_SUBMIT_SUCCESS";
	/**
	 * 班级圈关键字
	 */
	public static final String BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS = "BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS";
	public static final String BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS = "BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS";
	public static final String BROADCAST_BJQ_UPLOAD_VIDEO_ERROR = "BROADCAST_BJQ_UPLOAD_VIDEO_ERROR";
	/**
	 * This key uses the prefix BROADCAST_BJQT_ while the rest of its group uses BROADCAST_BJQ_. A
	 * search on BROADCAST_BJQ_ therefore misses it.
	 */
	public static final String BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS = "BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS";
	public static final String BROADCAST_BJQ_SUBMIT_SUCCESS = "BROADCAST_BJQ_SUBMIT_SUCCESS";
	/**
	 * 教师公用关键字
	 */
	public static final String BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS = "BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS";
	public static final String BROADCAST_VIDEO_UPLOAD_ERROR = "BROADCAST_VIDEO_UPLOAD_ERROR";
	public static final String BROADCAST_VIDEO_UPLOAD_SUCCESS = "BROADCAST_VIDEO_UPLOAD_SUCCESS";
	public static final String BROADCAST_VIDEO_UPLOAD_PROGRESS = "BROADCAST_VIDEO_UPLOAD_PROGRESS";
	/**
	 * 错误码
	 */
	public static final int CODE_1_ALT = 1; // 登录用户名或者密码错误
	/**
	 * The _ALT codes reuse 0, 1 and 2, which CODE_0, CODE_1 and CODE_2 below also use with other
	 * meanings. A bare value of 1 can therefore mean either a wrong login or a general failure.
	 * Only the context that returned it tells which list applies.
	 */
	public static final int CODE_2_ALT = 2;// 手机号不存在或者手机号为空
	public static final int CODE_0_ALT = 0;// 请j微信联系
	public static final int CODE_10027 = 10027;// 手机号与当前账号未绑定
	public static final int CODE_10028 = 10028;// 没有找到获取验证码对应的第三方发送类型
	public static final int CODE_10029 = 10029;// 短信发送失败
	public static final int CODE_10030 = 10030;// 学校没有相关配置
	public static final int CODE_10031 = 10031; // 验证码过期

	public static final String VALUE_123456 = "123456";
	public static final String SDK_KEY = "YOUR_SDK_KEY";

	/**
	 * 接口请求返回响应码
	 */
	public static final int CODE_0 = 0; // 成功
	/**
	 * Codes 0–4 are the general request outcomes. Only 0 means success.
	 */
	public static final int CODE_1 = 1; // 失败
	public final static int CODE_2 = 2; // 没有登录
	public final static int CODE_3 = 3; // 同一用户在其他地方登录

	/**
	 * This general parameter error sits apart from the more specific parameter errors 10002–10004
	 * below.
	 */
	public final static int CODE_4 = 4; // 参数错误

	/**
	 * 教育器异常码
	 */
	public final static int CODE_10000 = 10000; // 系统异常
	public final static int CODE_10001 = 10001; // 登录用户名或者密码错误
	/**
	 * The {0} in these messages is a slot for a parameter name. The constant holds only the
	 * number.
	 */
	public final static int CODE_10002 = 10002; // 请求参数[{0}]中值为空
	public final static int CODE_10003 = 10003; // 参数[{0}]中的格式不正确
	public final static int CODE_10004 = 10004; // 参数[{0}]中的值为空.
	public final static int CODE_10005 = 10005; // 替换模板变量的参数为空异常.
	public final static int CODE_10006 = 10006; // 数据库找不到用户
	public final static int CODE_10007 = 10007; // 数据库中没有内容
	public final static int CODE_10008 = 10008;// 文件大小不符合要求
	public final static int CODE_10009 = 10009; // 数据解析失败.
	public final static int CODE_10010 = 10010;// google推送的消息发送失败
	public final static int CODE_10011 = 10011; // 该老师已存在。
	public final static int CODE_10012 = 10012; // 该学生已存在。
	public final static int CODE_10013 = 10013; // 该学科已存在。
	public final static int CODE_10014 = 10014; // 该考试项已存在。
	public final static int CODE_10015 = 10015;// 班级不存在。
	public final static int CODE_10016 = 10016; // 年级不存在。
	public final static int CODE_10017 = 10017; // 学段不存在。
	public final static int CODE_10018 = 10018;// 学生未绑定该班级

}
