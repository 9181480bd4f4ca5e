// Stand-in for Firebase Cloud Messaging (needs Google services): hands out this installation's
// registration token, made once at random and kept in the app's preferences, as FCM keeps one per
// installation.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.epson.nenga.EpsonApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Context context = EpsonApplication.getAppContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("no application"));
        }
        SharedPreferences prefs = context.getSharedPreferences("fcm_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
