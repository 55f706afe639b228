/*
 * Runs a PIN-setup dialog on its own thread and hands the result back through fields shared with
 * the waiting caller. run prepares a Looper, shows a system-alert dialog with two masked fields,
 * and wires every keypad button to one click handler. It then blocks in Looper.loop. Two equal
 * 8-digit entries set verifyResult to 0 and set inputPin, and the back key sets verifyResult to
 * -1. Either way downLatch is counted down before the dialog is cancelled, and the dismissal quits
 * the looper.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;
import com.renlelio.SecureCredential.util.ResourceUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 设置pin
 *
 */
public class SetPin extends Pin{
    private EditText pin_one;// 第一次输入pin码的栏位
    private EditText pin_two;// 第二次输入pin码的栏位

    // 定义一个字符串用来存储没有被*遮掩的pin码
    private String pinString_one;
    private String pinString_two;
    /**
     * These hold the real digits behind the "*" characters, one array per field, indexed by
     * character position. The 10 slots leave room above the 8-digit limit for the j+1 accesses in
     * the shift loops.
     */
    private String[] pinData_one;
    private String[] pinData_two;
    public String containerID;
    public SetPin(CountDownLatch downLatch,
                  Context mContext, BaseService baseService, String transactionID, String containerID) {
        super(downLatch, mContext,baseService, transactionID, containerID);
        this.containerID = containerID;
    }

