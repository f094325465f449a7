/*
 * Acts as the process-wide Application: attachBaseContext installs MultiDex first, then onCreate
 * stores the static instance and builds the activity stack, key-value store and Gson. onCreate
 * then starts the push, DRM, analytics, share, X5/crash-report, upload database and NIM SDKs; the
 * last three NIM steps run only in the main process. User info and job ids are read lazily as JSON
 * from the key-value store and cached in fields, and their setters write both the store and the
 * field. The local DRM server is started during onCreate, its port is recorded, and it is stopped
 * in onTerminate.
 */
package com.brinevan.xnt.ui.config;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.baseline.AppDroid;
import com.android.baseline.framework.ui.util.ActivityStack;
import com.android.baseline.util.KeyValueStore;
import com.baidu.mobstat.StatService;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.facebook.fresco.helper.Phoenix;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.walle.WalleChannelReader;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.ui.yx.helper.SessionHelper;
import com.brinevan.xnt.ui.yx.tool.APPCache;
import com.brinevan.xnt.ui.yx.tool.NimSDKOptionConfig;
import com.brinevan.xnt.ui.yx.tool.Preferences;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局上下文
 */
public class MyDroid extends AppDroid {

	/**
	 * Set on the first line after super.onCreate(), so getInstance() returns null until
	 * Application.onCreate has run in this process.
	 */
	private static MyDroid instance;

	/**
	 * Created in onCreate, so getUserInfo, getJobIds and their setters fail if called before
	 * onCreate has run.
	 */
	KeyValueStore prefs;

	/**
	 * Shared converter for the JSON that the user-info and job-id methods store in prefs.
	 */
	Gson gson;

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

	/**
	 * jobids
	 */
	private List<String> jobIds;

	/**
	 * drm
	 */
	private DRMServer drmServer;

	/**
	 * Stays 0 until startDrmServer starts the server without an exception.
	 */
	private int port;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		uiController = new ActivityStack();
		Phoenix.init(this);
		prefs = new KeyValueStore();
		gson = new Gson();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// A failure here only shows a toast. onCreate carries on with the remaining SDKs, and port
		// keeps its old value.
		startDrmServer();
		UMConfigure.init(this, getString(R.string.UMENG_APPKEY), "umeng", 1, "");

		PlatformConfig.setWeixin(getString(R.string.WX_APPID), getString(R.string.WX_APPSECRET));
		PlatformConfig.setQQZone(getString(R.string.QQ_APPID), getString(R.string.QQ_APPSECRET));
		// The channel is read from the installed APK through Walle and passed to the Baidu
		// statistics service.
		StatService.setAppChannel(this, WalleChannelReader.getChannel(getApplicationContext()), true);
		StatService.autoTrace(this, true, false);
		// 初始化Android X5内核
		initX5Sdk();
		// 初始化上传数据库
		LocalUploadDao.init(getApplicationContext());
		// Set before NIMClient.init, because buildLoginInfo, called as its argument, may write the
		// account into APPCache.
		APPCache.setContext(this);
		// 初始化云信SDK
		NIMClient.init(this, buildLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
		// 以下逻辑只在主进程初始化时执行
		if (NIMUtil.isMainProcess(this)) {
			// 初始化UIKit模块
			NimUIKit.init(this);

			// 初始化会话窗口
			SessionHelper.init();
		}
	}

