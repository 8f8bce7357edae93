/*
 * A static logger that forwards to android.util.Log only when the flag for that level is set. The
 * five flags are static booleans that start false, so nothing is logged until openAll, setLog or a
 * single-level setter turns them on, and the setting applies to every caller in the process. Each
 * level has overloads taking a tag string, a Context or a Class, and the latter two use the simple
 * class name as tag. timeMills keeps the last timestamp in shared state to log elapsed time
 * between calls.
 */
package com.daldalor.api.utils;

import android.content.Context;
import android.util.Log;

public class L {
    /**
     * D, E, I, V and W gate the d, e, i, v and w methods respectively.
     */
    public static boolean D;
    public static boolean E;
    public static boolean I;
    public static boolean V;
    public static boolean W;

    /**
     * Holds the time of the previous timeMills call; it is 0 before the first call.
     */
    public static long lastTime;

    public static void debug(boolean enabled){
        D = enabled;
    }

    public static void info(boolean enabled){
        I = enabled;
    }

    public static void error(boolean enabled){
        E = enabled;
    }

    public static void warn(boolean enabled){
        W = enabled;
    }

    /**
     * V is not part of this call; only openAll and closeAll change it.
     */
    public static void setLog(boolean debug, boolean info, boolean error, boolean warn){
        D = debug;
        I = info;
        E = error;
        W = warn;

    }
    public static void openAll(){
        D = true;
        I = true;
        V = true;
        E = true;
        W = true;

    }

    public static void closeAll(){
        D = false;
        I = false;
        V = false;
        E = false;
        W = false;
    }

    public static void d(String TAG, String msg){
        if(D) {
            Log.d(TAG, msg);
        }
    }

    public static void d(Context context, String msg){
        if(D) {
            // The tag is the runtime class's simple name, so a subclass logs under its own name.
            Log.d(context.getClass().getSimpleName(), msg);
        }
    }

    /**
     * Passing the class object gives a tag without needing an instance.
     */
    public static void d(Class<?> cls, String msg){
        if(D) {
            Log.d(cls.getSimpleName(), msg);
        }
    }


    public static void d(String TAG, String msg, Throwable tr){
        if(D) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void d(Context context, String msg, Throwable tr){
        if(D) {
            Log.d(context.getClass().getSimpleName(), msg, tr);
        }
    }

    public static void d(Class<?> cls, String msg, Throwable tr){
        if(D) {
            Log.d(cls.getSimpleName(), msg, tr);
        }
    }
    public static void i(String TAG, String msg){
        if(I) {
            Log.i(TAG, msg);
        }
    }

    public static void i(Context context, String msg){
        if(I) {
            Log.i(context.getClass().getSimpleName(), msg);
        }
    }

    public static void i(Class<?> cls, String msg){
        if(I) {
            Log.i(cls.getSimpleName(), msg);
        }
    }

    public static void i(String TAG, String msg, Throwable tr){
        if(I) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void i(Context context, String msg, Throwable tr){
        if(I) {
            Log.i(context.getClass().getSimpleName(), msg, tr);
        }
    }

    public static void i(Class<?> cls, String msg, Throwable tr){
        if(I) {
            Log.i(cls.getSimpleName(), msg, tr);
        }
    }

    /**
     * Verbose output is off unless openAll has run, because none of the single-level setters
     * change V.
     */
    public static void v(String TAG, String msg){
        if(V) {
            Log.v(TAG, msg);
        }
    }

    public static void v(Context context, String msg){
        if(V) {
            Log.v(context.getClass().getSimpleName(), msg);
        }
    }

    public static void v(Class<?> cls, String msg){
        if(V) {
            Log.v(cls.getSimpleName(), msg);
        }
    }
    public static void v(String TAG, String msg, Throwable tr){
        if(V) {
            Log.v(TAG, msg, tr);
        }
    }

    public static void v(Context context, String msg, Throwable tr){
        if(V) {
            Log.v(context.getClass().getSimpleName(), msg, tr);
        }
    }

    public static void v(Class<?> cls, String msg, Throwable tr){
        if(V) {
            Log.v(cls.getSimpleName(), msg, tr);
        }
    }


    public static void e(String TAG, String msg){
        if(E) {
            Log.e(TAG, msg);
        }
    }

    public static void e(Context context, String msg){
        if(E) {
            Log.e(context.getClass().getSimpleName(), msg);
        }
    }

    public static void e(Class<?> cls, String msg){
        if(E) {
            Log.e(cls.getSimpleName(), msg);
        }
    }


    public static void e(String TAG, String msg, Throwable tr){
        if(E) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(Context context, String msg, Throwable tr){
        if(E) {
            Log.e(context.getClass().getSimpleName(), msg, tr);
        }
    }
    public static void e(Class<?> cls, String msg, Throwable tr){
        if(E) {
            Log.e(cls.getSimpleName(), msg, tr);
        }
    }
    public static void w(String TAG, String msg){
        if(W) {
            Log.w(TAG, msg);
        }
    }

    public static void w(Context context, String msg){
        if(W) {
            Log.w(context.getClass().getSimpleName(), msg);
        }
    }

    public static void w(Class<?> cls, String msg){
        if(W) {
            Log.w(cls.getSimpleName(), msg);
        }
    }

    public static void w(String TAG, String msg, Throwable tr){
        if(W) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void w(Context context, String msg, Throwable tr){
        if(W) {
            Log.w(context.getClass().getSimpleName(), msg, tr);
        }
    }

    public static void w(Class<?> cls, String msg, Throwable tr){
        if(W) {
            Log.w(cls.getSimpleName(), msg, tr);
        }
    }

    /**
     * On the first call the difference equals the whole current time, since lastTime starts at 0.
     */
    public static void timeMills(){
        long time = System.currentTimeMillis();
        // Both lines go through d, so they appear only while D is on.
        d("time", "timeMills:" + time);
        d("time", "timeMillsDff:" + (time - lastTime));
        // lastTime is updated even when D is off, so the next difference still measures from this
        // call.
        lastTime = time;

    }

}
