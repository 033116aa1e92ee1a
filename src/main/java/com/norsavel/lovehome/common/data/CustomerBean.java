/*
 * Field names follow the server's JSON keys, underscores included, and each field has a plain
 * getter and setter, so a bean mapper can fill and write the object by name.
 */
package com.norsavel.lovehome.common.data;

/**
 * The account data of Auth/login, Auth/register, Auth/binding and Auth/wx_login, also kept as
 * AppSetting USER_INFO.
 */
public class CustomerBean {
    private String token;
    private String image_code;
    /**
     * Null when the reply has no userInfo object.
     */
    private UserInfoBean userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImage_code() {
        return image_code;
    }

    public void setImage_code(String image_code) {
        this.image_code = image_code;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static nested class, so a mapper can create it without an enclosing CustomerBean instance.
     */
    public static class UserInfoBean {
        /**
         * Every field is a String, so even numeric values such as id are kept as text.
         */
        private String id;
        private String phone;
        private String popularize_code;
        private String registration;
        private String avatar;
        private String user_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPopularize_code() {
            return popularize_code;
        }

        public void setPopularize_code(String popularize_code) {
            this.popularize_code = popularize_code;
        }

        public String getRegistration() {
            return registration;
        }

        public void setRegistration(String registration) {
            this.registration = registration;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
