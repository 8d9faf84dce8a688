/*
 * Dialog fragment that shows a title, a message and an optional OK button. The layout is inflated
 * in onCreateView, then filled and sized by setView from onActivityCreated. setView also stretches
 * the dialog window to full width.
 */
package com.bravotra;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * newInstance keeps title, message and showOkButton in the arguments, so a fragment that the
 * system recreates reads them back in onCreate.
 */
public class MessageDialogFragment extends DialogFragment  {

	String title;
	String message;
	boolean showOkButton;

	public static MessageDialogFragment newInstance(String title,String message,boolean showOkButton) {
		MessageDialogFragment f = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putBoolean("showOkButton", showOkButton);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null if the fragment was built without newInstance, and then these reads
		// throw NullPointerException.
		title = getArguments().getString("title");
		message = getArguments().getString("message");
		showOkButton = getArguments().getBoolean("showOkButton");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_dialog_view,container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The getView check means nothing runs until onCreateView has returned a view.
	 */
	public void setView() {
		if (getView() != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			Window window = getDialog().getWindow();
			// Copying the current attributes first keeps every other window setting, so only width
			// and height change.
			params.copyFrom(window.getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);

			// A null title or message leaves whatever text the layout already has.
			if(title!=null)
			{
				TextView txtTitle = (TextView)getView().findViewById(R.id.tv_header_name);
				if(txtTitle!=null) {
					txtTitle.setText(title);
				}
			}

			if(message!=null) {
				TextView txtMessage = (TextView) getView().findViewById(R.id.tv_message);
				if(txtMessage!=null) {
					txtMessage.setText(message);
				}
			}

			Button btn_ok = (Button)getView().findViewById(R.id.btn_ok);
			// When showOkButton is false the button is removed from the layout. Otherwise a tap
			// dismisses the dialog.
			if (btn_ok != null && !showOkButton) {
				btn_ok.setVisibility(View.GONE);
			} else if (btn_ok != null) {
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss(); 
					}
				});
			}

		}
	}

}
