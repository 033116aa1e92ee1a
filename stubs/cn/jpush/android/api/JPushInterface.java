/*
 * Stand-in for JPush's push SDK class cn.jpush.android.api.JPushInterface. The JPush service
 * can't be had here: there is no registration id and push does nothing. Only the members the
 * app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * "": no registration with the push service.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
    }
}
