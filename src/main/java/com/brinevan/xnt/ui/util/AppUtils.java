/*
 * Static helpers shared across screens: dialogs, date pickers, formatting, system-bar
 * measurements, image saving and downloading. Most of the user-related helpers read the logged-in
 * user from MyDroid.getInstance().getUserInfo(), which must already be loaded. The helpers that
 * call that method directly or through hasMenuPermission are getClassList, getSchoolIdByClass,
 * getParentStudentName, getParentStudent, createSobotInformation, hasMenuPermission and
 * getMenuList. getMenuList builds the parent menu by calling hasMenuPermission with group 2 for
 * each of its nine entries. The title-bar helpers add getStatusBarHeight to a fixed 45dp. The
 * dpToPx used there is inherited from DimensionUtils.
 */
package com.brinevan.xnt.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.DimensionUtils;
import com.android.baseline.util.KeyValueStore;
import com.sobot.chat.api.model.Information;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.parent.menu.MenuInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.BottomDateFragment;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.parent.view.dateutil.DateRangeCallback;
import com.brinevan.xnt.ui.parent.view.dateutil.WorkDateFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static UI and data helpers. The unqualified dpToPx calls are inherited from DimensionUtils.
 */
public class AppUtils extends DimensionUtils {
    public static int defaultCount = 10;

    /**
     * A new store is put in this field on every getClassList call, and it is only read there.
     */
    private static KeyValueStore prefs;