    /**
     * Must run on a thread with no Looper yet, because Looper.prepare throws if one exists. Does
     * not return until the dialog is dismissed.
     */
    public void run(){
        pinData_one = new String[10];
        pinData_two = new String[10];
        pinString_one = "";
        pinString_two = "";
        inputPin = "";
        // Gives this worker thread a message queue so the dialog created here can deliver its
        // callbacks on it.
        Looper.prepare();
        alert = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(ResourceUtil.getLayoutId(mContext, "setpin"), null);
        Window window = alert.getWindow();
        // The system-alert window type lets the dialog appear without an Activity window token.
        window .setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.setView(layout);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Ends Looper.loop() below so the worker thread can finish.
                Looper.myLooper().quit();
            }
        });
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // The repeat-count check reacts only to the first back event, not to the
                // auto-repeats of a held key. Counting down before cancel lets the waiter read -1.
                // cancel then dismisses the dialog, which quits the looper.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    verifyResult = -1;
                    downLatch.countDown();

                    alert.cancel();
                }
                return false;
            }
        });
        alert.show();
        pin_one = (EditText) layout.findViewById(ResourceUtil.getId(mContext, "pininputdata_one"));
        pin_two = (EditText) layout.findViewById(ResourceUtil.getId(mContext, "pininputdata_two"));

        // TYPE_NULL keeps the system soft keyboard closed, so text reaches the fields only through
        // the keypad buttons. The text size grows by 15 px.
        pin_one.setInputType(InputType.TYPE_NULL);
        pin_one.setTextSize(TypedValue.COMPLEX_UNIT_PX, pin_one.getTextSize() + 15);
        pin_two.setInputType(InputType.TYPE_NULL);
        pin_two.setTextSize(TypedValue.COMPLEX_UNIT_PX, pin_two.getTextSize() + 15);
        textView = (TextView) layout.findViewById(ResourceUtil.getId(mContext, "result"));
        keyBoardViewGroup = (KeyBoardViewGroup) layout.findViewById(ResourceUtil.getId(mContext, "myGroupView"));
        int childCount = keyBoardViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mButton = (Button) keyBoardViewGroup.getChildAt(i);
            mButton.setOnClickListener(new View.OnClickListener() {
                // mButton is one field reassigned on every pass, so the label is copied when the
                // listener is created. Reading mButton in onClick would give every key the last
                // button's label.
                String buttonText = mButton.getText().toString();
                public void onClick(View v) {
                    Editable pinEditable_one =  pin_one.getText();
                    Editable pinEditable_two =  pin_two.getText();
                    // The focused field decides which PIN a key edits. When neither field has
                    // focus, digits are dropped.
                    View currentView = alert.getCurrentFocus();
                    // 当用户单击退格键时执行删除操作
                    if (buttonText.equals("退格")) {
                        // Removes the character before the cursor and shifts later digits left.
                        // Example: digits [1,5,2] with the cursor at 2. The "*" at 1 is removed
                        // and index becomes 1. Then data[1]=data[2]=2 and data[2]=data[3]=null,
                        // which leaves [1,2].
                        if(currentView.getId()==pin_one.getId()){
                            int index = pin_one.getSelectionStart();
                            if (index > 0 && pinEditable_one != null && pinEditable_one.length() > 0) {
                                pinEditable_one.delete(index - 1, index);
                                index--;
                                for(int j=index;j<=pinEditable_one.length();j++){
                                    pinData_one[j]=pinData_one[j+1];
                                }
                            }
                        }else{
                            if(currentView.getId()==pin_two.getId()){
                                int index = pin_two.getSelectionStart();
                                if (index > 0 && pinEditable_two != null && pinEditable_two.length() > 0) {
                                    pinEditable_two.delete(index - 1, index);
                                    index--;
                                    for(int j=index;j<=pinEditable_two.length();j++){
                                        pinData_two[j]=pinData_two[j+1];
                                    }
                                }
                            }
                        }
                    }else{
                        // 当用户单击完成键时执行
                        if(buttonText.equals("完成")){
                            // Both fields must hold exactly 8 characters, otherwise the dialog
                            // stays open with a red hint. The stored digits, not the masked text,
                            // are joined and compared.
                            if(pinEditable_one.length()==8&&pinEditable_two.length()==8){
                                //  测试两次输入的pin码是否相同
                                pinString_one="";
                                for (int i=0;i<8;i++){
                                    pinString_one+=pinData_one[i];
                                }
                                pinString_two="";
                                for (int i=0;i<8;i++){
                                    pinString_two+=pinData_two[i];
                                }
                                // A mismatch keeps the dialog open for correction. A match sets
                                // the PIN and the result before the countdown, so the waiting
                                // thread sees them.
                                if(!pinString_one.equals(pinString_two)){
                                    textView.setText("两次输入的pin不同");
                                    textView.setTextColor(Color.RED);
                                }else{
                                    verifyResult = 0;
                                    inputPin = pinString_one;
                                    downLatch.countDown();
                                    alert.cancel();
                                }
                            }else{
                                textView.setText("请输入8位PIN码");
                                textView.setTextColor(Color.RED);
                            }
                        }else{
                            if (currentView.getId() == pin_one.getId()) {
                                // Inserts "*" at the cursor, shifts the stored digits right from
                                // the old last index down to the cursor, then stores the label
                                // there. Example: digits [1,2], cursor at 1, key 5. The loop runs
                                // for j=1 only, so data[2]=2 and data[1]=5, giving [1,5,2].
                                if(pin_one.length()<8){
                                    int index = pin_one.getSelectionStart();
                                    pinEditable_one.insert(index, "*");
                                    for (int j = pinEditable_one.length() - 2; j >= index; j--) {
                                        pinData_one[j + 1] = pinData_one[j];
                                    }
                                    pinData_one[index] = buttonText;
                                }else{
                                    textView.setText("输入长度不能超过8位");
                                    textView.setTextColor(Color.RED);
                                }

                            } else if(currentView.getId() == pin_two.getId()){
                                // Same insertion as above, applied to pin_two and pinData_two.
                                if(pin_two.length()<8){
                                    int index = pin_two.getSelectionStart();
                                    pinEditable_two.insert(index, "*");
                                    for (int j = pinEditable_two.length() - 2; j >= index; j--) {
                                        pinData_two[j + 1] = pinData_two[j];
                                    }
                                    pinData_two[index] = buttonText;
                                }else{
                                    textView.setText("输入长度不能超过8位");
                                    textView.setTextColor(Color.RED);
                                }

                            }
                        }
                    }
                }
            });
        }
        // Processes dialog events here until the dismiss listener quits the looper.
        Looper.loop();
    }
}
