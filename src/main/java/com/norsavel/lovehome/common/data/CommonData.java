package com.norsavel.lovehome.common.data;

import com.norsavel.lovehome.common.utils.AppSetting;

/**
 * The logged-in user's values, read from AppSetting (USER_* keys) on first use and kept in memory.
 * Logins and logouts call the clear methods so that the next read takes the stored value again.
 * No code reads the user id or login name, so clearUserId and clearUserLoginName have nothing to clear.
 */
public class CommonData {

    private static String token;
    private static String userPhone;
    private static String userInviteCode;

    public static String getToken() {
        if (token == null) {
            token = AppSetting.getString(CommonString.USER_TOKEN);
        }
        return token;
    }

    public static String getUserPhone() {
        if (userPhone == null) {
            userPhone = AppSetting.getString(CommonString.USER_PHONE);
        }
        return userPhone;
    }

    public static String getUserInviteCode() {
        if (userInviteCode == null) {
            userInviteCode = AppSetting.getString(CommonString.USER_INVITE);
        }
        return userInviteCode;
    }

    public static void clearToken() {
        token = null;
    }

    public static void clearUserPhone() {
        userPhone = null;
    }

    public static void clearUserInviteCode() {
        userInviteCode = null;
    }

    public static void clearUserId() {
    }

    public static void clearUserLoginName() {
    }
}
