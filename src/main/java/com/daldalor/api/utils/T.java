/*
 * Shows short, centered toasts through a Context stored once by init; toast does nothing before
 * init. The single shared toast field means each new toast cancels the previous one first, both in
 * toast and in offerImageToast.
 */
package com.daldalor.api.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldalor.api.R;

public class T {
    public static Context context;

    public static void init(Context context){
        T.context = context;
    }

    private static Toast toast;
    public static void toast(String msg){
        if(context == null){
            return;
        }
        cancel();
        // Appending "" makes a null message display as "null" rather than fail.
        toast = Toast.makeText(context, msg + "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    public static void cancel(){
        if(toast!=null){
            toast.cancel();
        }
    }

    public static void offerImageToast(Context context,int y,int dpMove,String content,boolean toright) {
        cancel();
        // This uses the context passed in, not the stored one, so it works even before init.
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        LinearLayout layout = (LinearLayout)toast.getView();
        if(toright){
            // The toast is placed above the given y, 35 dp up on this side and 25 dp up on the
            // other, with the horizontal offset, padding and background chosen by toright.
            toast.setGravity(Gravity.TOP,LocalDisplay.dp2px(12),y-LocalDisplay.dp2px(35));
            layout.setPadding(LocalDisplay.dp2px(30),LocalDisplay.dp2px(10),LocalDisplay.dp2px(20),LocalDisplay.dp2px(10));
            layout.setBackgroundResource(R.mipmap.home_often_tip_left);
        }else {
            toast.setGravity(Gravity.TOP, -LocalDisplay.dp2px(50),y-LocalDisplay.dp2px(25));
            layout.setPadding(LocalDisplay.dp2px(20),LocalDisplay.dp2px(20),LocalDisplay.dp2px(30),LocalDisplay.dp2px(10));
            layout.setBackgroundResource(R.mipmap.home_often_tip_right);
        }
        toast.show();
    }
}
