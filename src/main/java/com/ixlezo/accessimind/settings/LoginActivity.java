package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to the cloud account on the same form as RegActivity and RePasswordActivity, without
 * the third field. The fields start from the stored name and password, which RegActivity leaves
 * there after a sign-up. A 200 reply stores both and reloads the account state; the account's key
 * and validity are not touched here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpUtil.HttpCallback {

	private EditText usernameField;
	private EditText passwordField;
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login_title);
		setContentView(R.layout.login_layout);
		usernameField = (EditText) findViewById(R.id.editText);
		passwordField = (EditText) findViewById(R.id.editText2);
		preferences = PreferenceStore.getUserPreferences(this);
		usernameField.setText(preferences.getString(getString(R.string.user_name), ""));
		passwordField.setText(preferences.getString(getString(R.string.user_password), ""));
		findViewById(R.id.textView3).setVisibility(View.GONE);
		findViewById(R.id.editText3).setVisibility(View.GONE);
		Button login = (Button) findViewById(R.id.button11);
		login.setText(R.string.login);
		login.setOnClickListener(this);
		findViewById(R.id.button12).setOnClickListener(this);
		Button register = (Button) findViewById(R.id.button13);
		register.setText(R.string.reg_title);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View p1) {
		switch (p1.getId()) {
			case R.id.button11:
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				if (username.isEmpty() || password.isEmpty()) {
					Toast.makeText(this, R.string.msg_not_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject().put("username", username).put("password", password);
					HttpUtil.post("https://api.screenreader.example/login", json.toString(), this);
				} catch (JSONException e) {
					e.printStackTrace();
					showError(getString(R.string.msg_unknown_error));
				}
				break;
			case R.id.button12:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.button13:
				startActivity(new Intent(this, RegActivity.class));
				finish();
				break;
		}
	}

	@Override
	public void onDone(HttpUtil.HttpResponse response) {
		if (response.statusCode == 200) {
			preferences.edit()
				.putString(getString(R.string.user_name), usernameField.getText().toString())
				.putString(getString(R.string.user_password), passwordField.getText().toString())
				.apply();
			AccessiMindSdkApplication.getInstance().init();
			Toast.makeText(this, R.string.login_done, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else if (response.statusCode == -1) {
			showError(getString(R.string.msg_network_error));
		} else {
			// The server names the failure in an "Error" field, as for sign-up.
			try {
				showError(new JSONObject(response.body).getString("Error"));
			} catch (JSONException e) {
				showError(getString(R.string.msg_username_error));
			}
		}
	}

	private void showError(CharSequence message) {
		LuaDialog dialog = new LuaDialog(this);
		dialog.setTitle(getString(R.string.error));
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(android.R.string.ok), null);
		dialog.show();
	}
}