    /**
     * Shows a one-button dialog sized at 80% of the screen width and 40% of the height. The button
     * closes it. The message text is filled in only after show(), on the dialog's own dialog_txt
     * view.
     */
    public static void showOneButtonDialog(Context context, String content) {
        CustomDialog dialog = new CustomDialog(context)
                .setLayoutResId(R.layout.layout_dialog_one_btn).setWidthRatio(0.8F).setHeightRatio(0.4F).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).createDialog();
        dialog.show();
        TextView message = (TextView) dialog.findViewById(R.id.dialog_txt);
        message.setText(content);
    }

    /**
     * Converts bytes to megabytes and formats with two decimals and no unit. For example, 1572864
     * bytes gives "1.50". The decimal separator depends on the default locale.
     */
    public static String formatFileSize(long size) {
        double mbSize = size / 1024.0 / 1024.0;
        String sizeNum = String.format("%.2f", mbSize);
        return sizeNum;
    }


    /**
     * Gathers every class from every school into one list. The class whose id equals the stored
     * "classId" is moved to the front. If the default is B among A, B, C, the result is [B, A, C].
     * If more than one class matches, each is inserted at index 0, so the last match ends up
     * first. The list is empty when the user has no schools.
     */
    public static List<ClassInfo> getClassList() {
        prefs = new KeyValueStore();
        List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
        String defaultClassId = prefs.getString("classId", "");
        List<SchoolInfo> sList = MyDroid.getInstance().getUserInfo().getSchoolInfoList();
        if (sList != null && sList.size() > 0) {
            for (int i = 0; i < sList.size(); i = i + 1) {
                List<ClassInfo> cList = sList.get(i).getClassInfoList();
                for (ClassInfo ci : cList) {
                    if (ci.getClassId().equals(defaultClassId)) {
                        classInfos.add(0, ci);
                    } else {
                        classInfos.add(ci);
                    }
                }
            }
        }
        return classInfos;
    }

    /**
     * The break only leaves the inner loop, so the search goes on through later schools. If a
     * class id appears under more than one school, the last school wins. Returns "" when the id is
     * not found.
     */
    public static String getSchoolIdByClass(String classId) {
        String schoolId = "";
        List<SchoolInfo> sList = MyDroid.getInstance().getUserInfo().getSchoolInfoList();
        if (sList != null && sList.size() > 0) {
            for (int i = 0; i < sList.size(); i = i + 1) {
                List<ClassInfo> cList = sList.get(i).getClassInfoList();
                for (ClassInfo ci : cList) {
                    if (ci.getClassId().equals(classId)) {
                        schoolId = sList.get(i).getSchoolId();
                        break;
                    }
                }
            }
        }
        return schoolId;
    }

    /**
     * Shows the bottom date picker through the platform FragmentManager with an empty tag. The
     * choice is reported to the listener.
     */
    public static void showBottomDatePicker(Activity pActivity, DateChooseListener listener) {
        BottomDateFragment bottomDateFragment = new BottomDateFragment();
        bottomDateFragment.setDateListener(listener);
        bottomDateFragment.show(pActivity.getFragmentManager(), "");
    }

    public static void showBottomDatePickerWithFlag(Activity pActivity, DateChooseListener listener, boolean flag) {
        BottomDateFragment bottomDateFragment = new BottomDateFragment();
        bottomDateFragment.setDateListener(listener);
        bottomDateFragment.setAllHidden(flag);
        bottomDateFragment.show(pActivity.getFragmentManager(), "");
    }

    /**
     * Passes the course list and the date bounds into the work-date picker before showing it. The
     * selected range comes back through the callback.
     */
    public static void showWorkDatePicker(Activity pActivity, DateRangeCallback callback, List<CourseInfo> courseList, String courseDate, String nowDate, int maxDay) {
        WorkDateFragment workDateFragment = new WorkDateFragment();
        workDateFragment.setDateRangeCallback(callback);
        workDateFragment.setCourseData(courseList, courseDate, nowDate, maxDay);
        workDateFragment.show(pActivity.getFragmentManager(), "");
    }

    /**
     * Formats milliseconds as hh:mm:ss, padding each part below 10 with a leading zero. For
     * example, 3725000 ms is 3725 s, which gives hour 1, minute 2, second 5 and "01:02:05".
     * Leftover milliseconds are dropped. Hours of 100 or more show three digits.
     */
    public static String formatDuration(int msTime) {
        int totalSeconds = msTime / 1000;
        int hour = totalSeconds / 3600;
        int minute = (totalSeconds - 3600 * hour) / 60;
        int seconds = totalSeconds - 3600 * hour - 60 * minute;
        String durationStr = "";
        if (hour < 10) {
            durationStr += "0" + hour + ":";
        } else {
            durationStr += "" + hour + ":";
        }
        if (minute < 10) {
            durationStr += "0" + minute + ":";
        } else {
            durationStr += "" + minute + ":";
        }
        if (seconds < 10) {
            durationStr += "0" + seconds;
        } else {
            durationStr += "" + seconds;
        }
        return durationStr;
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal dimen class by
     * reflection. The id is then resolved to a pixel size through the application resources. Any
     * exception is printed and the result is -1.
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getApplicationContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This app's versionCode from its installed package, or 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * This app's versionName from its installed package, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the view's height to the status-bar height plus 45dp. The view's layout params must be
     * LinearLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public static void setLinearTitleBarHeight(View titleLinear, Context context) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLinear.getLayoutParams();
        lp.height = getStatusBarHeight(context.getApplicationContext()) + dpToPx(context.getApplicationContext(), 45.0F);
        titleLinear.setLayoutParams(lp);
    }

    /**
     * Does the same as setLinearTitleBarHeight, but the view must be inside a RelativeLayout.
     */
    public static void setRelativeTitleBarHeight(View titleLinear, Context context) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLinear.getLayoutParams();
        lp.height = getStatusBarHeight(context.getApplicationContext()) + dpToPx(context.getApplicationContext(), 45.0F);
        titleLinear.setLayoutParams(lp);
    }

    /**
     * Finds the sub-student whose id equals the user's parent-student id and returns that name.
     * Returns "" when there is no match.
     */
    public static String getParentStudentName() {
        String sName = "";
        UserInfo uInfo = MyDroid.getInstance().getUserInfo();
        List<StudentInfo> stuList = uInfo.getSubStudentList();
        for (StudentInfo info : stuList) {
            if (info.getStudentId().equals(uInfo.getParentStudentId())) {
                sName = info.getStudentName();
                break;
            }
        }
        return sName;
    }

    /**
     * Prepares the audio file only to read its duration in milliseconds. Up to 60001 ms counts as
     * within the limit: 60000 returns true and 60500 returns false. Only IOException is caught.
     */
    public static boolean isAudioWithinLimit(String voicePath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration <= 60001 ? true : false;
    }

    /**
     * Builds a new formatter on each call using the default locale and time zone. A string that
     * does not match the pattern throws ParseException back to the caller.
     */
    public static Date parseDate(String sDate, String pattern) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = simpleDateFormat.parse(sDate);
        return date;
    }

    /**
     * Turns each work image into a MyPhotoInfo with type "1" and its image URL. Opens
     * PhotoAndVideoActivity with the list under "photoInfos" and the starting index under
     * "position".
     */
    public static void openPhotoPreview(Activity context, List<WorkImageInfo> photoList, int position) {
        List<MyPhotoInfo> datas = new ArrayList<MyPhotoInfo>();
        for (WorkImageInfo imgInfo : photoList) {
            MyPhotoInfo sInfo = new MyPhotoInfo();
            sInfo.setPhotoUrl(imgInfo.getUf_imageUrl());
            sInfo.setPhotoType("1");
            datas.add(sInfo);
        }
        Intent intent = new Intent(context, PhotoAndVideoActivity.class);
        intent.putExtra("photoInfos", (Serializable) datas);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Bounds must be set because setCompoundDrawables draws nothing without them. The drawable's
     * own minimum size is used as the bounds. Any top, right or bottom compound drawable is
     * removed.
     */
    public static void setLeftDrawable(Context mContext, TextView tv, int imgId) {
        Drawable drawable = mContext.getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Builds the customer-service chat Information from the current user's id, name, phone and
     * avatar. The app key comes from a string resource. A fixed custom field is attached, and the
     * satisfaction rating is turned on.
     */
    public static Information createSobotInformation(Context mContext) {
        UserInfo uInfo = MyDroid.getInstance().getUserInfo();
        Information info = new Information();
        info.setAppkey(mContext.getString(R.string.sobot_app_key));
        info.setUid(uInfo.getUserId());//用户的ID
        info.setUname(uInfo.getUserName());// 用户的昵称
        info.setRealname(uInfo.getUserName());//用户的真实姓名
        info.setTel(uInfo.getUserMobile());//用户的电话
        info.setFace(uInfo.getUserHeadicon());//用户的头像
        info.setShowSatisfaction(true);//是否显示满意度评价
        Map<String, String> customInfo = new HashMap<String, String>();
        customInfo.put("customField1", "CC校内通_Android_意见反馈");
        info.setCustomInfo(customInfo);
        return info;
    }

    /**
     * Returns true when the user's menu list is null or empty. Otherwise it takes the sub-list at
     * index type and reports whether that sub-list contains menuId. The int is boxed to Integer
     * for contains. type must be a valid index into the menu list.
     */
    public static boolean hasMenuPermission(int type, int menuId) {
        UserInfo uInfo = MyDroid.getInstance().getUserInfo();
        if (uInfo.getMenuList() != null && uInfo.getMenuList().size() > 0) {
            List menuList = (List) uInfo.getMenuList().get(type);
            return menuList.contains(menuId);
        }
        return true;
    }

    /**
     * Like getParentStudentName, but it returns the matching StudentInfo. With no match it returns
     * a new, empty StudentInfo instead of null.
     */
    public static StudentInfo getParentStudent() {
        StudentInfo sInfo = new StudentInfo();
        UserInfo uInfo = MyDroid.getInstance().getUserInfo();
        List<StudentInfo> stuList = uInfo.getSubStudentList();
        for (StudentInfo info : stuList) {
            if (info.getStudentId().equals(uInfo.getParentStudentId())) {
                sInfo = info;
                break;
            }
        }
        return sInfo;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into one folder on external storage. The file is
     * named after the current time in milliseconds. mkdir only creates the last directory level.
     * After the write attempt, a media-scanner broadcast is sent for the file, then message what=2
     * goes to mHandler. Both happen whether or not the write succeeded.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp, Handler mHandler) {

        String SDPATH = Environment.getExternalStorageDirectory() + "/校内通";
        // save
        File mfile = new File(SDPATH);
        if (!mfile.exists()) {//如果不存在
            mfile.mkdir();//创建文件夹
        }
        String filename = System.currentTimeMillis() + ".jpg";
        File appDir = new File(SDPATH, filename);

        try {
            FileOutputStream fos = new FileOutputStream(appDir);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(appDir);
        intent.setData(uri);
        context.sendBroadcast(intent);

        Message msg = mHandler.obtainMessage(2);
        msg.sendToTarget();

    }

    /**
     * Does blocking network I/O on the calling thread, so it must run off the main thread. The
     * stream is closed before the connection is disconnected. Returns null when the URL is
     * malformed, on an I/O error, or when the data cannot be decoded.
     */
    public final static Bitmap downloadBitmap(String url) {
        try {
            URL myURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    return bitmap;
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses both strings as yyyy-MM-dd. Returns true when the end is the same as or later than
     * the start, so equal dates pass. If either string fails to parse, the error is printed and
     * true is returned.
     */
    public static boolean isDateOrderValid(String startDate, String endDate) {
        boolean isValid = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateStart = sdf.parse(startDate);
            Date dateEnd = sdf.parse(endDate);
            if (dateEnd.getTime() < dateStart.getTime()) {
                isValid = false;
            } else if (dateEnd.getTime() >= dateStart.getTime()) {
                isValid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * The context must be an Activity. On API 12 to 18, both the navigation bar and the status bar
     * are hidden. From API 19, the navigation bar is hidden in sticky immersive mode and the
     * status bar is not hidden. On API 11 and lower, nothing changes.
     */
    public static void setFullScreenMode(Context mContext) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //for lower api versions.
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * In landscape, the real display width is compared with the content view's width. In portrait,
     * the bottom of the visible window frame is compared with the real display height. Any
     * difference counts as a navigation bar. It should be called after layout, because an
     * unlaid-out content view has width 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasNavigationBar(@NonNull Activity context) {
        Display display = context.getWindow().getWindowManager().getDefaultDisplay();
        Point realDisplaySize = new Point();
        display.getRealSize(realDisplaySize);
        View decorView = context.getWindow().getDecorView();
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);

            if (realDisplaySize.x == contentView.getWidth()) {
                return false;
            } else {
                return true;
            }
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom == realDisplaySize.y) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension, whether or not a bar is showing. If
     * that resource is missing, getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getNavigationBarHeight(Activity context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Sets both focus flags together, so the field takes focus from touch only when flag is true.
     */
    public static void setEditTextFocusable(boolean flag, EditText editText) {
        if (flag) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Builds up to nine entries, with types 1 to 9 in fixed order. Each entry is added only when
     * hasMenuPermission(2, type) returns false, meaning its id is absent from sub-list 2. If
     * sub-list 2 is [1, 3], types 2 and 4 through 9 are returned. If the user's menu list is
     * empty, every check returns true and the result is empty.
     */
    public static List<MenuInfo> getMenuList() {
        List<MenuInfo> mList = new ArrayList<MenuInfo>();
        if (!AppUtils.hasMenuPermission(2, 1)) {
            MenuInfo kbInfo = new MenuInfo();
            kbInfo.setTitle("课程表");
            kbInfo.setDetail("每日课程一览");
            kbInfo.setIcon(R.drawable.menu_kc_icon);
            kbInfo.setType(1);
            mList.add(kbInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 2)) {
            MenuInfo xcInfo = new MenuInfo();
            xcInfo.setTitle("相册");
            xcInfo.setDetail("上课精彩表现");
            xcInfo.setIcon(R.drawable.photo_album_icon);
            xcInfo.setType(2);
            mList.add(xcInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 3)) {
            MenuInfo qjInfo = new MenuInfo();
            qjInfo.setTitle("请假");
            qjInfo.setDetail("请假更便捷");
            qjInfo.setIcon(R.drawable.qj_icon);
            qjInfo.setType(3);
            mList.add(qjInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 4)) {
            MenuInfo kqInfo = new MenuInfo();
            kqInfo.setTitle("考勤管理");
            kqInfo.setDetail("孩子出勤情况");
            kqInfo.setIcon(R.drawable.t_kq_icon);
            kqInfo.setType(4);
            mList.add(kqInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 5)) {
            MenuInfo cfInfo = new MenuInfo();
            cfInfo.setTitle("缴费");
            cfInfo.setDetail("轻松缴学费");
            cfInfo.setIcon(R.drawable.t_xz_icon);
            cfInfo.setType(5);
            mList.add(cfInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 6)) {
            MenuInfo xzInfo = new MenuInfo();
            xzInfo.setTitle("校长信箱");
            xzInfo.setDetail("建议与反馈");
            xzInfo.setIcon(R.drawable.t_xzxx_icon);
            xzInfo.setType(6);
            mList.add(xzInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 7)) {
            MenuInfo pjInfo = new MenuInfo();
            pjInfo.setTitle("课堂评价");
            pjInfo.setDetail("学生课效反馈");
            pjInfo.setIcon(R.drawable.menu_pj_icon);
            pjInfo.setType(7);
            mList.add(pjInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 8)) {
            MenuInfo tkInfo = new MenuInfo();
            tkInfo.setTitle("任务管理");
            tkInfo.setDetail("课后任务提交");
            tkInfo.setIcon(R.drawable.t_work_icon);
            tkInfo.setType(8);
            mList.add(tkInfo);
        }
        if (!AppUtils.hasMenuPermission(2, 9)) {
            MenuInfo cjInfo = new MenuInfo();
            cjInfo.setTitle("成绩单");
            cjInfo.setDetail("考试成绩错题分析");
            cjInfo.setIcon(R.drawable.menu_cj_icon);
            cjInfo.setType(9);
            mList.add(cjInfo);
        }
        return mList;
    }
}
