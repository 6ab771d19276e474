/*
 * Registers a new account on the shared login layout, with its third field used as an invite code
 * and its third button leading to LoginActivity. Register posts username, password and invite code
 * as JSON through HttpUtil, with this activity receiving the reply in onDone. Status 200 shows the
 * new credentials and offers to save them and open the login screen, and -1 is reported as a
 * network error. Other statuses show the server's "Error" string, mapped through translateError to
 * a localized message when it is one of the known texts.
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

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends BaseActivity implements View.OnClickListener, HttpUtil.HttpCallback {

	private Button registerButton;
	private Button cancelButton;
	private EditText usernameField;
	private EditText passwordField;
	private EditText inviteCodeField;
	private TextView inviteCodeLabel;
	private SharedPreferences preferences;

	@Override
	public void onClick(View p1) {
		switch (p1.getId()) {
			// button11 is the register button and button12 cancels with result 0.
			case R.id.button11:
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				String invitecode = inviteCodeField.getText().toString();
				// A blank invite code is replaced by a fixed default, so leaving that field empty
				// does not block registration; only an empty username or password triggers the
				// toast.
				if (invitecode.isEmpty()) {
					invitecode = "defaultinvite";
				}
				if (username.isEmpty() || password.isEmpty() || invitecode.isEmpty()) {
					Toast.makeText(RegActivity.this, R.string.msg_not_empty, Toast.LENGTH_SHORT).show();
				} else {
					JSONObject json = new JSONObject();
					try {
						json.put("username", username)
							.put("password", password)
							.put("InviteCode", invitecode);
						HttpUtil.post("https://api.screenreader.example/reg", json.toString(), RegActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
						LuaDialog dialog = new LuaDialog(RegActivity.this);
						dialog.setTitle(getString(R.string.error));
						dialog.setMessage(getString(R.string.msg_unknown_error));
						dialog.setPositiveButton(getString(android.R.string.ok), null);
						dialog.show();
					}
				}
				break;
			case R.id.button12:
				setResult(0);
				finish();
				break;
		}
	}

	/**
	 * Maps exact server error strings to localized resources; the two format-error texts share one
	 * message, and any unrecognised string is returned unchanged so it is still shown.
	 */
	private CharSequence translateError(String error) {
		switch (error) {
			case "参数格式错误": // fall through
			case "用户名或密码格式错误":
				return getString(R.string.msg_username_typo);
			case "用户名已经被占用":
				return getString(R.string.msg_username_used);
			case "用户名或密码错误":
				return getString(R.string.msg_username_error);
			case "邀请码不正确":
				return getString(R.string.msg_invite_code_error);
			default:
				return error;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.reg_title);
		setContentView(R.layout.login_layout);
		usernameField = (EditText) findViewById(R.id.editText);
		passwordField = (EditText) findViewById(R.id.editText2);
		inviteCodeField = (EditText) findViewById(R.id.editText3);
		inviteCodeLabel = (TextView) findViewById(R.id.textView3);
		registerButton = (Button) findViewById(R.id.button11);
		cancelButton = (Button) findViewById(R.id.button12);
		// Kept so the success dialog can store the new credentials in the default preferences.
		preferences = PreferenceStore.getDefaultPrefs(this);
		inviteCodeLabel.setText(R.string.invite_code);
		registerButton.setText(R.string.reg_title);
		registerButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		Button login = (Button) findViewById(R.id.button13);
		login.setText(R.string.login_title);
		login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					// Opens the login screen without finishing, so Back returns to this form.
					startActivity(new Intent(RegActivity.this, LoginActivity.class));
				}
			});
	}

	@Override
	public void onDone(HttpUtil.HttpResponse response) {
		LuaDialog dialog;
		// The success and -1 cases only build the dialog and break to the shared show() at the
		// end; the default case shows its own dialog and returns.
		switch (response.statusCode) {
			case HttpURLConnection.HTTP_OK:
				dialog = new LuaDialog(this);
				dialog.setTitle(getString(R.string.sign_done));
				dialog.setMessage(RHelper.getString(null, "l10n_ui_3fa2b16342a9") + usernameField.getText().toString()
								  + "\n密码 " + passwordField.getText().toString());
				dialog.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface p1, int p2) {
							// The anonymous listener reaches the enclosing activity's fields
							// through the static accessors below; apply saves asynchronously
							// before LoginActivity is opened.
							SharedPreferences.Editor prefEditor = getPreferences(RegActivity.this).edit();
							prefEditor.putString(getString(R.string.user_name), getUsernameField(RegActivity.this).getText().toString());
							prefEditor.putString(getString(R.string.user_password), getPasswordField(RegActivity.this).getText().toString());
							prefEditor.apply();
							startActivity(new Intent(RegActivity.this, LoginActivity.class));
							finish();
						}
					});
				dialog.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface p1, int p2) {
							finish();
						}
					});
				break;
			// This code treats a status of -1 as a network failure, before any server reply could
			// be parsed.
			case -1:
				dialog = new LuaDialog(this);
				dialog.setTitle(getString(R.string.error));
				dialog.setMessage(getString(R.string.msg_network_error));
				dialog.setPositiveButton(getString(android.R.string.ok), null);
				break;
			default:
				try {
					// A body that is not JSON or has no "Error" key falls to the generic
					// unknown-error dialog.
					JSONObject json = new JSONObject(response.body);
					dialog = new LuaDialog(this);
					dialog.setTitle(getString(R.string.error));
					dialog.setMessage(translateError(json.getString("Error")));
					dialog.setPositiveButton(getString(android.R.string.ok), null);
					dialog.show();
					return;
				} catch (JSONException e) {
					dialog = new LuaDialog(this);
					dialog.setTitle(getString(R.string.error));
					dialog.setMessage(getString(R.string.msg_unknown_error));
					dialog.setPositiveButton(getString(android.R.string.ok), null);
					dialog.show();
					e.printStackTrace();
					return;
				}
		}
		dialog.show();
	}

	/**
	 * Static accessors return the given activity's field directly; they are used by the success
	 * dialog's listener.
	 */
	public static EditText getUsernameField(RegActivity child) {
		return child.usernameField;
	}

	public static EditText getPasswordField(RegActivity child) {
		return child.passwordField;
	}

	public static SharedPreferences getPreferences(RegActivity child) {
		return child.preferences;
	}
}
