/*
 * Static helpers that a UI layer calls for network checks, progress and upgrade dialogs, image
 * loading, theme and resource lookups, saved preference flags, query strings for embedded web
 * pages, and sharing a referral link. Two pieces of static state link the calls: a weakly held
 * progress dialog, which each show call replaces and the hide calls dismiss, and the open share
 * chooser, which each new chooser dismisses first and whose dismiss listener clears it. Sharing
 * starts at setShareClick or shareClick, which pick the phone or tablet chooser by screen size.
 * The chooser then sends the tapped label to one per-service helper, and each helper builds an
 * intent or falls back to a web page or a system chooser. initImageLoader must run before the
 * image display options and listener are used with the shared ImageLoader.
 */
package com.bravotra.uiutils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.devspark.appmsg.AppMsg;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravotra.CountrySelectionDialog;
import com.bravotra.R;
import com.bravotra.UpdateAppDialogFragment;
import com.bravotra.app.AppVersionModel;
import com.bravotra.app.CustomFontProgressDialog;
import com.bravotra.app.UserModel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {

    /**
     * Built on first use by getDisplayOptions and reused after that.
     */
    private static DisplayImageOptions displayOptions;
    /**
     * Single shared listener handed out by getDisplayListener.
     */
    private static AnimateFirstDisplayListener animateFirstDisplayListener;
    /**
     * The progress dialog now showing, held weakly so this static field does not by itself keep
     * the dialog or its context reachable; each show call replaces it, and the hide methods read
     * it.
     */
    private static WeakReference<CustomFontProgressDialog> progress;

    /**
     * Share chooser now on screen, or null; set when a chooser is built and cleared by that
     * chooser's dismiss listener.
     */
    private static AlertDialog shareDialog;

    /**
     * These labels are both the visible chooser items and the switch keys in the click handlers,
     * so changing one string changes the label and the match together.
     */
    private static final String facebook = "Facebook";
    private static final String google = "Google+";
    private static final String twitter = "Twitter";
    private static final String whatsapp = "WhatsApp";
    private static final String message = "Message";
    private static final String mail = "Mail";
    private static final String others = "Other Sharing Options";
    /**
     * Package names matched exactly against the activities that accept a plain-text send intent.
     */
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

    /**
     * True only when an active network exists and reports itself both available and connected; a
     * null context or no active network gives false.
     */
    public static boolean isConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Dismisses any earlier dialog first, so that at most one progress dialog from this class is
     * on screen.
     */
    public static void showProgressDialogBox(Context context, String title, AsyncTask<Void, Void, Void> asyncTask) {
        // A failed dismiss of the old dialog is logged and does not stop the new dialog from
        // showing.
        if (progress != null) {
            try {
                ProgressDialog pd = progress.get();
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                Logger.dump(e);
            }
        }
        // The dialog keeps the task it was opened for, so hideProgressDialogBox(task) can tell
        // whose dialog it is.
        progress = new WeakReference<>(new CustomFontProgressDialog(context, title, asyncTask));
        CustomFontProgressDialog pd = progress.get();
        if (pd == null) {
            return;
        }
        // Not cancelable: it goes away only through a hide call or the next show call.
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Dismisses the current dialog only when no task is given, when the dialog has no task, or
     * when the given task is the same object as the dialog's task, so one task finishing does not
     * close a dialog opened for another. Any exception here is ignored.
     */
    public static void hideProgressDialogBox(AsyncTask<Void, Void, Void> asyncTask) {
        try {
            CustomFontProgressDialog pd = progress.get();
            if (asyncTask == null || pd.asyncTask == null || asyncTask == pd.asyncTask) {
                if (pd == null) {
                    return;
                }
                pd.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the current progress dialog whatever task it belongs to; exceptions are ignored.
     */
    public static void hideProgressDialogBox() {
        try {
            CustomFontProgressDialog pd = progress.get();
            if (pd == null) {
                return;
            }
            pd.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Scales by the display density and rounds to the nearest pixel, e.g. 16 dp at density 1.5
     * gives 24 px, and 10 dp at density 1.33 gives 13.3, which rounds to 13.
     */
    public static int dpToPx(Context context, int value) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        return Math.round(value * density);
    }

    /**
     * Configures the shared ImageLoader singleton; call this once before any display call uses
     * getDisplayOptions.
     */
    public static void initImageLoader(Context context) {
        // The thread priority is NORM_PRIORITY - 2 (5 - 2 = 3). LIFO order loads the newest
        // requests first, disk cache files are named by MD5 hash of the URI, and only one size per
        // image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            // Shows the logo while loading and the error drawable for an empty URI or a failed
            // load; images are cached in memory and on disk and scaled exactly to the target view.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.error)
                    .showImageOnFail(R.drawable.error).cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return displayOptions;
    }

    public static AnimateFirstDisplayListener getDisplayListener() {
        if (animateFirstDisplayListener == null) {
            animateFirstDisplayListener = new AnimateFirstDisplayListener();
        }
        return animateFirstDisplayListener;
    }

    /**
     * Fades an image in only the first time its URI finishes loading in this process; later loads
     * of the same URI show at once.
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener instance and loader thread shares one record
         * of shown URIs; nothing removes entries, so it only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap, as on a failed load, neither animates nor records the URI. The view
            // must be an ImageView, since it is cast without a check.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade, then the URI is recorded so later completions skip the
                    // animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Masks out the size bits of screenLayout and counts both the large and xlarge size classes as
     * tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Tablets are held in landscape and phones in portrait; a null activity does nothing.
     */
    public static void lockScreenOrientation(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        if (isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Compares the stored app version with the installed versionName. If they differ, the stored
     * error message is cleared, the check flag is set, and the method returns true. Otherwise it
     * returns the saved check flag: with no stored version it records the installed one, and when
     * the flag is set and an error message exists it shows the upgrade dialog and returns false.
     * If the installed version can't be read it stays null, so a stored version counts as
     * different and forces the update path.
     */
    public static boolean checkAppReqToUpdate(FragmentActivity activity) {
        String tempAppVersion = AppVersionModel.getStoredAppVersion(activity);
        String currentAppVersion = null;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            currentAppVersion = pInfo.versionName;
        } catch (Exception e) {
        }
        boolean forceAppUpdate = false;
        if (tempAppVersion != null && !tempAppVersion.equals(currentAppVersion)) {
            AppVersionModel.setStoreAppStoreErrorMsg(activity, null);
            AppVersionModel.setCheckAppVer(activity, true);
            forceAppUpdate = true;
        } else {
            forceAppUpdate = AppVersionModel.checkAppVer(activity);
            if (tempAppVersion == null) {
                AppVersionModel.setStoredAppVersion(activity, currentAppVersion);
            } else if (forceAppUpdate && AppVersionModel.getStoreAppStoreErrorMsg(activity) != null) {
                showUpgradeDialog(activity, AppVersionModel.getStoreAppStoreErrorMsg(activity));
                return false;
            }
        }
        return forceAppUpdate;
    }

    /**
     * Shows the upgrade dialog without a title and not cancelable, so the user cannot back out of
     * it; the tag lets the fragment manager find it again.
     */
    public static void showUpgradeDialog(FragmentActivity activity, String msg) {
        UpdateAppDialogFragment f = UpdateAppDialogFragment.newInstance(msg);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        f.setStyle(UpdateAppDialogFragment.STYLE_NO_TITLE, 0);
        f.setCancelable(false);
        f.show(ft, "UpdateAppDialogFragment");
    }

    /**
     * Same pattern as the upgrade dialog, but this one can be cancelled.
     */
    public static void showCountrySelectionDialog(FragmentActivity activity, String countryListStr) {
        CountrySelectionDialog f = CountrySelectionDialog.newInstance(countryListStr);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        f.setStyle(CountrySelectionDialog.STYLE_NO_TITLE, 0);
        f.setCancelable(true);
        f.show(ft, "CountrySelectionDialog");
    }

    /**
     * From API 23 it reads the color through ContextCompat; older releases use Resources.getColor
     * without a theme.
     */
    public static int getColor(Context context, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Resolves a theme attribute, following references, and returns the raw data word, which holds
     * the color value when the attribute resolves to a color.
     */
    public static int getAttrColor(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the resource id the theme attribute resolves to; when it isn't a resource reference,
     * resourceId is 0.
     */
    public static int getAttrDrawableId(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.resourceId;
    }

    public static boolean isEmailValid(String s) {
        Pattern pattern = Pattern
                .compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Reads one theme attribute through a one-element styled-attributes array and takes index 0;
     * the array must be recycled after the read, so the drawable is fetched first.
     */
    public static Drawable getAttrDrawable(Context context, int resId) {
        int[] attrsArray = new int[]{resId};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrsArray);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    /**
     * From Lollipop it loads the drawable with the context's theme so theme attributes inside it
     * resolve; earlier releases load it without a theme.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * Before Jelly Bean only setBackgroundDrawable exists; from Jelly Bean on, setBackground is
     * used.
     */
    public static void setBackgroundDrawable(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackground(drawable);
        }
    }

    /**
     * This and the next five accessors share the private "leagueModelPreference" file, each under
     * its own key; apply() writes in the background, while reads see the new value at once.
     */
    public static void setRefreshFantasyLeagues(Context context, boolean refresh) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        pref.edit().putBoolean("refreshFantasyLeagues", refresh).apply();
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean getRefreshFantasyLeagues(Context context) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        return pref.getBoolean("refreshFantasyLeagues", false);
    }

    /**
     * Stores a boolean flag under the "notificationCount" key.
     */
    public static void setNotificationCount(Context context, boolean refresh) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        pref.edit().putBoolean("notificationCount", refresh).apply();
    }

    public static boolean getNotificationCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        return pref.getBoolean("notificationCount", false);
    }

    public static void setDynamicLinkIdToRefresh(Context context, int selectedItemIndex) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        pref.edit().putInt("dynamicLinkIdRefresh", selectedItemIndex).apply();
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public static int getDynamicLinkIdToRefresh(Context context) {
        SharedPreferences pref = context.getSharedPreferences("leagueModelPreference", Context.MODE_PRIVATE);
        return pref.getInt("dynamicLinkIdRefresh", 0);
    }

    /**
     * Builds an ampersand-joined query string. Each part is added only when its value exists, and
     * the first part added gets no leading "&". With android id "abc", UID "42", sport 1 and
     * version "2.0" the result is "CID=abc&UID=42&STID=1&Version_ID=2.0&DeviceTypeID=0&DD=true".
     * With none of them it is "DeviceTypeID=0&DD=true". A null context returns an empty string.
     */
    public static String getWebViewEmbedParams(Context context) {
        String cid = "";
        if (context != null) {
            String versionName = "";
            String UID = "";
            String STID = "";
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.equals("")) {
                cid = "CID=" + androidId;
            }
            UserModel userModel = UserModel.getUserModel(context);
            if (userModel != null && userModel.getUID() != null && !userModel.getUID().equals("")) {
                UID = userModel.getUID();
                if (cid.equals("")) {
                    cid = cid + "UID=" + UID;
                } else {
                    cid = cid + "&UID=" + UID;
                }
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("sportsTypePreference",
                    Context.MODE_PRIVATE);
            // The same preference key that getSportSelectedString reads; -1 means no sport has
            // been chosen, and then STID is left out.
            int stid = sharedPreferences.getInt("sportsTypeSelected", -1);
            if (stid != -1) {
                STID = String.valueOf(stid);
                if (cid.equals("")) {
                    cid = cid + "STID=" + STID;
                } else {
                    cid = cid + "&STID=" + STID;
                }
            }

            // If the package info can't be read, the version part is skipped and the rest still
            // builds.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
                if (versionName != null && !versionName.equals("")) {
                    if (cid.equals("")) {
                        cid = cid + "Version_ID=" + versionName;
                    } else {
                        cid = cid + "&Version_ID=" + versionName;
                    }
                }
            } catch (Exception e) {
            }

            // DeviceTypeID is always added, so the "&DD=true" appended after it always has a part
            // before it.
            if (cid.equals("")) {
                cid = cid + "DeviceTypeID=0";
            } else {
                cid = cid + "&DeviceTypeID=0";
            }

            cid = cid + "&DD=true";
        }
        return cid;
    }

    /**
     * Maps the stored sport index to its name: 0 and unset (-1) give "Cricket", 1 gives
     * "Football", 2 gives "Kabaddi", and any other value also falls through to "Cricket".
     */
    public static String getSportSelectedString(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sportsTypePreference",
                Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            int selectedSportType = sharedPreferences.getInt("sportsTypeSelected", -1);

            switch (selectedSportType) {
                case 0:
                case -1: {
                    return "Cricket";
                }
                case 1: {
                    return "Football";
                }
                case 2: {
                    return "Kabaddi";
                }
            }
        }
        return "Cricket";
    }

    /**
     * Returns the fixed download page address with a utm_campaign query parameter appended; the
     * activity argument does not change the result.
     */
    public static String getReferralUrl(FragmentActivity activity) {
        String mUrl = "https://app.example/Download-Mobile-App.aspx";
        mUrl = mUrl + "?utm_campaign=user_referral";
        return mUrl;
    }

    /**
     * Both the WhatsApp text and the mail text are the same referral URL. With no view, the
     * chooser opens directly by screen size without the "Share" click event; with a view,
     * shareClick logs that event first.
     */
    public static void setShareClick(FragmentActivity activity, View share, String trackName) {
        String title = activity.getResources().getString(R.string.share_title);
        String whatsappText = getReferralUrl(activity);
        String mailText = getReferralUrl(activity);
        if (share == null) {
            if (isTablet(activity)) {
                shareTabletClick(activity, title, mailText, whatsappText, trackName);
            } else {
                sharePhoneClick(activity, title, mailText, whatsappText, trackName);
            }
        } else {
            shareClick(activity, share, title, mailText, whatsappText, trackName);
        }
    }

    /**
     * The view is not read here. A WhatsApp text that is null, empty or the literal string "null"
     * is replaced by the mail text, so the per-service helpers always get a usable message.
     */
    public static void shareClick(final FragmentActivity activity, View share, final String title, final String mailText,
                                  final String whatsappText, final String trackName) {
        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share", "Click"));
        if (isTablet(activity)) {
            if (whatsappText != null && !whatsappText.equals("") && !whatsappText.equals("null")) {
                shareTabletClick(activity, title, mailText, whatsappText, trackName);
            } else {
                shareTabletClick(activity, title, mailText, mailText, trackName);
            }
        } else {
            if (whatsappText != null && !whatsappText.equals("") && !whatsappText.equals("null")) {
                sharePhoneClick(activity, title, mailText, whatsappText, trackName);
            } else {
                sharePhoneClick(activity, title, mailText, mailText, trackName);
            }
        }
    }

    /**
     * Phone chooser: Message first, then WhatsApp only when a WhatsApp send activity resolves,
     * then Mail, Google+, Facebook, Twitter and the system chooser.
     */
    private static void sharePhoneClick(final FragmentActivity activity, final String title, final String mailText,
                                        final String whatsappText, final String trackName) {
        // Dismisses a chooser that is still open, so two choosers never stack and the static field
        // always points at the one on screen.
        checkIfNeededToCloseShareDialog();

        ComponentName comp = findShareComponent(activity, WHATSAPP_PACKAGE);

        List<String> itemList = new ArrayList<>();
        itemList.add(message);
        if (comp != null) {
            itemList.add(whatsapp);
        }
        itemList.add(mail);
        itemList.add(google);
        itemList.add(facebook);
        itemList.add(twitter);
        itemList.add(others);

        // The click handler reads labels from this same array, so `which` always indexes the list
        // the user saw, even when WhatsApp is missing.
        final CharSequence[] items = itemList.toArray(new CharSequence[itemList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Share Via");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dispatches on the label text rather than the position, because the position of
                // each item shifts when WhatsApp is not offered. Each branch logs its own tracking
                // event before sharing.
                switch (items[which].toString()) {
                    case facebook:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Facebook", "Click"));
                        // Facebook, Google+, WhatsApp, Mail and Twitter get the mail text here,
                        // while Message and the system chooser get the WhatsApp text.
                        facebookShare(activity, title, mailText, "https://app.example/img/app_icon.png", trackName);
                        break;
                    case google:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Google", "Click"));
                        googleShare(activity, title, mailText, trackName);
                        break;
                    case whatsapp:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_WhatsApp", "Click"));
                        whatsappShare(activity, title, mailText);
                        break;
                    case message:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_SendMessage", "Click"));
                        messageShare(activity, title, whatsappText);
                        break;
                    case mail:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Mail", "Click"));
                        mailShare(activity, title, mailText);
                        break;
                    case twitter:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Twitter", "Click"));
                        twitterShare(activity, title, mailText, "https://app.example/img/app_icon.png");
                        break;
                    case others:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Other", "Click"));
                        generalShare(activity, title, whatsappText);
                        break;
                }
            }
        });
        // The dismiss listener clears the static field, so checkIfNeededToCloseShareDialog won't
        // dismiss a dialog that is already gone.
        shareDialog = builder.create();
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shareDialog = null;
            }
        });
        shareDialog.show();
    }

    /**
     * Tablet chooser: the same flow as the phone one but without the Message item, and here
     * Twitter gets the WhatsApp text instead of the mail text.
     */
    private static void shareTabletClick(final FragmentActivity activity, final String title, final String mailText, final String whatsappText,
                                         final String trackName) {
        checkIfNeededToCloseShareDialog();

        ComponentName comp = findShareComponent(activity, WHATSAPP_PACKAGE);

        List<String> itemList = new ArrayList<>();
        if (comp != null) {
            itemList.add(whatsapp);
        }
        itemList.add(mail);
        itemList.add(google);
        itemList.add(facebook);
        itemList.add(twitter);
        itemList.add(others);

        final CharSequence[] items = itemList.toArray(new CharSequence[itemList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Share Via");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which].toString()) {
                    case facebook:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Facebook", "Click"));
                        facebookShare(activity, title, mailText, "https://app.example/img/app_icon.png", trackName);
                        break;
                    case google:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Google", "Click"));
                        googleShare(activity, title, mailText, trackName);
                        break;
                    case whatsapp:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_WhatsApp", "Click"));
                        whatsappShare(activity, title, mailText);
                        break;
                    case mail:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Mail", "Click"));
                        mailShare(activity, title, mailText);
                        break;
                    case twitter:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Twitter", "Click"));
                        twitterShare(activity, title, whatsappText, "https://app.example/img/app_icon.png");
                        break;
                    case others:
                        MyTracker.instance(activity).trackLink(new MyTracker.LinkEvent(trackName, "Share_Other", "Click"));
                        generalShare(activity, title, whatsappText);
                        break;
                }
            }
        });
        shareDialog = builder.create();

        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shareDialog = null;
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * Plain-text send wrapped in a system chooser titled by the share string resource; the title
     * goes in as the subject and the URL as the body.
     */
    public static void generalShare(FragmentActivity activity, String title, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
    }

    /**
     * From API 19 the plain-text send goes to the default SMS app's package when one is known.
     * Older releases use the legacy SMS compose type with an sms_body extra. In both paths, if
     * starting the activity throws, the same intent is offered through a system chooser instead.
     */
    private static void messageShare(FragmentActivity activity, String title, String msg) {
        if (Build.VERSION.SDK_INT >= 19) {
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(activity);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            if (defaultApplication != null)
                sendIntent.setPackage(defaultApplication);
            try {
                activity.startActivity(sendIntent);
            } catch (Exception e) {
                activity.startActivity(Intent.createChooser(sendIntent, "Send message..."));
            }
        } else {// Older versions: legacy SMS compose intent
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.putExtra("sms_body", msg);
            smsIntent.setType("vnd.android-dir/mms-sms");
            try {
                activity.startActivity(smsIntent);
            } catch (Exception e) {
                activity.startActivity(Intent.createChooser(smsIntent, "Send message..."));
            }
        }
    }

    /**
     * Sends an RFC 822 mail intent aimed straight at the Gmail compose activity; if that activity
     * can't be started, the exception is caught and the same intent goes to a chooser.
     */
    public static void mailShare(FragmentActivity activity, String title, String totalMsg) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("message/rfc822");
        msg.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, totalMsg);
        try {
            activity.startActivity(msg);
        } catch (Exception e) {
            activity.startActivity(Intent.createChooser(msg, "Send Mail..."));
        }
    }

    /**
     * Same as the three-argument overload, but it also fills the To field with the single given
     * address.
     */
    public static void mailShare(FragmentActivity activity, String title, String mailMsg, String email) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("message/rfc822");
        msg.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        String[] emailList = {email};
        msg.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, mailMsg);
        try {
            activity.startActivity(msg);
        } catch (Exception e) {
            activity.startActivity(Intent.createChooser(msg, "Send Mail..."));
        }
    }

    /**
     * Uses the Facebook SDK share dialog when it can show link content. Otherwise it sends plain
     * text to the Facebook app if a send activity from that package resolves. Failing both, it
     * opens the mobile sharer page in a browser with the url and title appended as query values.
     */
    public static void facebookShare(FragmentActivity activity, String title, String description, String url,
                                     final String trackName) {
        Resources res = activity.getResources();
        String text = res.getString(R.string.share_app_facebook_description);
        String caption = res.getString(R.string.share_app_facebook_caption);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            publishFeedDialog(activity, title, description, caption, text, "https://app.example/img/app_icon.png", trackName);
        } else {
            Intent msg = new Intent(Intent.ACTION_SEND);
            msg.setType("text/plain");
            ComponentName comp = findShareComponent(activity, FACEBOOK_PACKAGE);
            msg.putExtra(Intent.EXTRA_SUBJECT, title);
            msg.putExtra(Intent.EXTRA_TEXT, description);
            if (comp != null) {
                msg.setComponent(comp);
                activity.startActivity(msg);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://m.facebook.com/sharer.php?u=" + url + "&t=" + title)));
            }
        }
    }

    /**
     * Lists every activity that accepts a plain-text ACTION_SEND and returns the first one whose
     * package name equals the argument exactly, or null when none does; callers use null to mean
     * the app is not installed.
     */
    public static ComponentName findShareComponent(FragmentActivity activity, String packageName) {
        PackageManager packManager = activity.getPackageManager();
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(msg, 0);
        ComponentName comp = null;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals(packageName)) {
                comp = new ComponentName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }
        return comp;
    }

    /**
     * The description is parsed as the link to share and the title is used as the link title; any
     * exception from building or showing the SDK dialog is swallowed, so a failed share simply
     * shows nothing.
     */
    private static void publishFeedDialog(final FragmentActivity activity, final String title, final String description,
                                          final String caption, final String text, String url, final String trackName) {
        try {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(description))
                    .setContentTitle(title)
                    .build();

            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(content);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other helpers there is no web fallback: when WhatsApp has no send activity, only
     * a short toast is shown.
     */
    public static void whatsappShare(FragmentActivity activity, String title, String description) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        ComponentName comp = findShareComponent(activity, WHATSAPP_PACKAGE);
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, description);
        if (comp != null) {
            msg.setComponent(comp);
            activity.startActivity(msg);
        } else{
            Toast.makeText(activity, "WhatsApp not installed...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back to the web share page with the description as its text parameter when no Twitter
     * send activity resolves; the title goes only into the app intent's subject.
     */
    public static void twitterShare(FragmentActivity activity, String title, String description, String url) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(msg, 0);
        ComponentName comp = null;
        // Same lookup as findShareComponent, restricted to the Twitter package.
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals(TWITTER_PACKAGE)) {
                comp = new ComponentName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, description);
        if (comp != null) {
            msg.setComponent(comp);
            activity.startActivity(msg);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://twitter.com/share?text=" + description)));
        }
    }

    /**
     * Sends to the Google+ app when it resolves; otherwise it opens the web share page with the
     * description passed as its url parameter.
     */
    public static void googleShare(FragmentActivity activity, String title, String description, String trackName) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/plain");
        ComponentName comp = findShareComponent(activity, GOOGLE_PLUS_PACKAGE);
        msg.putExtra(Intent.EXTRA_SUBJECT, title);
        msg.putExtra(Intent.EXTRA_TEXT, description);
        if (comp != null) {
            msg.setComponent(comp);
            activity.startActivity(msg);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://plus.google.com/share?url=" + description)));
        }
    }

    /**
     * Dismissing fires the dismiss listener set when the chooser was built, which resets
     * shareDialog to null.
     */
    public static void checkIfNeededToCloseShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Shows an info-style AppMsg banner with the given text on the activity.
     */
    public static void showSnackbarMessageFromTop(FragmentActivity activity, String message) {
        AppMsg appMsg = AppMsg.makeText(activity, message, AppMsg.STYLE_INFO);
        appMsg.show();
    }

}
