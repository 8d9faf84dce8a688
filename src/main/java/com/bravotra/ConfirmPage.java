/*
 * Shows a confirmation screen whose text comes from the "mes" intent extra, with one button that
 * moves on to MainActivity. The extra is read once in onCreate.
 */
package com.bravotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravotra.app.CustomFontButton;
import com.bravotra.app.CustomFontTextView;
import com.bravotra.app.UserModel;

public class ConfirmPage extends Activity {

	UserModel.UserResponseModel resultModel;
	CustomFontTextView customFontTextView;
	CustomFontButton customFontButton;
	String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_page);

		message = getIntent().getStringExtra("mes");

	customFontTextView = (CustomFontTextView) findViewById(R.id.confirm_mes);
		customFontButton = (CustomFontButton) findViewById(R.id.btn_conti);
		customFontTextView.setText(message);

		customFontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ConfirmPage.this, MainActivity.class);
				startActivity(i);
				// finish() removes this screen, so Back from MainActivity does not come back here.
				finish();
			}
		});

	}

}
