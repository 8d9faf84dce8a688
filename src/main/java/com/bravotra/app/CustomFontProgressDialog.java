package com.bravotra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Progress dialog shown while a task talks to the server. It keeps the task so that only that
 * task's end hides it.
 */
public class CustomFontProgressDialog extends ProgressDialog {

    public AsyncTask<Void, Void, Void> asyncTask;

    public CustomFontProgressDialog(Context context, String title, AsyncTask<Void, Void, Void> asyncTask) {
        super(context);
        setMessage(title);
        this.asyncTask = asyncTask;
    }
}
