/*
 * Shows a confirmation prompt, speaks it aloud and lets the user answer with swipe gestures or the
 * center/enter key. The intent's MIME type picks the variant: Delete is the default, then Call, a
 * registration type, or Alarm, which also shows over the lock screen. Confirming dials the
 * PhoneNumber extra for Call or sets RESULT_OK for the other types, while cancelling by gesture or
 * Back sets RESULT_CANCELED, and both then finish. The extras PromptString, PromptStringForSpeak
 * and TextSize control the shown text, the spoken text and the font size.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;
import com.elvator.common.gesture.GestureTouchHandler;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class DialogActivity extends TouchFormActivity {
    /**
     * type holds the intent's MIME type and is used as the dialog kind; phoneNumber is set only
     * for Call.
     */
    String type = null, phoneNumber = null;

    /**
     * -1 marks that no TextSize extra was given, which keeps the layout's font size.
     */
    float textSize = -1.0f;
    String promptString = null;
    private String promptStringForSpeak = null;

    GestureTouchHandler gestureManager = null;
    boolean pending = false;

    long startTime;

    @Override
    public void onBackPressed() {
        SpeakManager.getInstance().speakQueued("取消,返回");
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ItemLayoutIds.dialog);

        startTime = System.currentTimeMillis();

        Intent intent = getIntent();
        // TextSize is read as an int and widened to float, so fractional sizes cannot be passed;
        // when the extra is absent the value is -1.
        textSize = intent.getIntExtra("TextSize", -1);
        type = intent.getType();
        if (type == null)
            type = "Delete";
        // Alarm dialogs must appear while the device is locked or asleep, so they dismiss a
        // non-secure keyguard, show over the lock screen, turn the screen on and keep it on.
        if (type.equals("Alarm")) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        promptString = intent.getStringExtra("PromptString");
        promptStringForSpeak = intent.getStringExtra("PromptStringForSpeak");

        View gestureView = this.findViewById(IdRes.gesture_view);
        TextView tv = (TextView) this.findViewById(IdRes.prompt_text);

        // Each known type appends swipe instructions to the shown text, and to the spoken text
        // only when one was supplied. Alarm and unknown types show the prompt unchanged.
        if (type.equals("Delete")) {
            /*
			 * 删除界面
			 */
            if (promptString != null)
                promptString += "右划确定,左划取消！";
            else
                promptString = "确定要删除吗?" + "右划确定,左划取消！";
            if (promptStringForSpeak != null)
                promptStringForSpeak += "右划确定,左划取消！";

        } else if (type.equals("Call")) {
            /*
			 * 打电话界面
			 */
            phoneNumber = intent.getStringExtra("PhoneNumber");
            promptString += "右划呼叫,左划取消！";
            if (promptStringForSpeak != null)
                promptStringForSpeak += "右划确定,左划取消！";

        } else if (type.equals("Weiboregister")) {
            /*
			 * 微博注册界面
			 */
            promptString += "右划确定,左划取消！";
            if (promptStringForSpeak != null)
                promptStringForSpeak += "右划确定,左划取消！";

        }

        tv.setText(promptString);

        if (textSize != -1.0f)
            tv.setTextSize(textSize);

        // The context help reads the generic dialog help followed by the final prompt, including
        // its appended instructions.
        mContextHelpString = getString(StringRes.dialog_context_help) + "," + promptString;

        gestureManager = new GestureTouchHandler(this, gestureView);
        gestureManager.setGestureEnabled(false);
        // 4: 确定
        gestureManager.registerListener(4, new GestureActionListener() {
            @Override
            public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
                // The Call branch sets no result, so the caller sees the default RESULT_CANCELED
                // even when dialing.
                if (type.equals("Call")) {
                    // An empty number finishes the dialog without dialing.
                    if (phoneNumber.length() > 0)
                        ActionUtils.callPhone(DialogActivity.this, mContext, phoneNumber, -1);
                } else {
                    SpeakManager.getInstance().speak("确定");
                    DialogActivity.this.setResult(Activity.RESULT_OK);

                }
                DialogActivity.this.finish();
            }

        });
        // 3: 取消
        gestureManager.registerListener(3, new GestureActionListener() {
            @Override
            public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
                SpeakManager.getInstance().speakQueued("取消,返回");
                DialogActivity.this.setResult(Activity.RESULT_CANCELED);
                DialogActivity.this.finish();
            }
        });

        // 20: 重复提示
        gestureManager.registerListener(20, new GestureActionListener() {
            @Override
            public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
                if (promptString != null)
                    SpeakManager.getInstance().speak("[n1]" + promptString);
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The center and Enter keys confirm exactly as the right swipe does; other keys fall
        // through to TouchFormActivity.
        if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
            if (type.equals("Call")) {
                if (phoneNumber.length() > 0)
                    ActionUtils.callPhone(DialogActivity.this, mContext, phoneNumber, -1);
            } else {
                SpeakManager.getInstance().speak("确定");
                DialogActivity.this.setResult(Activity.RESULT_OK);
            }
            this.finish();
            ret = true;
        } else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Speaking in onResume repeats the prompt each time the dialog returns to the foreground.
        // The dedicated spoken text is preferred over the shown one.
        if (promptStringForSpeak != null)
            SpeakManager.getInstance().speak("[n1]" + promptStringForSpeak);
        else if (promptString != null)
            SpeakManager.getInstance().speak("[n1]" + promptString);
    }

}
