/*
 * Handles JPush broadcast intents, branching on the intent action. Registration and custom-message
 * actions are ignored. A received notification has its extra JSON parsed for msgType, which is
 * re-broadcast as a "PUSH_MESSAGE_TIP" intent. An opened notification starts an activity chosen by
 * the logged-in user's identity type and by the payload, falling back to a tab activity carrying
 * msgType as tipType.
 */
package com.brinevan.xnt.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.message.work.MsgWorkStuDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    private static String logTag = "pushreceiver";
    /**
     * Holds the last msgType parsed by this instance. A parse failure in the identity-"2" branch
     * leaves whatever value it had before, which is 0 on a new instance.
     */
    private int msgType;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION"
                .equals(intent.getAction())) {
            // registration needs no handling
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // custom messages need no handling
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // The JSON payload of the notification, read from JPush's extra key.
            String msgJson = bundle.getString("cn.jpush.android.EXTRA");

            try {
                // If the payload fails, nothing is broadcast.
                msgType = new JSONObject(msgJson).getInt("msgType");
                // Other components listening for this action get the message type as "tipType". No
                // extra is sent when parsing fails, because this step sits inside the try.
                Intent tipIntent = new Intent("PUSH_MESSAGE_TIP");
                tipIntent.putExtra("tipType", msgType);
                context.sendBroadcast(tipIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Relies on MyDroid always holding a user; userInfo is dereferenced right away.
            UserInfo userInfo = MyDroid.getInstance().getUserInfo();
            String msgJson = bundle.getString("cn.jpush.android.EXTRA");
            // Identity type "2" opens MainBottomTabActivity. Its msgType is read from the payload,
            // or 0 if that fails. Every other type takes the teacher path
            // and reads the payload here.
            if (TextUtils.equals("2", userInfo.getUserIdentityType())) {
                try {
                    msgType = new JSONObject(msgJson).getInt("msgType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent mainIntent = new Intent(context, MainBottomTabActivity.class);
                mainIntent.putExtra("tipType", msgType);
                // started from a receiver, so a new task is needed
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {
                try {
                    JSONObject jsonInfo = new JSONObject(msgJson);
                    msgType = jsonInfo.getInt("msgType");
                    // optString yields an empty string when classId is absent, so such payloads
                    // fall through to the tab activity with msgType.
                    String classId = jsonInfo.optString("classId");
                    if (!TextUtils.isEmpty(classId)) {
                        //老师作业
                        Intent msgIntent = new Intent(context, MsgWorkStuDetailActivity.class);
                        msgIntent.putExtra("classId", classId);
                        // The payload key is "jobrecordId" while the intent extra is
                        // "jobRecordId". Any missing key among these three throws, so no activity
                        // is started.
                        msgIntent.putExtra("jobRecordId", jsonInfo.getString("jobrecordId"));
                        msgIntent.putExtra("jobId", jsonInfo.getString("jobId"));
                        msgIntent.putExtra("stuName", jsonInfo.getString("studentName"));
                        msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(msgIntent);
                    } else {
                        Intent mainIntent = new Intent(context, MainBottomTeacherTabActivity.class);
                        mainIntent.putExtra("tipType", msgType);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    }

                } catch (JSONException e) {
                    // In this branch any JSON failure, including a missing msgType, means nothing
                    // is opened at all.
                    e.printStackTrace();
                }


            }

        }

    }

}
