/*
 * Users are one JSON object mapping uid to user record, stored as a single string. Every read
 * parses it fresh, and every write rewrites the whole string. The current user lives only in
 * memory while last_uid persists, so getLastUserData can bring back the previous login after a
 * restart. The public methods are synchronized, so the read-modify-write in updateUserData cannot
 * interleave with another call on this instance.
 */
package com.obmemex.sdklibrary.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obmemex.sdklibrary.entity.userData.UserData;

/**
 * Users who logged in on this device, kept in SharedPreferences by uid. The last user set
 * current survives restarts; the current user is null until a login (or after a logout).
 */
public class UserDataManager {
    private static final String PREFS = "ql_user_data";
    private static final String KEY_USERS = "users";
    private static final String KEY_LAST_UID = "last_uid";
    private static volatile UserDataManager mManager;
    private final SharedPreferences mPrefs;
    private UserData mCurrentUser;

    private UserDataManager(Context context) {
        // Takes the application context so the singleton does not hold on to the first caller's
        // Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserDataManager instance(Context context) {
        if (mManager == null) {
            synchronized (UserDataManager.class) {
                if (mManager == null) {
                    mManager = new UserDataManager(context);
                }
            }
        }
        return mManager;
    }

    private JSONObject users() {
        // An absent key parses the "{}" default; the null check covers a stored value that parses
        // to null.
        JSONObject users = JSON.parseObject(mPrefs.getString(KEY_USERS, "{}"));
        return users == null ? new JSONObject() : users;
    }

    public synchronized UserData getUserData(String uid) {
        // A null uid returns null without a lookup, and so does an unknown uid.
        JSONObject user = uid == null ? null : users().getJSONObject(uid);
        return user == null ? null : user.toJavaObject(UserData.class);
    }

    public synchronized void updateUserData(UserData userData) {
        JSONObject users = users();
        // A record with the same uid replaces the earlier one.
        users.put(userData.getUid(), userData);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read right after sees the change.
        mPrefs.edit().putString(KEY_USERS, JSON.toJSONString(users)).apply();
        // The current user is refreshed only when the uid matches, so updating another stored user
        // never switches the session.
        if (mCurrentUser != null && userData.getUid().equals(mCurrentUser.getUid())) {
            mCurrentUser = userData;
        }
    }

    public synchronized UserData getLastUserData() {
        return getUserData(mPrefs.getString(KEY_LAST_UID, null));
    }

    public synchronized UserData getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized void setCurrentUser(UserData userData) {
        mCurrentUser = userData;
        // Setting null logs out in memory but keeps last_uid, so getLastUserData still returns
        // that user.
        if (userData != null) {
            mPrefs.edit().putString(KEY_LAST_UID, userData.getUid()).apply();
        }
    }
}
