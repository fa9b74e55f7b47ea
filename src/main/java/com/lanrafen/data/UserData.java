/*
 * Stores the signed-in user as one JSON string under a preferences key, using the shared Gson so
 * that dates keep the server's format. Every read parses the JSON again, so each call returns a
 * new User. Edits to that object are not saved unless the caller passes it back to setCurrentUser.
 */
package com.lanrafen.data;

import com.lanrafen.bean.User;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.utils.SharePreferencesUtils;

/**
 * The signed-in user, kept in the settings as JSON.
 */
public class UserData {
    private static final String KEY_USER = "current_user";

    public static User getCurrentUser() {
        String json = SharePreferencesUtils.sp().getString(KEY_USER, null);
        // A missing key means no one is signed in.
        return json == null ? null : HttpServiceGenerator.GSON.fromJson(json, User.class);
    }

    public static void setCurrentUser(User user) {
        if (user == null) {
            // A null user removes the entry, which is how signing out is recorded.
            SharePreferencesUtils.sp().edit().remove(KEY_USER).apply();
        } else {
            SharePreferencesUtils.sp().edit().putString(KEY_USER, HttpServiceGenerator.GSON.toJson(user)).apply();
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