	/**
	 * Returns a LoginInfo only when both the saved account and the saved token are non-empty;
	 * otherwise it returns null to NIMClient.init. APPCache receives the lowercased account while
	 * LoginInfo keeps its original case: "Teacher01" is cached as "teacher01" but logs in as
	 * "Teacher01".
	 */
	private LoginInfo buildLoginInfo() {
		String account = Preferences.getUserAccount();
		String token = Preferences.getUserToken();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
			APPCache.setAccount(account.toLowerCase());
			return new LoginInfo(account, token);
		} else {
			return null;
		}
	}

	/**
	 * Besides the X5 web core, this also registers Bugly crash reporting with a callback that
	 * attaches X5 crash details.
	 */
	private void initX5Sdk() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				// x5內核初始化完成的回调
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// Any exception from X5 initialization is swallowed, so the rest of onCreate still runs.
		try {
			// x5内核初始化接口
			QbSdk.initX5Environment(getApplicationContext(), cb);
		} catch (Exception e) {
		}

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

			@Override
			public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("x5crashInfo", WebView.getCrashExtraMessage(MyDroid.this.getApplicationContext()));
				return map;
			}

			@Override
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
				// UTF-8 is always available in Java, so the null branch is reached only if
				// getBytes throws for another reason.
				try {
					return "Extra data.".getBytes("UTF-8");
				} catch (Exception e) {
					return null;
				}
			}
		});
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex.install runs after the base context is attached and before onCreate, so classes
		// outside the primary dex can be loaded by onCreate.
		super.attachBaseContext(base);

		// 多Dex处理
		MultiDex.install(this);
	}

	public static MyDroid getInstance() {
		return instance;
	}

	/**
	 * Closes every open screen, the given one included.
	 */
	public void exitApp(Activity activity) {
		// Finishing the passed activity as well closes it even if uiController does not hold it.
		uiController.finishAll();
		activity.finish();
	}

	/**
	 * @return the userInfo
	 */

	public synchronized UserInfo getUserInfo() {
		// When no JSON is stored, or the stored value is "", the field stays null. Every later
		// call then reads prefs again until setUserInfo stores a user.
		if (userInfo == null) {
			String _json = prefs.getString("USER_INFO", null);
			if (TextUtils.isEmpty(_json)) {
			} else {
				userInfo = gson.fromJson(_json, UserInfo.class);
			}
		}

		return userInfo;
	}

	/**
	 * @param userInfo
	 *            the userInfo to set
	 */

	public synchronized void setUserInfo(UserInfo userInfo) {
		// A null user is saved as "" rather than by removing the key. getUserInfo treats "" as
		// absent.
		if (userInfo == null) {
			prefs.putString("USER_INFO", "");
		} else {
			prefs.putString("USER_INFO", gson.toJson(userInfo));
		}

		this.userInfo = userInfo;
	}

	public synchronized List<String> getJobIds() {
		if (jobIds == null) {
			String _json = prefs.getString("JOB_IDS", null);
			if (TextUtils.isEmpty(_json)) {
			} else {
				// A TypeToken is needed because List<String> loses its element type at runtime,
				// and Gson needs it to rebuild the list.
				Type type = new TypeToken<List<String>>() {
				}.getType();
				jobIds = gson.fromJson(_json, type);
			}
		}

		return jobIds;
	}

	/**
	 * @param jobIds
	 *            the jobIds to set
	 */

	public synchronized void setJobIds(List<String> jobIds) {
		if (jobIds == null) {
			prefs.putString("JOB_IDS", "");
		} else {
			prefs.putString("JOB_IDS", gson.toJson(jobIds));
		}
		this.jobIds = jobIds;
	}

	/**
	 * A user token "abc" yields "BasicAuth abc". With no user the result is null.
	 */
	public String getToken() {
		UserInfo _userInfo = getUserInfo();
		String basic = null;
		if (_userInfo != null) {
			basic = "BasicAuth " + _userInfo.getUserToken();
		}
		return basic;
	}

	public void startDrmServer() {
		// The server object and its retry count of 10 are created only once, but start() runs on
		// every call.
		if (drmServer == null) {
			drmServer = new DRMServer();
			drmServer.setRequestRetryCount(10);
		}
		try {
			drmServer.start();
			setPort(drmServer.getPort());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "启动解密服务失败，请检查网络限制情况", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTerminate() {
		// The server is stopped before the superclass finishes terminating.
		if (drmServer != null) {
			drmServer.stop();
		}
		super.onTerminate();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public DRMServer getDrmServer() {
		return drmServer;
	}

}
