/*
 * Feeds data messages straight to the messaging service's onMessageReceived, then reads what it
 * kept from the app's "settings" shared preferences under the Settings message keys. send always
 * adds url, text, version and purchase, and adds title only when one is given. That lets the tests
 * vary just the title and whether the version is a number.
 */
package com.filter.retro.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.filter.retro.main.Settings;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);

    private void send(String title, String version) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("id")
                .addData("url", "https://example.org/update")
                .addData("text", "New films")
                .addData("version", version)
                .addData("purchase", "film_pack");
        if (title != null) {
            message.addData("title", title);
        }
        // Called directly, with no Firebase connection involved.
        service.onMessageReceived(message.build());
    }

    @Test
    public void keepsAMessageWithTextTitleAndNumericVersion() {
        send("Update", "3");
        assertEquals("https://example.org/update", preferences.getString(Settings.KEY_MESSAGE_URL, null));
        assertEquals("New films", preferences.getString(Settings.KEY_MESSAGE_TEXT, null));
        assertEquals("Update", preferences.getString(Settings.KEY_MESSAGE_TITLE, null));
        // The version string "3" is kept as an int, not as text.
        assertEquals(3, preferences.getInt(Settings.KEY_MESSAGE_VERSION, 0));
        assertEquals("film_pack", preferences.getString(Settings.KEY_MESSAGE_PURCHASE, null));
    }

    @Test
    public void dropsAMessageWithoutNumericVersionOrTitle() {
        send("Update", "3");
        // A non-integer version, or a missing title, drops the whole message, so the first
        // message's values stay.
        send("Later", "three");
        send(null, "4");
        assertEquals("Update", preferences.getString(Settings.KEY_MESSAGE_TITLE, null));
        assertEquals(3, preferences.getInt(Settings.KEY_MESSAGE_VERSION, 0));
    }
}
