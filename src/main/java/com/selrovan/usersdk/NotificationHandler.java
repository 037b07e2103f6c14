/*
 * Parses message-service replies and stores their items: a reply must be a JSON object with code 0
 * and a "list" array, whose entries become NotifyMessage or PrivateLetter objects handed to
 * NotifyStore. When the store accepts at least one, a per-kind unread flag is set in the
 * preferences; a refused, malformed or empty reply stores nothing and leaves the flag as it was.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the message service and stores what it fetches: new items go into NotifyStore and set the
 * unread flag that the account center shows as a dot.
 */
public class NotificationHandler {

    public static void startMessageService(Context context) {
        context.startService(new Intent(context, YYHMessageService.class));
    }

    public static void handleActivityNotification(Context context, String json, boolean notify) {
        JSONArray list = readList(json);
        NotifyStore store = NotifyStore.getInstance(context);
        boolean stored = false;
        for (int i = 0; list != null && i < list.length(); i++) {
            // The non-short-circuit |= still offers every item to the store after one was
            // accepted; stored ends true if any add returned true.
            stored |= store.addNotification(read(list.optJSONObject(i), new NotifyMessage()));
        }
        if (stored) {
            PreferenceHelper.putBoolean(context, "key_cp_notification_unread", true);
        }
    }

    public static void handlePrivateLetterNotification(Context context, String json, boolean notify) {
        JSONArray list = readList(json);
        NotifyStore store = NotifyStore.getInstance(context);
        boolean stored = false;
        for (int i = 0; list != null && i < list.length(); i++) {
            stored |= store.addPrivateLetter(read(list.optJSONObject(i), new PrivateLetter()));
        }
        if (stored) {
            PreferenceHelper.putBoolean(context, "key_private_letter_unread", true);
        }
    }

    /**
     * Missing fields read as defaults: id 0, and empty strings for title, content and time.
     */
    private static <T extends NotifyMessage> T read(JSONObject item, T target) {
        target.id = item.optInt("id");
        target.title = item.optString("title");
        target.content = item.optString("content");
        target.time = item.optString("time");
        return target;
    }

    /** The "list" of a code-0 reply; null (logged) for anything else. */
    private static JSONArray readList(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // A reply without a code reads as -1 and so counts as refused.
            if (reply.optInt("code", -1) != 0) {
                LogUtils.e("NotificationHandler", "notification request refused: " + reply.optString("message"));
                return null;
            }
            return reply.optJSONArray("list");
        } catch (JSONException e) {
            LogUtils.e("NotificationHandler", "bad notification reply: " + json);
            return null;
        }
    }
}
