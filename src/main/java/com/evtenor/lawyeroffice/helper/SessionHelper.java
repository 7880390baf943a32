package com.evtenor.lawyeroffice.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.model.Profile;
import com.google.gson.Gson;

/**
 * Keeps the login session and a few app flags in SharedPreferences, so they survive restarts.
 */
public class SessionHelper {
    private static final String PREF_NAME = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_FIRST_TIME_RUN = "first_time_run";

    private App mApp;
    private SharedPreferences mPrefs;

    public SessionHelper(App app) {
        mApp = app;
        mPrefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null while nobody is logged in.
     */
    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        mPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The profile is stored as JSON. Returns null when none is stored.
     */
    public Profile getProfile() {
        String json = mPrefs.getString(KEY_PROFILE, null);
        if (json == null || json.isEmpty()) return null;
        return new Gson().fromJson(json, Profile.class);
    }

    public void setProfile(Profile profile) {
        mPrefs.edit().putString(KEY_PROFILE, profile == null ? null : new Gson().toJson(profile)).apply();
    }

    public String getFcmToken() {
        return mPrefs.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String token) {
        mPrefs.edit().putString(KEY_FCM_TOKEN, token).apply();
    }

    /**
     * "" until setFirstTimeRun stores a value; "1" once onboarding has run.
     */
    public String getFirstTimeRun() {
        return mPrefs.getString(KEY_FIRST_TIME_RUN, "");
    }

    public void setFirstTimeRun(String value) {
        mPrefs.edit().putString(KEY_FIRST_TIME_RUN, value).apply();
    }

    /**
     * Logs out: drops the token and the profile, and the ApiFactory built with the old token.
     */
    public void clearLoginData() {
        mPrefs.edit().remove(KEY_TOKEN).remove(KEY_PROFILE).apply();
        mApp.resetApiFactory();
    }
}
