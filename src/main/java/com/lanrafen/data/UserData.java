package com.lanrafen.data;

import com.blankj.utilcode.util.SPUtils;
import com.lanrafen.bean.User;
import com.lanrafen.http.HttpServiceGenerator;

/**
 * The signed-in user, kept in the settings as JSON.
 */
public class UserData {
    private static final String KEY_USER = "current_user";

    public static User getCurrentUser() {
        String json = SPUtils.getInstance().getString(KEY_USER, null);
        return json == null ? null : HttpServiceGenerator.GSON.fromJson(json, User.class);
    }

    public static void setCurrentUser(User user) {
        if (user == null) {
            SPUtils.getInstance().remove(KEY_USER);
        } else {
            SPUtils.getInstance().put(KEY_USER, HttpServiceGenerator.GSON.toJson(user));
        }
    }

    public static boolean isLogin() {
        return getCurrentUser() != null;
    }

    public static boolean isVip() {
        User user = getCurrentUser();
        return user != null && user.isVip();
    }
}
