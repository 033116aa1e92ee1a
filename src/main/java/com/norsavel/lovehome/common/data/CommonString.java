/*
 * Shared string keys for app flags and user fields. Each constant's value is spelled exactly like
 * its name. Changing a value therefore changes the key for every piece of code that reads or
 * writes it.
 */
package com.norsavel.lovehome.common.data;

public class CommonString {

    public final static String IS_FIRST_INTO_APP = "IS_FIRST_INTO_APP"; //是否第一次进入APP
    public final static String IS_SHOW_TIP = "IS_SHOW_TIP";

    public final static String USER_INFO = "USER_INFO";
    public final static String USER_HEAD = "USER_HEAD";
    public final static String USER_ID = "USER_ID";
    public final static String USER_LOGIN_NAME = "USER_LOGIN_NAME";
    public final static String USER_PHONE = "USER_PHONE";
    public final static String USER_IMAGE = "USER_IMAGE";
    public final static String USER_IS_LOGIN = "USER_IS_LOGIN";
    public final static String USER_TOKEN = "USER_TOKEN";
    public final static String USER_REGISTER = "USER_REGISTER";
    public final static String USER_INVITE = "USER_INVITE";
}
