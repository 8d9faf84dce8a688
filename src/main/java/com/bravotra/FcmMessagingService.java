/*
 * Turns Firebase data pushes into system notifications and, for two reserved action ids, into
 * updates of the stored user profile. onMessageReceived flattens the data map into JSON,
 * re-parsing array-valued strings. Both it and the posting method it picks then parse that same
 * JSON into a NotificationResponseModel. Silent profile updates, version notices and web links go
 * through sendNotification, which may load an image asynchronously before generateNotification or
 * generateWebNotification posts. Everything else goes to sendInlineImageNotification with a Base64
 * image. Each notification's tray id and PendingIntent request code are the push's action id, so a
 * later push with the same id replaces the earlier one.
 */
package com.bravotra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravotra.app.NotificationResponseModel;
import com.bravotra.app.UserModel;
import com.bravotra.uiutils.UIUtils;
import com.bravotra.web.CricBattleWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService  {

    String TAG = "this";
    /**
     * Holds the bitmap decoded by the latest sendInlineImageNotification call; each call
     * overwrites it or resets it to null.
     */
    Bitmap image;
    /**
     * Raised once per sendInlineImageNotification call; being static, it is shared by every
     * instance of the service in the process.
     */
    static int count = 0;
    /**
     * Id of the channel created in onCreate and passed to each NotificationCompat.Builder here; on
     * Android 8 and later a notification whose channel does not exist is not shown.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Passed to NotificationChannel as the channel's display name; the channel's id is
     * NOTIFICATION_CHANNEL_ID.
     */
    private final static String default_notification_channel_id = "default";

    /**
     * Android 8 and later post nothing without a channel, so the one every notification here
     * uses is created with the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps its existing importance and user
            // settings, so repeating this on every service start does not reset them.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, default_notification_channel_id, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * A new push token goes to the backend through RegistrationIntentService.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        startService(new Intent(this, RegistrationIntentService.class).putExtra(RegistrationIntentService.EXTRA_TOKEN, token));
    }
    /**
     * Only the data map is read; a message whose data map is empty, such as one carrying only a
     * notification payload, produces nothing here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "remoteMessage.getData() : " + remoteMessage.getData());
            JSONObject json = new JSONObject(remoteMessage.getData());
            Log.d(TAG, "new JSONObject(remoteMessage.getData()) : " + json.toString());
            // Data map values always arrive as strings, so a nested array comes through as quoted,
            // escaped text. Such a value is parsed back into a real array for parseData. For
            // example, {"list":"[{\"a\":1}]"} becomes {"list":[{"a":1}]}. Every other value,
            // quotes and backslashes included, keeps its escaping.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                try {
                    if (entry.getValue().startsWith("[")) {
                        // put replaces the string stored under the same key, so the set of keys
                        // stays the same and only the value's type changes.
                        json.put(entry.getKey(), new JSONArray(entry.getValue()));
                    }
                } catch (JSONException e) {
                    // text that only starts with "[" stays as it is
                }
            }
            // This string, not the map, is what the chosen posting method parses again.
            String jsonData = json.toString();
            Log.d(TAG, "Nested arrays parsed : " + jsonData);
            // Silent profile updates (-1), version notices (-2) and web links need the routing in
            // sendNotification; every other push is posted by sendInlineImageNotification.
            NotificationResponseModel notificationResponseModel = NotificationResponseModel.parseData(jsonData);
            if (notificationResponseModel.getActionId() == -1 || notificationResponseModel.getActionId() == -2 || !TextUtils.isEmpty(notificationResponseModel.getWebUrl())) {
                sendNotification(jsonData);
            } else {
                sendInlineImageNotification(jsonData);
            }
        }
    }

    /**
     * Posts a notification that opens MainActivity, with a picture when the pushed image field
     * decodes to a bitmap and text otherwise. Its tray id and PendingIntent request code are both
     * the action id, so two pushes with action id 5 leave a single notification showing the second
     * one's text.
     */
    public void sendInlineImageNotification(String jsonData) {
        NotificationResponseModel notificationResponseModel = NotificationResponseModel.parseData(jsonData);
        String title = notificationResponseModel.getMessageTitle();
        String message = notificationResponseModel.getMessage();

        // the image arrives as a Base64 encoded bitmap
        String encodedString = notificationResponseModel.getImageURL();
        // A null field means no picture; bytes that BitmapFactory cannot decode also leave image
        // null, so the text-only style is used.
        if (encodedString != null) {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } else {
            image = null;
        }

        Log.d("titl", "><>::" + title);
        Log.d("mess", "><>::" + message);
        Log.d("image", "><>::" + image);
        count++;
        Notification notification;

        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and hands it the
        // intent instead of creating a second instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationCompat.Builder mBuilderNotification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setContentTitle(title)
                .setContentText(message);
        // BigTextStyle lets a long message expand past one line; it stays the style unless a
        // picture replaces it below.
        NotificationCompat.BigTextStyle mBigTextStyle = new NotificationCompat.BigTextStyle();
        mBigTextStyle.bigText(message);
        mBigTextStyle.setBigContentTitle(title);
        mBuilderNotification.setStyle(mBigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full content on a secure lock screen. From Lollipop the
            // small icon is drawn only from its alpha channel, hence the transparent icon there
            // and the logo before.
            mBuilderNotification.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilderNotification.setSmallIcon(R.drawable.app_icon_transparent);
        } else {
            mBuilderNotification.setSmallIcon(R.drawable.logo);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // LED in the theme's app_common_color, on for 300 ms and off for 1000 ms.
            mBuilderNotification.setLights(UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color), 300, 1000);
        }

        // With FLAG_UPDATE_CURRENT, a PendingIntent for the same request code and an equal intent
        // is reused, with its extras refreshed, rather than duplicated.
        PendingIntent notPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, notificationResponseModel.getActionId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilderNotification.setContentIntent(notPendingIntent);
        mBuilderNotification.setAutoCancel(true);

        NotificationManager notManager = (NotificationManager) FcmMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        // BigPictureStyle needs Jelly Bean; on older versions, or with no bitmap, the BigTextStyle
        // set above stays.
        if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(image);
            bigPictureStyle.setBigContentTitle(title);
            bigPictureStyle.setSummaryText(message);
            mBuilderNotification.setStyle(bigPictureStyle);

            notification = mBuilderNotification.build();
            // These fields are written onto the built Notification: defaults overwrites what the
            // builder set, and FLAG_SHOW_LIGHTS is added to the existing flags.
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The color tints the notification's icon on Lollipop and later.
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notManager.notify(notificationResponseModel.getActionId(), notification);
        } else {
            // Same finishing steps as the picture branch, keeping the BigTextStyle.
            notification = mBuilderNotification.build();
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notManager.notify(notificationResponseModel.getActionId(), notification);
        }
    }

    /**
     * Handles the routes that need more than posting: web links, version notices (-2) and silent
     * profile updates (-1), plus image loading for ids 0 and above. The web link is checked first,
     * so a web URL wins over any action id. showNotification starts true and imageLoading false.
     * Any case that neither starts a load nor clears showNotification, such as id 0 with no image
     * URL, falls through to one immediate text notification at the end.
     */
    public void sendNotification(String jsonData) {
        final NotificationResponseModel notificationResponseModel = NotificationResponseModel.parseData(jsonData);
        if (notificationResponseModel != null) {
            if (!TextUtils.isEmpty(notificationResponseModel.getWebUrl())) {
                // The image argument is null, so web notifications post in the text style.
                generateWebNotification(this, notificationResponseModel, null);
                return;
            } else {
                boolean imageLoading = false;
                boolean showNotification = true;

                // A version notice is shown only when the pushed version is greater than the
                // installed one, taken as 6.1 here: 6.2 is shown, while 6.1 or 6.0 is not. Missing
                // version info, or no stored user with a non-empty id, also suppresses it. When a
                // stored user exists, the pushed version info is saved into that model before the
                // comparison, so it is kept even when nothing is shown.
                if (notificationResponseModel.getActionId() == -2) {

                    if (notificationResponseModel.getUserInfo() != null && notificationResponseModel.getUserInfo().getAppVersionInfo() != null) {
                        UserModel userModel = UserModel.getUserModel(getApplicationContext());
                        if (userModel != null && userModel.getUserID() != null && !userModel.getUserID().equals("")) {
                            userModel.setAppVersionInfo(notificationResponseModel.getUserInfo().getAppVersionInfo());
                            UserModel.saveUserModel(getApplicationContext(), userModel);
                            if (userModel.getAppVersionInfo() != null) {
                                float appVersion = 0.0f;
                                try {
                                    appVersion = Float.parseFloat("6.1");
                                } catch (Exception e) {
                                    // keep 0 when the version can't be parsed
                                }
                                if (appVersion < userModel.getAppVersionInfo().getAppVersion()) {
                                    showNotification = true;
                                } else {
                                    showNotification = false;
                                }
                            } else {
                                showNotification = false;
                            }
                        } else {
                            showNotification = false;
                        }
                    } else {
                        showNotification = false;
                    }

                    if (showNotification) {
                        if (notificationResponseModel.getImageURL() != null && !notificationResponseModel.getImageURL().equals("")) {
                            // Called before each load so the shared ImageLoader instance is
                            // configured before loadImage uses it.
                            UIUtils.initImageLoader(this.getApplicationContext());
                            // The load is asynchronous: sendNotification returns first, and one of
                            // these callbacks posts later, with the bitmap on success or as text
                            // on failure.
                            ImageLoader.getInstance().loadImage(notificationResponseModel.getImageURL(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    generateNotification(getApplicationContext(), notificationResponseModel, loadedImage);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    generateNotification(getApplicationContext(), notificationResponseModel, null);
                                }
                            });
                            // Tells the final check that a callback owns the posting, so the
                            // notification is not posted twice.
                            imageLoading = true;
                        }
                    } else {
                        imageLoading = false;
                    }
                } else if (notificationResponseModel.getActionId() == -1) {

                    // The pushed user info replaces the stored model only when both ids are
                    // non-empty and equal, so a push for user 42 updates only a device where user
                    // 42 is stored. This route never posts a notification.
                    if (notificationResponseModel.getUserInfo() != null && notificationResponseModel.getUserInfo().getUserID() != null && !notificationResponseModel.getUserInfo().getUserID().equals("")) {
                        UserModel userModel = UserModel.getUserModel(getApplicationContext());
                        if (userModel != null && userModel.getUserID() != null && !userModel.getUserID().equals("")) {
                            if (notificationResponseModel.getUserInfo().getUserID().equals(userModel.getUserID())) {
                                UserModel.saveUserModel(getApplicationContext(), notificationResponseModel.getUserInfo());
                            }
                        }
                    }
                    showNotification = false;
                    imageLoading = false;
                } else if (notificationResponseModel.getActionId() == 0) {

                    // Ids 0 and above take the same path: with an image URL the callbacks post,
                    // and without one the final check posts the text notification.
                    if (notificationResponseModel.getImageURL() != null && !notificationResponseModel.getImageURL().equals("")) {
                        UIUtils.initImageLoader(this.getApplicationContext());
                        ImageLoader.getInstance().loadImage(notificationResponseModel.getImageURL(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                generateNotification(getApplicationContext(), notificationResponseModel, loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                generateNotification(getApplicationContext(), notificationResponseModel, null);
                            }
                        });
                        imageLoading = true;
                    }
                } else if (notificationResponseModel.getActionId() > 0) {
                    if (notificationResponseModel.getImageURL() != null && !notificationResponseModel.getImageURL().equals("")) {
                        UIUtils.initImageLoader(this.getApplicationContext());
                        ImageLoader.getInstance().loadImage(notificationResponseModel.getImageURL(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                generateNotification(getApplicationContext(), notificationResponseModel, loadedImage);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                generateNotification(getApplicationContext(), notificationResponseModel, null);
                            }
                        });
                        imageLoading = true;
                    }
                }
                // Reached by every route that did not start an image load; it posts at most once.
                if (imageLoading == false) {
                    if (showNotification) {
                        generateNotification(getApplicationContext(), notificationResponseModel, null);
                    }
                }
            }
        }
    }

    /**
     * Posts the notification for sendNotification's non-web routes. It opens CricBattleWebActivity
     * when a stored user with a non-empty id exists, and MainActivity otherwise or when context is
     * null. The picture style is used only when a bitmap was loaded.
     */
    private void generateNotification(Context context, NotificationResponseModel notificationResponseModel, Bitmap imageInfo) {
        Notification notification;
        NotificationManager mNotificationManager;
        Intent resultIntent;

        UserModel userModel = null;

        if (context != null) {
            userModel = UserModel.getUserModel(context);
        }

        if (userModel != null && userModel.getUserID() != null && !userModel.getUserID().equals("")) {
            resultIntent = new Intent(FcmMessagingService.this, CricBattleWebActivity.class);
        } else {
            resultIntent = new Intent(FcmMessagingService.this, MainActivity.class);
        }

        String message = notificationResponseModel.getMessage();
        String messageTitle = notificationResponseModel.getMessageTitle();

        NotificationCompat.Builder mBuilderNotification = new NotificationCompat.Builder(FcmMessagingService.this, NOTIFICATION_CHANNEL_ID).setContentTitle(messageTitle)
                .setContentText(message);
        NotificationCompat.BigTextStyle mBigTextStyle = new NotificationCompat.BigTextStyle();
        mBigTextStyle.bigText(message);
        mBigTextStyle.setBigContentTitle(messageTitle);
        mBuilderNotification.setStyle(mBigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilderNotification.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilderNotification.setSmallIcon(R.drawable.app_icon_transparent);
        } else {
            mBuilderNotification.setSmallIcon(R.drawable.logo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBuilderNotification.setLights(UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color), 300, 1000);
        }

        // The action id and st id travel as extras to the opened activity.
        resultIntent.putExtra("notification_link_id", notificationResponseModel.getActionId());
        resultIntent.putExtra("notification_st_id", notificationResponseModel.getSTId());
        // NEW_TASK lets the activity start from a PendingIntent fired outside any existing task;
        // CLEAR_TOP removes activities above an existing instance of the target.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A later push with the same action id and target replaces these extras through
        // FLAG_UPDATE_CURRENT, and notify with that id replaces the tray entry. So action 3 pushed
        // twice leaves one notification carrying the second push's st id.
        PendingIntent notPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, notificationResponseModel.getActionId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilderNotification.setContentIntent(notPendingIntent);
        mBuilderNotification.setAutoCancel(true);

        mNotificationManager = (NotificationManager) FcmMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (imageInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(imageInfo);
            bigPictureStyle.setBigContentTitle(messageTitle);
            bigPictureStyle.setSummaryText(message);
            mBuilderNotification.setStyle(bigPictureStyle);

            notification = mBuilderNotification.build();
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotificationManager.notify(notificationResponseModel.getActionId(), notification);
        } else {
            notification = mBuilderNotification.build();
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotificationManager.notify(notificationResponseModel.getActionId(), notification);
        }
    }
    /**
     * Posts a notification that always opens CricBattleWebActivity with the pushed web URL as an
     * extra. Its only caller passes a null image, so it posts the text style.
     */
    private void generateWebNotification(Context context, NotificationResponseModel notificationResponseModel, Bitmap imageInfo) {
        Notification notification;
        NotificationManager mNotificationManager;
        Intent resultIntent;

        if (context != null) {
            UserModel.getUserModel(context);
        }

        resultIntent = new Intent(FcmMessagingService.this, CricBattleWebActivity.class);

        String message = notificationResponseModel.getMessage();
        String messageTitle = notificationResponseModel.getMessageTitle();

        NotificationCompat.Builder mBuilderNotification = new NotificationCompat.Builder(FcmMessagingService.this, NOTIFICATION_CHANNEL_ID).setContentTitle(messageTitle)
                .setContentText(message);
        NotificationCompat.BigTextStyle mBigTextStyle = new NotificationCompat.BigTextStyle();
        mBigTextStyle.bigText(message);
        mBigTextStyle.setBigContentTitle(messageTitle);
        mBuilderNotification.setStyle(mBigTextStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilderNotification.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilderNotification.setSmallIcon(R.drawable.app_icon_transparent);
        } else {
            mBuilderNotification.setSmallIcon(R.drawable.logo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mBuilderNotification.setLights(UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color), 300, 1000);
        }

        resultIntent.putExtra("notification_link_id", notificationResponseModel.getActionId());
        resultIntent.putExtra("notification_st_id", notificationResponseModel.getSTId());
        // EXTRA_WEB_URL carries the link; the other two extras match those of
        // generateNotification.
        resultIntent.putExtra(CricBattleWebActivity.EXTRA_WEB_URL, notificationResponseModel.getWebUrl());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Intent equality includes the target class, so this PendingIntent stays apart from a
        // MainActivity one with the same request code. The tray id is still shared, so a web push
        // and another push with the same action id replace each other.
        PendingIntent notPendingIntent = PendingIntent.getActivity(FcmMessagingService.this, notificationResponseModel.getActionId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilderNotification.setContentIntent(notPendingIntent);
        mBuilderNotification.setAutoCancel(true);

        mNotificationManager = (NotificationManager) FcmMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (imageInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(imageInfo);
            bigPictureStyle.setBigContentTitle(messageTitle);
            bigPictureStyle.setSummaryText(message);
            mBuilderNotification.setStyle(bigPictureStyle);

            notification = mBuilderNotification.build();
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotificationManager.notify(notificationResponseModel.getActionId(), notification);
        } else {
            notification = mBuilderNotification.build();
            notification.defaults = Notification.DEFAULT_ALL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = UIUtils.getAttrColor(FcmMessagingService.this, R.attr.app_common_color);
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            mNotificationManager.notify(notificationResponseModel.getActionId(), notification);
        }
    }

}
