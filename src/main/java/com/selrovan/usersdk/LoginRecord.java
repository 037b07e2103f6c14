/*
 * Saves one record as a JSON string under a single preference key; each save replaces the previous
 * one.
 */
package com.selrovan.usersdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last account and password used to log in, kept in the preferences.
 */
public class LoginRecord {

    public String account;
    public String password;
    public long timestamp;

    public static void save(Context context, LoginRecord record) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put drops a key whose value is null, so a null account or password is
            // left out of the stored text.
            json.put("account", record.account);
            json.put("password", record.password);
            json.put("timestamp", record.timestamp);
            PreferenceHelper.putString(context, "yyh_login_record", json.toString());
        } catch (JSONException e) {
            LogUtils.e("LoginRecord", e.toString());
        }
    }
}
