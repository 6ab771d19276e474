/*
 * Lets the user set a custom label on an accessibility node. show() builds an overlay holding a
 * single-line input prefilled with the node's current label, a share-to-cloud checkbox and a
 * suggestion list. When a user name exists and cloud labels are enabled, queryCloudLabels posts
 * the node's short view id and an app file name, and CloudLabelCallback fills the list from the
 * reply. OK saves the typed label, tapping a suggestion saves it as shared, and the translate
 * button replaces the input with a translation of the view id.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TranslationResultListener;

public class NodeLabelDialog implements DialogInterface.OnClickListener,View.OnClickListener,TranslationResultListener,AdapterView.OnItemClickListener
{
	private final AccessiMindAccessibilityService service;
	private AccessibilityNodeInfo nodeInfo;
	private AlertDialog dialog;
	private EditText labelInput;
	private String viewId;
	private CheckBox sharedCheckBox;
	private ListView listView;
	private LinearLayout container;
	private ArrayListAdapter<String> adapter;
	private static String queryUrl = "https://api.labels.example/query";
	private static String insertUrl = "https://api.labels.example/insert";
	private static final String youTuKey = "_YouTu_Key";

	public NodeLabelDialog(AccessiMindAccessibilityService accessibilityService)
	{
		this.service = accessibilityService;
	}

	public void queryCloudLabels(AccessibilityNodeInfo info)
	{
		String id;
		// Cloud lookup is tied to a user name and to the cloud label setting, so with either
		// missing the suggestion list stays empty.
		if (TextUtils.isEmpty(service.getUserName()) || !service.isUseCloudLabel())
		{
			return;
		}

		id = service.getViewIdResourceName(info);
		// Nodes without an id are skipped. So are the generic framework ids for radio buttons and
		// check boxes.
		if (id == null || id.isEmpty() || id.equals("android:id/radio") || id.equals("android:id/checkbox"))
		{
			return;
		}

		// Keeps only the part after the first slash, so "com.app:id/send" becomes "send". With no
		// slash, indexOf returns -1, the start becomes 0, and the whole id is kept.
		id = id.substring(id.indexOf("/") + 1);
		CharSequence packageId = info.getPackageName();
		if (packageId != null)
		{
			String appName;
			// File name example: for an app name and version X, CN mode sends "X.json"; otherwise
			// the language string is prefixed, giving "en_X.json" for "en".
			if (service.isCN())
			{
				appName = service.getAppNameAndVer(packageId.toString()) + ".json";
			}
			else
			{
				appName = service.getString(R.string.lang) + "_" + service.getAppNameAndVer(packageId.toString()) + ".json";
			}

			JSONObject queryMessage = new JSONObject();
			try
			{
				queryMessage.put("Username", service.getUserName());
				queryMessage.put("AppName", appName);
				queryMessage.put("Id", id);
				// The request is sent only if the JSON was built without error. The reply arrives
				// in CloudLabelCallback.
				HttpUtil.post(queryUrl, queryMessage.toString(), new CloudLabelCallback());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	public class CloudLabelCallback implements HttpUtil.HttpCallback
	{
		@Override
		public void onDone(HttpUtil.HttpResponse httpResponse)
		{
			JSONArray response;
			// Replies other than 200 leave the list untouched. On success the body must be a JSON
			// array of objects with Title and Count. Each object becomes one row, "Title
			// (Count…)", whose parenthesised suffix onItemClick later strips.
			if (httpResponse.statusCode != 200)
			{
				return;
			}

			service.print("getCloudNodeInfoLable", httpResponse.body);
            try
            {
                response = new JSONArray(httpResponse.body);
                if (response.length() > 0)
				{
					for (int i = 0; i < response.length(); i++)
					{
						adapter.add(response.getJSONObject(i).getString("Title") + " (" + response.getJSONObject(i).getString("Count") + "次标记)");
					}
				}
            }
            catch (JSONException e)
            {
                e.printStackTrace();
			}

		}

	}
	
    public void show(AccessibilityNodeInfo nodeInfo)
    {
        this.nodeInfo = nodeInfo;
        container = new LinearLayout(service);
        container.setOrientation(LinearLayout.VERTICAL);
        labelInput = new EditText(service);
        labelInput.setSingleLine(true);
        viewId = service.getViewIdResourceName(this.nodeInfo);
        labelInput.setText(service.getNodeInfoLabelExt(this.nodeInfo));
        labelInput.setHint(service.getNodeInfoResId(this.nodeInfo));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(labelInput, params);
        sharedCheckBox = new CheckBox(service);
        sharedCheckBox.setText(R.string.shared_cloud_label);
        container.addView(sharedCheckBox, params);
        listView = new ListView(service);
        listView.setOnItemClickListener(this);
        adapter = new ArrayListAdapter<String>(service);
        listView.setAdapter(adapter);
        container.addView(listView, params);
        // The adapter already exists and is attached at this point, because the callback adds its
        // rows to it.
        queryCloudLabels(nodeInfo);
        dialog = new AlertDialog.Builder(service)
			.setTitle(R.string.add_label)
			.setView(container)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(R.string.cancel, null)
			.setNeutralButton(R.string.command_trans, null)
			.create();
        Window window = dialog.getWindow();
        if (window != null)
		{
			window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
			dialog.show();
			// The neutral button gets its View listener only after show(), because getButton
			// returns nothing before then. A View listener, unlike a builder listener, does not
			// dismiss the dialog, so the translated text stays visible in the input.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
        }

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String label;
		if (which == DialogInterface.BUTTON_NEUTRAL)
		{
			AmLanguageTranslator.translateWithSettings(viewId, this);
		}
		else if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// OK saves the typed text, marked as shared only when the checkbox is ticked.
			label = labelInput.getText().toString();
			service.setNodeLabel(nodeInfo, label, sharedCheckBox.isChecked());
		}

	}

	/**
	 * For a row "Send (3…)", lastIndexOf("(") is 5, and subtracting 1 drops the space, leaving
	 * "Send". A chosen suggestion is always saved as shared, and the dialog then closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Strip the " (count)" suffix appended to each cloud label
		service.setNodeLabel(nodeInfo, adapter.getItem(position).substring(0, adapter.getItem(position).lastIndexOf("(") - 1), true);
		dialog.dismiss();
	}

	@Override
	public void onTransResult(String result)
	{
		// A null translation leaves the input as the user typed it.
		if (result != null)
		{
			labelInput.setText(result);
		}

	}

	@Override
	public void onClick(View view)
	{
		AmLanguageTranslator.translateWithSettings(viewId, this);
	}

}
