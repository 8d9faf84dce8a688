package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog. Neither the Facebook app nor its web dialog is
 * here, so it can show nothing: canShow answers false and show refuses.
 */
public final class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(ShareLinkContent content) {
        throw new IllegalStateException("No Facebook share dialog can show " + content.getContentUrl());
    }
}
