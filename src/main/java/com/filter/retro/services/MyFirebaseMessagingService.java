/*
 * Receives Firebase Cloud Messaging pushes. When the data payload has text, title and an integer
 * version, it passes them, together with the url and purchase fields, to Settings.saveMessage.
 */
package com.filter.retro.services;

import android.util.Log;

import com.filter.retro.main.Settings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            String link = remoteMessage.getData().get("url");
            String text = remoteMessage.getData().get("text");
            String title = remoteMessage.getData().get("title");
            String version = remoteMessage.getData().get("version");
            String showUpdate = remoteMessage.getData().get("purchase");
            Integer v = null;
            try {
                // A missing version makes Integer.valueOf throw NumberFormatException, just as a
                // non-numeric one does, so v stays null and nothing is saved.
                v = Integer.valueOf(version);
            } catch (NumberFormatException ignored) {
            }
            // url and purchase may be null and are passed on as they are.
            if (text != null && title != null && version != null && v != null) {
                Settings.saveMessage(link, text, title, v, showUpdate);
            }
        }
    }

}
