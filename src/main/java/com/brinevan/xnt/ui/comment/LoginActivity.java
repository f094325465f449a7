/*
 * Login screen: the user types an 11-digit phone number, with a drop-down of recently used
 * numbers, chooses one of the identities registered to it, enters a password and signs in through
 * CommentApi. Typing a full number starts an identity lookup. handleMainMessage then either fills
 * in a single identity or opens a bottom menu. On login success it stores the user in MyDroid,
 * saves identityType and the auto-login flag, opens the screen for that identity type and records
 * the number in history. History is one SharedPreferences string in which each entry is followed
 * by HISTORY_SEPARATOR. The private helpers at the bottom read and write it, and SuggestionAdapter
 * holds the same entries for display.
 */
package com.brinevan.xnt.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.ui.comment.adapter.SuggestionAdapter;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;
import com.brinevan.xnt.ui.yx.tool.LogoutHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginActivity extends BasicActivity {

    /**
     * One preferences file holds the history; clearHistory wipes every key in it, not only
     * HISTORY_KEY.
     */
    private static final String PREFS_NAME = "recent_history";
    private static final String HISTORY_KEY = "history_custom";
    private static final String HISTORY_SEPARATOR = ":-P"; // each entry separator
    /**
     * Returned by readHistory when nothing is stored; addHistory tests for it to start a new
     * string.
     */
    private static final String EMPTY_HISTORY_VALUE = "<empty>";
    /**
     * Enforced in addHistory: once MAX_HISTORY entries exist, the oldest is dropped before a new
     * one is appended.
     */
    private static final int MAX_HISTORY = 5;

    @InjectView(viewId = R.id.iv_simple_item)
    private ImageView clearButton;
    @InjectView(viewId = R.id.tel_edit)
    private AutoCompleteTextView telEdit;
    @InjectView(viewId = R.id.password_edit)
    private EyesEditText passwordEdit;
    @InjectView(viewId = R.id.select_identity_txt)
    private TextView identityText;

    private ArrayList<String> historyList;
    private SuggestionAdapter historyAdapter;
    /**
     * Static, like dropDownRows and dropDownItemHeight, so drop-down sizing state is shared by all
     * LoginActivity instances. -1 means no height has been applied, so the first count always sets
     * one.
     */
    private static int lastDropDownRows = -1;
    private KeyValueStore spHelper;
    private CommentApi loginApi;
    private List<UserInfo> userInfos;
    /**
     * Sent with the login request; set by the lookup result or a menu pick, or restored from
     * KeyValueStore with default "0".
     */
    private String identityType;
    private static int dropDownRows = -1;
    private static int dropDownItemHeight;
    private List<MenuItem> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // LogoutHelper.logout runs each time this screen's content becomes ready.
        setupHistoryDropDown();
        LogoutHelper.logout();
        // 登陆接口
        loginApi = (CommentApi) attachLogic(new CommentApi(this));
        spHelper = new KeyValueStore();
        // 数据初始化
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The prefill happens before the TextWatcher below is added, so setting the number does
        // not clear the restored identity label or start a lookup.
        if (userInfo != null) {
            telEdit.setText(userInfo.getUserMobile());
            clearButton.setVisibility(View.VISIBLE);
            identityText.setText(userInfo.getUserIdentityName());
            identityType = spHelper.getString("identityType", "0");
        }
        // 文本监听
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit discards the identity data and the typed password, since they belong to
                // the previous number.
                if (userInfos != null) {
                    userInfos.clear();
                }
                menuItems.clear();
                identityText.setText("");
                passwordEdit.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // The lookup runs only at exactly 11 characters, the same length validateInput
                // requires.
                if (editable.toString().length() == 11) {
                    loginApi.getUserListByTel(editable.toString());
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telEdit.setText("");
            }
        });
    }

    private void setupHistoryDropDown() {
        historyList = new ArrayList<>();
        final String[] recentHistory = loadHistory(HISTORY_KEY);
        historyList.addAll(Arrays.asList(recentHistory));
        // addHistory appends new numbers at the end, so reversing puts the most recent at the top
        // of the suggestions.
        Collections.reverse(historyList);
        historyAdapter = new SuggestionAdapter(this, historyList);
        historyAdapter.setMatchMode(SuggestionAdapter.MODE_STARTS_WITH | SuggestionAdapter.MODE_WORD_START);
        historyAdapter.setUseSeparator(true);
        dropDownItemHeight = historyAdapter.getItemHeight();
        historyAdapter.setCountListener(new SuggestionAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // Visible rows are capped at 6, and the height is recomputed only when the row
                // count changes. For example, 9 matches give 6 rows and a height of 6 *
                // dropDownItemHeight; a later count of 7 also gives 6 rows and leaves the height
                // alone.
                LoginActivity.dropDownRows = count;
                final int maxDropDown = 6;
                if (LoginActivity.dropDownRows > maxDropDown) {
                    LoginActivity.dropDownRows = maxDropDown;
                }
                if (dropDownRows != lastDropDownRows) {
                    lastDropDownRows = dropDownRows;
                    telEdit.setDropDownHeight(dropDownItemHeight * dropDownRows);
                }
            }
        });
        historyAdapter.setRemoveListener(new SuggestionAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(final String item) {
                // String.replace removes every occurrence of the entry with its trailing separator
                // from the stored string; if nothing is left, the drop-down is closed.
                final String history = readHistory(HISTORY_KEY);
                final String newHistory = history.replace(item + HISTORY_SEPARATOR, "");
                writeHistory(HISTORY_KEY, newHistory);

                if (newHistory.length() == 0) {
                    telEdit.dismissDropDown();
                }
            }
        });
        historyAdapter.setClearListener(new SuggestionAdapter.OnClearListener() {
            @Override
            public void onClear() {
                // Clears the adapter's items, closes the drop-down and then wipes the preferences
                // file.
                historyAdapter.clearAllItems();

                telEdit.dismissDropDown();
                clearHistory();
            }
        });
        telEdit.setAdapter(historyAdapter);
        // character count to begin filtering
        telEdit.setThreshold(1);
    }

    /**
     * One handler serves the three views bound through the OnClick annotation.
     */
    @OnClick(ids = {R.id.select_identity_txt, R.id.login_btn, R.id.forget_pw_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pw_txt:
                Intent intent = new Intent(this, ForgetPwOneActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                if (validateInput()) {
                    showLoading();
                    loginApi.userLogin(identityText.getText().toString(), telEdit.getText()
                            .toString(), identityType, passwordEdit.getText().toString(), "Android", "");
                }
                break;
            case R.id.select_identity_txt:
                if (TextUtils.isEmpty(telEdit.getText().toString())) {
                    showMessage("请输入手机号码！");
                } else if (telEdit.getText().toString().length() != 11) {
                    showMessage("请输入11位手机号码！");
                } else {
                    // Cached identities open the menu directly; otherwise a lookup is sent, and
                    // its response fills in the only identity or opens the menu.
                    if (userInfos != null && userInfos.size() > 0) {
                        menuItems.clear();
                        showIdentityMenu();
                    } else {
                        loginApi.getUserListByTel(telEdit.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证
     */
    public boolean validateInput() {
        // Checks stop at the first failure and show its message: phone present, phone 11
        // characters, identity chosen, password present.
        if (TextUtils.isEmpty(telEdit.getText().toString())) {
            showMessage("请输入手机号码！");
            return false;
        } else if (telEdit.getText().toString().length() != 11) {
            showMessage("请输入11位手机号码！");
            return false;
        } else if (TextUtils.isEmpty(identityText.getText().toString())) {
            showMessage("请选择身份！");
            return false;
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            showMessage("请输入密码！");
            return false;
        }
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 回执处理
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.userlogin:
                hideLoading();
                if (checkResult(msg)) {
                    // The password and identity label from the form are copied onto the returned
                    // user before MyDroid keeps it.
                    UserInfo user = (UserInfo) ((InfoResult) msg.obj).getData();
                    user.setPassword(passwordEdit.getText().toString());
                    user.setUserIdentityName(identityText.getText().toString());
                    MyDroid.getInstance().setUserInfo(user);
                    spHelper.putString("identityType", identityType);
                    spHelper.putBoolean("isAutoLogin", true);
                    // finish inside navigateByIdentity does not end this method, so history,
                    // database init and chat login still run. They also run for type "1", where no
                    // navigation happens.
                    navigateByIdentity(user.getUserIdentityType());
                    addHistory(telEdit, HISTORY_KEY);
                    //数据库初始化
                    LocalUploadDao.init(getApplicationContext());
                    ChatLogin.yxLogin(LoginActivity.this, false, user);
                }
                break;
            case R.id.getuserlistbytel:
                InfoResult info = (InfoResult) msg.obj;
                if (info.isSuccess()) {
                    userInfos = info.getRawListData();
                    // Exactly one identity is filled in directly; any other count opens the
                    // selection menu.
                    if (userInfos.size() == 1) {
                        identityText.setText(userInfos.get(0).getUserName());
                        identityType = userInfos.get(0).getUserIdentityType();
                    } else {
                        showIdentityMenu();
                    }
                } else {
                    // Only code "-1" is shown, as a one-button dialog; other failures produce no
                    // message here.
                    if (info.getCode().equals("-1")) {
                        AppUtils.showOneButtonDialog(LoginActivity.this, info.getDesc());
                    }
                }
                break;
        }

    }

    /**
     * 根据用户身份，做出对应的界面呈现
     */
    public void navigateByIdentity(String userType) {
        // Type "1" stays on this screen with a message, "2" opens MainBottomTabActivity, and any
        // other value opens MainBottomTeacherTabActivity; the latter two finish this screen.
        if (userType.equals("1")) {
            showMessage("该身份功能暂未开放");
        } else if (userType.equals("2")) {
            startActivity(new Intent(this, MainBottomTabActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainBottomTeacherTabActivity.class));
            finish();
        }
    }

    /**
     * 显示用户身份信息
     */
    public void showIdentityMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        menuItems.clear();
        for (UserInfo item : userInfos) {
            MenuItem metItem = new MenuItem();
            metItem.setSubtitle(item.getUserName());
            // The title holds the identity type, which the callback copies into identityType along
            // with the displayed name.
            metItem.setTitle(item.getUserIdentityType());
            metItem.setAction(item.getUserId());
            metItem.setCallback(new MenuItemClickListener(bottomMenuFragment, metItem) {
                @Override
                public void onMenuItemClick(View clickedView, MenuItem menuItem) {
                    identityText.setText(menuItem.getSubtitle());
                    identityType = menuItem.getTitle();

                }
            });
            menuItems.add(metItem);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");
    }

    private String[] loadHistory(String key) {
        final String history = readHistory(key);
        // String.split drops trailing empty strings, so the final separator adds no blank entry:
        // "A:-PB:-P" gives ["A", "B"].
        final String[] recentHistory = history.split(HISTORY_SEPARATOR);
        if (recentHistory.length > LoginActivity.MAX_HISTORY) {
            final String[] shorterHistory = new String[LoginActivity.MAX_HISTORY];
            System.arraycopy(recentHistory, 0, shorterHistory, 0, LoginActivity.MAX_HISTORY);
            return recentHistory;
        } else {
            return recentHistory;
        }
    }

    private String readHistory(String key) {
        final SharedPreferences pref = getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields EMPTY_HISTORY_VALUE instead of null.
        return pref.getString(key, EMPTY_HISTORY_VALUE);
    }

    private void writeHistory(String key, String value) {
        final SharedPreferences pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void clearHistory() {
        final SharedPreferences pref = getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    private void addHistory(final AutoCompleteTextView view, final String key) {

        // The number is trimmed before it is compared and stored.
        final String value = view.getText().toString().trim();

        final String history = readHistory(key);
        StringBuilder builder;
        final String[] recentHistory = history.split(HISTORY_SEPARATOR);

        if (EMPTY_HISTORY_VALUE.equals(history)) {
            builder = new StringBuilder();
            builder.append(value + HISTORY_SEPARATOR);
        } else {
            // At the cap, entry 0, the oldest, is skipped and the rest are rejoined before the new
            // value is appended. With A to E stored, adding F gives "B:-PC:-PD:-PE:-PF:-P".
            if (recentHistory.length >= MAX_HISTORY) {
                builder = new StringBuilder();

                for (int i = 1; i < recentHistory.length; i++) {
                    builder.append(recentHistory[i] + HISTORY_SEPARATOR);
                }

                builder.append(value + HISTORY_SEPARATOR);
            } else {
                builder = new StringBuilder(history);
                builder.append(value + HISTORY_SEPARATOR);
            }
        }

        // If the value with its separator is already present, it counts as a duplicate: nothing is
        // written, the adapter is untouched and the string built above is discarded.
        if (!history.contains(value + HISTORY_SEPARATOR)) {
            writeHistory(key, builder.toString());
            historyAdapter.addItem(value);
        }
    }
}
