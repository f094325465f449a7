/*
 * Chains its startup steps through callbacks. The end of the fade requests permissions, either
 * permission outcome starts the version check, and the version reply, handled in
 * handleMainMessage, picks the update page or routeNextPage. routeNextPage either sends a login
 * through userApi, whose reply returns to handleMainMessage as userlogin, or opens the welcome or
 * login page. Stored flags come from a KeyValueStore, and the logged-in user lives on MyDroid's
 * shared instance.
 */
package com.brinevan.xnt.ui.comment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.permissions.PermissionRequester;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UpdateInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;

/**
 * Entry screen. A VIEW intent with a stored identity goes straight to its main tab. Otherwise the
 * flow is a 3-second fade, the permission request, the version check, then auto-login or the
 * welcome or login page.
 */
public class SplashActivity extends BasicActivity {

	@InjectView(viewId = R.id.splash_img)
	private ImageView splashImage;
	/**
	 * Created in onContentReady and read again later for "isAutoLogin" and "identityType".
	 */
	private KeyValueStore prefs;
	private CommentApi userApi;
	/**
	 * Kept so the userlogin reply can pass it on to ChatLogin.yxLogin.
	 */
	private boolean autoLogin;
	/**
	 * Stored user read in routeNextPage; the userlogin reply copies its password and identity name
	 * from here.
	 */
	private UserInfo userInfo;
	/**
	 * 为false时先进入欢迎页
	 */
	private boolean welcomeVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		prefs = new KeyValueStore();
		// The "isVisiable" flag defaults to false, so with nothing stored the welcome page is
		// chosen.
		welcomeVisible = prefs.getBoolean("isVisiable"
				, false);
		// This api's replies are handled in handleMainMessage under R.id.getVersionInfo and
		// R.id.userlogin.
		userApi = (CommentApi) attachLogic(new CommentApi(this));

		handleLaunchIntent(getIntent());
	}

	/**
	 * 处理启动的intent
	 *
	 * @param intent 启动intent
	 */
	private void handleLaunchIntent(Intent intent) {
		// A VIEW intent skips the animation and checks only when a user is already stored.
		// Identity type "2" opens MainBottomTabActivity and any other type opens the teacher tabs,
		// both with extra from=1.
		if (intent.getAction().equals(Intent.ACTION_VIEW) && MyDroid.getInstance().getUserInfo() != null) {
			if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("2")) {
				startActivity(new Intent(SplashActivity.this, MainBottomTabActivity.class).putExtra("from", 1));
			} else {
				startActivity(new Intent(SplashActivity.this, MainBottomTeacherTabActivity.class).putExtra("from", 1));
			}
			finish();
		} else {
			// 启动动画
			playSplashAnimation();
		}
	}

	private void playSplashAnimation() {
		AlphaAnimation start = new AlphaAnimation(0.1f, 1.0f);
		// The fade goes from 0.1 to full opacity over 3000 ms, and permissions are requested only
		// when it ends.
		start.setDuration(3000);
		splashImage.startAnimation(start);
		start.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				requestPermissions();
			}
		});
	}


	private void requestPermissions() {
		//登录直接允许权限获取，不管用户有没有同意应用的权限
		PermissionRequester permissionRequester = new PermissionRequester(this);
		permissionRequester.request(new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		}, new PermissionRequester.PermissionCallback() {
			@Override
			public void onGranted() {
				requestVersionInfo();
			}

			@Override
			public void onDenied() {
				requestVersionInfo();
			}
		});
	}

	public void requestVersionInfo() {
		// The reply is handled in handleMainMessage under R.id.getVersionInfo.
		userApi.getVersionInfo();
	}

	public void routeNextPage() {
		autoLogin = prefs
				.getBoolean("isAutoLogin", false);
		// With auto-login on and a stored user, a login is sent with the stored credentials and
		// the stored identityType (default "0"). Otherwise the choice falls back to the welcome
		// page when the flag is false and to the login page when it is true.
		if (autoLogin) {
			userInfo = MyDroid.getInstance().getUserInfo();
			if (userInfo != null) {
				userApi.userLogin(userInfo.getUserIdentityName(), userInfo.getUserMobile(),
						prefs.getString("identityType",
								"0"),
						userInfo.getPassword(), "Android",
						"");
			}else{
				if (!welcomeVisible) {
					startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
					finish();
				} else {
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				}
			}
		} else {
			if (!welcomeVisible) {
				startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
				finish();
			} else {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			}
		}
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getVersionInfo:
				if (checkResult(msg)) {
					UpdateInfo updateInfo = ((InfoResult<UpdateInfo>) (msg.obj)).getData();
					int versionCode = AppUtils.getVersionCode(this);

					// Only a strictly newer remote version code opens the update page, passing the
					// info as "updateInfo". An equal or older version, or a failed check, goes on
					// to routeNextPage.
					if (updateInfo.getVersionCode() > versionCode) {
						Intent intent = new Intent(SplashActivity.this, UpdatePageActivity.class);
						intent.putExtra("updateInfo", updateInfo);
						startActivity(intent);
						finish();
					} else {
						routeNextPage();
					}
				} else {
					routeNextPage();
				}
				break;
			case R.id.userlogin:
				// The loading indicator is hidden for either outcome; a failed login sends the
				// user to the login page.
				hideLoading();
				if (checkResult(msg)) {
					UserInfo data = ((InfoResult<UserInfo>) (msg.obj)).getData();
					// userInfo is non-null here, because routeNextPage sends the login only when
					// it is. The reply takes the stored password and identity name before it
					// replaces the shared user, so the next auto-login still has them.
					data.setPassword(userInfo.getPassword());
					data.setUserIdentityName(userInfo.getUserIdentityName());
					MyDroid.getInstance().setUserInfo(data);

					// The local upload store is cleared after each successful login through this
					// screen.
					LocalUploadDao.clear();

					navigateByIdentityType(data.getUserIdentityType());
					ChatLogin.yxLogin(this, autoLogin, data);
				} else {
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				}
				break;
		}
	}

	public void navigateByIdentityType(String type) {
		// Type "1" only shows a notice and does not finish, so this screen stays open. "2" opens
		// MainBottomTabActivity, and any other value opens MainBottomTeacherTabActivity.
		if (type.equals("1")) {
			showMessage("该身份功能暂未开放");
		} else if (type.equals("2")) {
			startActivity(new Intent(SplashActivity.this, MainBottomTabActivity.class));
			finish();
		} else {
			startActivity(new Intent(SplashActivity.this, MainBottomTeacherTabActivity.class));
			finish();
		}
	}

}
