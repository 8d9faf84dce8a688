/*
 * Shows the server's update message in the shared message dialog layout and relabels its OK button
 * as Update. A click tries the market link for the running app's own package first, and falls back
 * to the store's web page for the same package.
 */
package com.bravotra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells the user that this version is outdated. Its Update button opens the app's store page and
 * leaves the dialog up, since the caller makes it not cancelable.
 */
public class UpdateAppDialogFragment extends DialogFragment {

    String message;

    public static UpdateAppDialogFragment newInstance(String message) {
        UpdateAppDialogFragment f = new UpdateAppDialogFragment();
        // Kept in a plain field, not in the arguments Bundle, so it lasts only as long as this
        // object.
        f.message = message;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_dialog_view, container, false);
        ((TextView) view.findViewById(R.id.tv_header_name)).setText(R.string.update_title);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        Button btnUpdate = (Button) view.findViewById(R.id.btn_ok);
        btnUpdate.setText(R.string.update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running app's package, so the link always points at this app's own listing.
                String packageName = getActivity().getPackageName();
                try {
                    // A market link needs an installed store app; when there is none,
                    // startActivity throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    // No store app: its web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        return view;
    }
}
