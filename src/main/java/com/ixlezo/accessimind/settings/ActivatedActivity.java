/*
 * Runs an activation screen: the user enters a user name and an activation code, and the device
 * identifier fills the second field; pressing OK posts all three as JSON to an activation
 * endpoint. HttpUtil hands the reply to onDone. A 200 reply that parses as JSON records the
 * activation time, re-initialises the SDK application a second later, and leads on to UserSetting.
 * That stored time links the two paths, because onClick refuses a new attempt within ten minutes
 * of it. Any other reply shows the server's Error field or the raw body.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivatedActivity extends BaseActivity implements View.OnClickListener, HttpUtil.HttpCallback {
    private SharedPreferences prefs;
    /**
     * Identifier taken from the SDK application in onCreate and shown in percentView, which is the
     * field whose text is sent as deviceid.
     */
    private String deviceId;
    /**
     * First receives the saved password, then is overwritten with deviceId; its text becomes the
     * deviceid value of the request.
     */
    private EditText percentView;
    private EditText usernameView;
    private TextView userNameTextView;
    private TextView userIdTextView;
    private TextView activationCodeTextView;
    private Button percentButton;
    /**
     * Its text is sent as the activationcode value.
     */
    private EditText activationCodeView;
    private Button finishButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activate_title);

        setContentView(R.layout.login_layout);
        usernameView = (EditText) findViewById(R.id.editText);
        percentView = (EditText) findViewById(R.id.editText2);
        activationCodeView = (EditText) findViewById(R.id.editText3);

        userNameTextView = (TextView) findViewById(R.id.textView);
        userIdTextView = (TextView) findViewById(R.id.textView2);
        activationCodeTextView = (TextView) findViewById(R.id.textView3);
        percentButton = (Button) findViewById(R.id.button11);
        finishButton = (Button) findViewById(R.id.button12);
        prefs = PreferenceStore.getDefaultPrefs(ActivatedActivity.this);
        usernameView.setText(prefs.getString(getString(R.string.user_name), ""));
        percentView.setText(prefs.getString(getString(R.string.user_password), ""));
        // Plain text input, so the identifier is shown unmasked.
        percentView.setInputType(InputType.TYPE_CLASS_TEXT);

        userNameTextView.setText(R.string.user_name_title);
        userIdTextView.setText(R.string.user_id_text);
        activationCodeTextView.setText(R.string.activation_code_text);
        percentButton.setText(android.R.string.ok);

        percentButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        deviceId = AccessiMindSdkApplication.getInstance().getId();

        // Replaces the password loaded above, so this field always ends up showing the device
        // identifier.
        percentView.setText(deviceId);
        Button b = (Button) findViewById(R.id.button13);
        // The layout's third button has no role on this screen.
        b.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.button11:
                // Rate limit: at most one activation attempt every ten minutes
                if (System.currentTimeMillis() - PreferenceStore.getLongResource(this, R.string.activation_time) < 10 * 60 * 1000) {
                    // Reached when the last successful activation is under 600000 ms old; for
                    // example, a success four minutes ago gives 240000 < 600000, so this dialog
                    // shows and nothing is sent. Only onDone writes the timestamp, so failed
                    // requests do not start the window.
                    LuaDialog alert = new LuaDialog(this);
                    alert.setTitle(getString(R.string.error));
                    alert.setMessage(RHelper.getString(null, "l10n_ui_ae126857e164"));
                    alert.setPositiveButton(getString(android.R.string.ok), null);
                    alert.show();
                    return;
                }

                // All three values are required; if any is empty, a toast is shown and no request
                // is made.
                String username = usernameView.getText().toString();
                String pass = activationCodeView.getText().toString();
                String ectivationCode = percentView.getText().toString();
                if (username.isEmpty() || pass.isEmpty() || ectivationCode.isEmpty()) {
                    Toast.makeText(this, R.string.msg_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // Mapping: username from usernameView, activationcode from activationCodeView,
                    // and deviceid from percentView.
                    json.put("username", username).put("activationcode", pass)
                            .put("deviceid", ectivationCode);
                    // The reply comes back through onDone, the HttpCallback this activity
                    // implements.
                    HttpUtil.post("https://api.activation.example/activate", json.toString(), ActivatedActivity.this);
                } catch (JSONException e) {
                    // Shows the exception message together with the JSON built so far.
                    LuaDialog alert = new LuaDialog(this);
                    alert.setTitle(getString(R.string.error));
                    alert.setMessage(getString(R.string.msg_unknown_error) + e.getMessage() + "\n" + json.toString());
                    alert.setPositiveButton(getString(android.R.string.ok), null);
                    alert.show();
                    e.printStackTrace();
                }
                break;
            case R.id.button12:
                // Tells the calling activity that activation was abandoned.
                setResult(RESULT_CANCELED);

                finish();
                break;
        }
    }

    @Override
    public void onDone(HttpUtil.HttpResponse response) {
        int code = response.code;
        String result = response.body;
        if (code == 200) {

            String response2 = result;
            try {
                // Parsed only to make sure the response is valid JSON
                new JSONObject(response2);

                // Stored before any dialog appears, so the ten-minute limit applies even if the
                // user never presses OK.
                PreferenceStore.putResourcePref(this, R.string.activation_time, System.currentTimeMillis());

                // Defers SDK re-initialisation by 1000 ms on the looper of the thread that called
                // onDone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessiMindSdkApplication.getInstance().init();
                    }
                }, 1000);
                LuaDialog alert = new LuaDialog(this);
                alert.setTitle(getString(R.string.done));
                alert.setMessage(getString(R.string.msg_activated));
                // Pressing OK opens UserSetting and closes this screen.
                alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ActivatedActivity.this, UserSetting.class));
                        finish();
                    }
                });
                alert.show();
            } catch (JSONException e1) {
                LuaDialog alert = new LuaDialog(this);
                alert.setTitle(getString(R.string.error));
                alert.setMessage(getString(R.string.msg_unknown_error) + e1.getMessage() + "\n" + response2);
                alert.setPositiveButton(getString(android.R.string.ok), null);
                alert.show();
                e1.printStackTrace();
            }
        } else {
            String response2 = result;
            try {
                JSONObject jsono = new JSONObject(response2);

                LuaDialog alert = new LuaDialog(this);
                alert.setTitle(getString(R.string.error));
                // getString throws JSONException when the Error key is absent, so that case falls
                // into the catch below and shows the raw body.
                alert.setMessage(jsono.getString("Error"));
                alert.setPositiveButton(getString(android.R.string.ok), null);
                alert.show();

            } catch (JSONException e1) {
                // Covers bodies that are not JSON or lack an Error field, and appends the raw body
                // after the exception message.
                LuaDialog alert = new LuaDialog(this);
                alert.setTitle(getString(R.string.error));
                alert.setMessage(getString(R.string.msg_unknown_error) + e1.getMessage() + "\n" + response2);
                alert.setPositiveButton(getString(android.R.string.ok), null);
                alert.show();
                e1.printStackTrace();
            }
        }


    }
}
