/*
 * Drives FcmMessagingService with pushes and checks either the notifications it posts, through the
 * shadow notification manager, or the stored state it changes instead. A push arrives either as a
 * RemoteMessage data map through onMessageReceived or as one JSON string through sendNotification;
 * in both cases the action_id becomes the posted notification's id, which is how each test finds
 * it. The tap target is read back out of the notification's PendingIntent, and token handling is
 * checked through the service it starts and the backend's token map.
 */
package com.bravotra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bravotra.app.UserModel;
import com.bravotra.web.CricBattleWebActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * Both fields are set per test instance, from the application Robolectric makes for that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A new service is created, through onCreate, for every push sent.
     */
    private static FcmMessagingService service() {
        return Robolectric.setupService(FcmMessagingService.class);
    }

    /**
     * Null when nothing was posted under that id, which the tests use to assert that a push stayed
     * silent.
     */
    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    /**
     * The Intent the notification's PendingIntent was built from, that is, what a tap would open.
     */
    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Encodes a 4 by 4 bitmap as PNG, giving real image bytes that decode back into a picture.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void pushWithTitleAndMessagePostsANotificationThatOpensMain() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Match day");
        data.put("message", "Your team plays at 7");
        data.put("action_id", "12");
        service().onMessageReceived(new RemoteMessage(data));

        // Found by id 12, the action_id sent in the data map.
        Notification notification = posted(12);
        assertEquals("Match day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your team plays at 7", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(FcmMessagingService.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        // The channel has to exist in the manager, not only be named on the notification.
        assertNotNull(notifications.getNotificationChannel(FcmMessagingService.NOTIFICATION_CHANNEL_ID));
        assertEquals(MainActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushWithABase64ImagePostsTheBigPicture() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Match day");
        data.put("message", "Lineups are out");
        data.put("action_id", "3");
        // NO_WRAP keeps the encoded image on one line, with no line breaks in the value.
        data.put("image", android.util.Base64.encodeToString(png(), android.util.Base64.NO_WRAP));
        service().onMessageReceived(new RemoteMessage(data));

        assertNotNull(posted(3).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushTextKeepsItsQuotes() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Say \"hi\"");
        data.put("message", "It is \"match\" day");
        data.put("action_id", "7");
        service().onMessageReceived(new RemoteMessage(data));

        assertEquals("Say \"hi\"", posted(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("It is \"match\" day", posted(7).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void receivedProfileUpdateIsSilentAndWebLinkOpensTheWebHome() {
        storeUser("{\"UserID\":\"5\",\"UID\":\"old\"}");
        Map<String, String> data = new HashMap<>();
        // An action_id of -1 with a user_info array updates the stored user whose UserID matches,
        // and posts nothing.
        data.put("action_id", "-1");
        data.put("user_info", "[{\"UserID\":\"5\",\"UID\":\"new\"}]");
        service().onMessageReceived(new RemoteMessage(data));
        assertEquals("new", UserModel.getUserModel(app).getUID());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The same map is reused for a second push that carries a web_url instead.
        data.clear();
        data.put("title", "News");
        data.put("action_id", "4");
        data.put("web_url", "http://localhost:8642/news");
        service().onMessageReceived(new RemoteMessage(data));
        assertEquals("http://localhost:8642/news", tapIntent(posted(4)).getStringExtra("extra_web_url"));
    }

    @Test
    public void webUrlNotificationOpensTheWebHomeAtThatUrl() {
        // Here the push is a JSON string, and action_id is a number rather than a string.
        service().sendNotification("{\"title\":\"News\",\"message\":\"Read\",\"action_id\":4,\"web_url\":\"http://localhost:8642/news\"}");

        Intent tap = tapIntent(posted(4));
        assertEquals(CricBattleWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://localhost:8642/news", tap.getStringExtra("extra_web_url"));
    }

    @Test
    public void versionPushIsStoredAndShownOnlyWhenNewerThanThisApp() {
        storeUser("{\"UserID\":\"5\"}");
        // The %s slot takes the version as a bare JSON number; the stored user has UserID 5, so
        // the version info is saved to that user.
        String push = "{\"title\":\"Update\",\"message\":\"New version\",\"action_id\":-2,"
                + "\"user_info\":[{\"UserID\":\"5\",\"AppVersionInfo\":{\"AppVersion\":%s}}]}";
        // 6.0 is stored but, being older than this app's 6.1, posts no notification.
        service().sendNotification(String.format(push, "6.0"));
        assertEquals(6.0f, UserModel.getUserModel(app).getAppVersionInfo().getAppVersion(), 0.001f);
        assertNull(posted(-2));

        // 6.2 is newer, so a notification is posted under id -2 and it opens the web home.
        service().sendNotification(String.format(push, "6.2"));
        assertEquals(6.2f, UserModel.getUserModel(app).getAppVersionInfo().getAppVersion(), 0.001f);
        assertEquals(CricBattleWebActivity.class.getName(), tapIntent(posted(-2)).getComponent().getClassName());
    }

    @Test
    public void userPushRefreshesTheStoredUserOnlyWhenTheIdsMatch() {
        storeUser("{\"UserID\":\"5\",\"UID\":\"old\"}");
        // A user_info for another UserID leaves the stored user untouched.
        service().sendNotification("{\"action_id\":-1,\"user_info\":[{\"UserID\":\"6\",\"UID\":\"other\"}]}");
        assertEquals("old", UserModel.getUserModel(app).getUID());

        service().sendNotification("{\"action_id\":-1,\"user_info\":[{\"UserID\":\"5\",\"UID\":\"new\"}]}");
        assertEquals("new", UserModel.getUserModel(app).getUID());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void imagePushLoadsTheImageFirstAndUnreadablePayloadShowsNothing() throws Exception {
        byte[] image = png();
        // Port 0 lets the system pick a free port, which is read back below to build the image
        // URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        images.start();
        try {
            // An unreadable payload must post nothing; the count check below proves it.
            service().sendNotification("not json");
            String url = "http://localhost:" + images.getAddress().getPort() + "/banner.png";
            service().sendNotification("{\"title\":\"Offer\",\"message\":\"Join now\",\"action_id\":9,\"image\":\"" + url + "\"}");
            // The image is fetched off the main thread, so this polls up to 100 times, 50 ms
            // apart, idling the main looper each time until notification 9 appears.
            for (int i = 0; i < 100 && posted(9) == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertNotNull(posted(9).extras.get(Notification.EXTRA_PICTURE));
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            images.stop(0);
        }
    }

    @Test
    public void newTokenIsSentToTheBackendAndStored() {
        // A new token only starts RegistrationIntentService; the service is then run by hand from
        // that recorded intent.
        service().onNewToken("token-7");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The backend must map the token to an empty user id, since this test stores no user.
        assertEquals("", backend.deviceTokens.get("token-7"));
        assertEquals("token-7", app.getSharedPreferences("reg_id_file", Context.MODE_PRIVATE).getString("reg_id", null));
    }
}
