/*
 * Static helpers that start a 100 millisecond vibration or cancel it, through the Vibrator service
 * of the Application owning the Activity passed in as an Object.
 */
package com.tencent.lgame.androidvibrate;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateClass {

    public  static void HandleVibrate(Object activity){
        ((Vibrator)((Activity)activity).getApplication().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(100);
    }

    public  static  void StopVibrate(Object activity){
        ((Vibrator)((Activity)activity).getApplication().getSystemService(Service.VIBRATOR_SERVICE)).cancel();
    }
}
