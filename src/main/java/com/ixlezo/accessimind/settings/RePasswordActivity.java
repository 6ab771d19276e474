/*
 * Changes the account password using the shared login layout, with its third field relabelled for
 * the new password and its third button hidden. Confirm checks that all three fields are filled
 * and posts them as JSON through HttpUtil, with this activity as the callback. onDone treats
 * status 201 as success: it stores the username and new password in the default preferences and
 * then offers a dialog leading to UserSetting. Any other status shows the server's "Error" text,
 * or the parse error and raw body when the reply is not JSON.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RePasswordActivity extends BaseActivity implements View.OnClickListener, HttpUtil.HttpCallback {

	private Button confirmButton;
	private Button cancelButton;
	private EditText usernameField;
	private EditText passwordField;
	private EditText newPasswordField;
	private TextView newPasswordLabel;
	private SharedPreferences preferences;

	@Override
	public void onClick(View p1) {
		// button11 is the confirm button and button12 is cancel; other ids fall through and do
		// nothing.
		switch (p1.getId()) {
			case R.id.button11:
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				String newPassword = newPasswordField.getText().toString();
				// The request is only sent when all three fields are non-empty; otherwise a short
				// toast is shown and nothing is posted.
				if (username.isEmpty() || password.isEmpty() || newPassword.isEmpty()) {
					Toast.makeText(RePasswordActivity.this, "\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("username", username)
							.put("password", password)
							.put("newpassword", newPassword);
						// The reply arrives later through onDone.
						HttpUtil.post("https://api.screenreader.example/repassword", json.toString(), RePasswordActivity.this);
					} catch (JSONException e) {
						LuaDialog dialog = new LuaDialog(RePasswordActivity.this);
						dialog.setTitle(getString(R.string.error));
						dialog.setMessage(RHelper.getString(null, "l10n_ui_3bea8ed60717") + e.getMessage()
										  + "\n" + json.toString());
						dialog.setPositiveButton(getString(android.R.string.ok), null);
						dialog.show();
						e.printStackTrace();
					}
				}
				break;
			case R.id.button12:
				// Result code 0 is passed back to whatever activity started this one.
				setResult(0);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.repassword_title);
		setContentView(R.layout.login_layout);
		usernameField = (EditText) findViewById(R.id.editText);
		passwordField = (EditText) findViewById(R.id.editText2);
		newPasswordField = (EditText) findViewById(R.id.editText3);
		newPasswordLabel = (TextView) findViewById(R.id.textView3);
		confirmButton = (Button) findViewById(R.id.button11);
		cancelButton = (Button) findViewById(R.id.button12);
		preferences = PreferenceStore.getDefaultPrefs(this);
		// The username is prefilled from the stored login, so a logged-in user usually only types
		// the old and new passwords.
		usernameField.setText(preferences.getString(getString(R.string.user_name), ""));
		newPasswordLabel.setText(R.string.user_new_password);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		((Button) findViewById(R.id.button13)).setVisibility(View.GONE);
	}

	@Override
	public void onDone(HttpUtil.HttpResponse response) {
		// Status 201 is the only success case; the stored credentials are overwritten with the new
		// password before the confirmation dialog appears.
		if (response.statusCode == 201) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(getString(R.string.user_name), usernameField.getText().toString());
			editor.putString(getString(R.string.user_password), newPasswordField.getText().toString());
			// commit writes synchronously, so the new password is on disk before UserSetting can
			// be opened from the dialog.
			editor.commit();
			LuaDialog dialog = new LuaDialog(this);
			dialog.setTitle(getString(R.string.done));
			dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p1, int p2) {
						RePasswordActivity.this.startActivity(new Intent(RePasswordActivity.this, UserSetting.class));
						finish();
					}
				});
			dialog.show();
		} else {
			try {
				// Failure replies are expected to be JSON carrying an "Error" string; a missing
				// key or non-JSON body falls to the catch below.
				JSONObject json = new JSONObject(response.body);
				LuaDialog dialog = new LuaDialog(this);
				dialog.setTitle(getString(R.string.error));
				dialog.setMessage(json.getString("Error"));
				dialog.setPositiveButton(getString(android.R.string.ok), null);
				dialog.show();
			} catch (JSONException e) {
				LuaDialog dialog = new LuaDialog(this);
				dialog.setTitle(getString(R.string.error));
				dialog.setMessage(RHelper.getString(null, "l10n_ui_3bea8ed60717") + e.getMessage()
								  + "\n" + response.body);
				dialog.setPositiveButton(getString(android.R.string.ok), null);
				dialog.show();
				e.printStackTrace();
			}
		}
    }
}
