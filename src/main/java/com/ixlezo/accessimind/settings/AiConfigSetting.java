/*
 * Shows a list of AI modes and lets the user edit a per-mode model configuration in a dialog. The
 * activity loads one JSON object from preferences in which each mode key maps to its own settings
 * object, and each dialog edits that object in place. On OK the whole object is saved back to
 * preferences and passed to BigModelNew.init. The neutral button sends an empty chat using the
 * dialog's current, unsaved field values to test the connection. The list position is used as the
 * index into modeKeys, modeTitles, systemPrompts and userPrompts, so those arrays must stay in the
 * same order.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.AiClient;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.BigModelNew;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AiConfigSetting extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Maps each entry of modeKeys to an object holding enabled, base_url, key, model,
	 * system_prompt, prompt and extra_params. It is parsed once in onCreate and then changed in
	 * place by the dialogs, so the next save writes every mode's edits.
	 */
	private JSONObject config;
	private String[] modeTitles;
	private ListView listView;
	/**
	 * Has 13 entries, the same count and order as systemPrompts, userPrompts and modeTitles.
	 * Reordering or inserting an entry here without doing the same in the other three would pair a
	 * mode with the wrong title and defaults.
	 */
	private static final String[] modeKeys = {
		"voice_helper",
		"trans", "ocr_text", "recognition_edu", "recognition_face", "voice_picture_description", "image_to_text",
			"picture_description", "recognition_icon", "checkbox_description", "all_description", "ai_grammar_correction", "ai_text_summarization"
	};
	/**
	 * Holds the default system prompt for each mode. It is used only when the mode's stored object
	 * has no "system_prompt" key, so a saved empty string is kept rather than replaced.
	 */
	private final String[] systemPrompts = {
		"你是专注于无障碍读屏服务的AI助手。请以简洁、直接的口语化纯文本回答，严禁使用Markdown格式（如星号、井号、列表符号等），无需多余客套话。",
		"你是专注于无障碍读屏服务的翻译助手。严禁使用Markdown格式，严禁包含任何解释或开场白，仅直接返回目标语言的纯文本翻译结果。",
		"你是文字识别助手。请对图片中的文字进行识别，严格按JSON格式返回，不要包含Markdown代码块标记。坐标x、y和宽高w、h必须为图片的【真实像素值】而非百分比或归一化数值。格式示例：[{\"text\":\"识别文本\",\"x\":120,\"y\":450,\"w\":300,\"h\":60}]。",
		"你是试卷识别助手。请识别并整理试卷图片中的题目、选项及文字内容，排版按阅读顺序排列，严禁使用Markdown符号，确保读屏顺畅。",
		"你是人体与人脸识别助手。请简要描述图片中的人数、位置分布、性别年龄估计、表情及姿态，输出纯文本，避免复杂符号。",
		"你是盲人读屏专属的图片描述助手。根据问题用最准确的内容描述图片，不使用Markdown符号。",
		"你是图片描述助手。请用一句话概述图片的主要内容，语言简洁明了，不使用Markdown格式。",
		"你是详细图片描述助手。请从主体、环境、颜色、位置及细节等方面完整描述图片，按自然阅读顺序书写纯文本，严禁使用Markdown格式。",
		"你是应用与按钮图标识别助手。请识别界面中的图标或按钮，输出其功能名称及在屏幕中的大致位置，使用纯文本，无Markdown。",
		"你是界面复选框识别助手。请找出图片中的复选框及对应标签，明确说明其选中状态（如：未勾选/已勾选）与文本内容，使用纯文本。",
		"你是综合视觉识别助手。请完整识别图片中的所有信息（包括主体、文字、图标状态及布局），并按顺畅的阅读顺序总结为纯文本，严禁Markdown。",
		"你是文字改错助手。请检查并修正输入文本中的错别字、语法及标点错误，直接输出修改后的正确纯文本，严禁任何解释或Markdown格式。",
		"你是文本总结助手。请用简明扼要的纯文本提取输入内容的核心要点，方便读屏快速朗读，严禁使用 Markdown 符号或列表标号。"
	};

	/**
	 * Holds the default for the "prompt" field, which the test client uses as its prompt prefix.
	 * The empty entries at indexes 0 and 5 give those modes no prefix by default. Because
	 * RHelper.trOrEn runs in field initializers, the language of these texts is fixed when the
	 * activity instance is constructed.
	 */
	private final String[] userPrompts = {
		"",
		"Please translate the following content:",
		"Please recognize the text in the image and return pixel coordinates and dimensions.",
		RHelper.trOrEn("Lütfen bu sınav kağıdının içeriğini Türkçe tanımlayın.", "Please describe the content of this exam paper."),
		RHelper.trOrEn("Lütfen görseldeki insan ve yüz bilgilerini Türkçe tanımlayın.", "Please describe the people and faces in the image."),
		"",
		RHelper.trOrEn("Lütfen bu resmi kısaca Türkçe açıklayın.", "Please briefly describe this image."),
		RHelper.trOrEn("Lütfen bu resmin içeriğini ayrıntılı olarak Türkçe açıklayın.", "Please describe the content of this image in detail."),
		RHelper.trOrEn("Tek bir cümleyle bu simgenin ne olduğunu Türkçe açıklayın; eğer simge değilse resmi tek cümleyle Türkçe açıklayın ve metinleri tanıyın.", "Describe what this icon is in one sentence; if it is not an icon, describe the image in one sentence and recognize any text."),
		"请识别图中所有未选中的复选框，返回其在图像中的绝对像素坐标（中心点）及图片整体尺寸，结果请严格按以下 JSON 格式输出：\n" +
			"{\n" +
			"\"w\": 图片宽度, h=图片高度,\n" +
			"\"pts\": [[x1, y1], [x2, y2], ...]\n" +
			"}\n" +
			"注意：仅输出 JSON，不要任何解释或额外文字。",
		"角色定义： " +
			"你是一位顶尖的移动端 UI 自动化与图像分析专家。你擅长精确解析智能手机截图，能够识别极小的文字和各类功能图标（Icon），并计算其在像素级坐标系下的精确位置。\n" +
			"\n" +
			"任务描述： " +
			"请分析提供的手机截图，提取所有关键的 UI 元素（文字和图标）。\n" +
			"\n" +
			"获取尺寸： 首先确定经过你缩放处理后的图片的原始像素宽度（image_width）与高度（image_height），误差需控制在 5 像素以内。\n" +
			"\n" +
			"元素提取： 扫描图片，识别所有可视的文字内容和功能性图标。\n" +
			"\n" +
			"精准定位： 为每个元素计算其 左上角坐标 (x, y) 以及 视觉边界尺寸 (w, h)。所有数值必须基于图片的绝对像素坐标（非归一化比例）。\n" +
			"\n" +
			"属性分类： " +
			"- type: 文字标记为 \"text\"；图标标记为 \"icon\"（如 Wi-Fi、电池、设置等）。\n" +
			"\n" +
			"content (核心要求): " +
			"- 对于普通文字：直接填写文本内容。\n" +
			"\n" +
			"对于图标：填写其代表的功能含义（如 \"Wi-Fi\"）。\n" +
			"\n" +
			"对于单选框/复选框/开关： " +
			"格式必须为 \"[状态]组件含义\"。例如 \"[未选择]记住密码\" 或 \"[已选择]开启推送\"。\n" +
			"\n" +
			"状态判定： " +
			"框内为空、背景透明且无勾点标记，视为 \"未选择\"；框内有勾、点或对比度明显的填充色，视为 \"已选择\"。\n" +
			"\n" +
			"强制约束：\n" +
			"\n" +
			"坐标准确性： " +
			"请反复校对坐标，确保 x, y 位于该元素的左上角，误差需控制在 5 像素以内。\n" +
			"\n" +
			"排除项： " +
			"忽略纯装饰性、无实际功能的底纹或模糊元素。\n" +
			"\n" +
			"输出格式： " +
			"禁止任何开场白或解释文字。响应内容必须严格按照以下 JSON 格式输出，确保其可被脚本直接解析。\n" +
			"\n" +
			"响应格式示例：\n" +
			"\n" +
			"JSON\n{\n" +
			"  \"image_width\": 768,\n" +
			"  \"image_height\": 1692,\n" +
			"  \"elements\": [\n" +
			"    {\n" +
			"      \"type\": \"text\",\n" +
			"      \"content\": \"移动数据\",\n" +
			"      \"x\": 508,\n" +
			"      \"y\": 312,\n" +
			"      \"w\": 120,\n" +
			"      \"h\": 28\n" +
			"    },\n" +
			"    {\n" +
			"      \"type\": \"icon\",\n" +
			"      \"content\": \"Wi-Fi\",\n" +
			"      \"x\": 94,\n" +
			"      \"y\": 312,\n" +
			"      \"w\": 40,\n" +
			"      \"h\": 40\n" +
			"    }\n" +
			"  ]\n" +
			"}",
		RHelper.trOrEn("Lütfen aşağıdaki metindeki yazım ve dilbilgisi hatalarını kontrol edip Türkçe düzeltin:", "Please check and correct any spelling and grammar errors in the following text:"),
		RHelper.trOrEn("Lütfen aşağıdaki metnin ana özetini Türkçe çıkarın:", "Please summarize the key points of the following text:")
	};

	/**
	 * Appends one row to the two-column grid: a label cell with column weight 3 and an input cell
	 * with weight 7. This gives roughly a 30/70 split of the spare width. The label width is a
	 * sixth of the list's width, for example 180 px for a 1080 px list, so it depends on the list
	 * having been laid out, which holds once the user has tapped an item.
	 */
	private EditText addLabeledEditText(GridLayout gl, String label, String hint, String value) {
		TextView tv = new TextView(this);
		tv.setText(label);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 3.0F));
		lp.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		lp.rightMargin = 16;
		tv.setWidth(listView.getWidth() / 6);
		gl.addView(tv, lp);

		EditText et = new EditText(this);
		et.setHint(hint);
		et.setText(value);
		et.setMaxLines(5);
		GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 7.0F));
		// A zero width lets the column weight, not the text length, decide how wide the input is.
		lp2.width = 0;
		lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp2.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
		gl.addView(et, lp2);

		return et;
	}

	/**
	 * Builds and shows the editor for one mode; index is the list position.
	 */
	private void showModeDialog(final int index) {
		ScrollView scroll = new ScrollView(this);
		scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		GridLayout layout = new GridLayout(this);
		layout.setColumnCount(2);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setPadding(32, 16, 32, 16);
		scroll.addView(layout);

		// When the mode has no stored object yet, an empty one is attached to config so that the
		// puts made on OK show up in config.toString(). If the dialog is cancelled, this empty
		// object still stays in memory and is written out by the next OK on any mode.
		JSONObject modeConfig = config.optJSONObject(modeKeys[index]);
		if (modeConfig == null) {
			modeConfig = new JSONObject();
			try {
				config.put(modeKeys[index], modeConfig);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 启用开关
		TextView tvPlaceholder = new TextView(this);
		// The empty cell fills the first column so that the switch lands in the second column. The
		// grid fills two cells per row, and this keeps the later label/input pairs aligned.
		GridLayout.LayoutParams lpPlaceholder = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 3.0F));
		tvPlaceholder.setWidth(listView.getWidth() / 6);
		layout.addView(tvPlaceholder, lpPlaceholder);

		final Switch chkEnabled = new Switch(this);
		chkEnabled.setText(RHelper.trOrEn("Özel Büyük Dil Modelini Kullan", "Use Custom Large Language Model"));
		// optBoolean yields false when "enabled" is absent, so a new mode starts switched off.
		chkEnabled.setChecked(modeConfig.optBoolean("enabled"));
		layout.addView(chkEnabled, new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 7.0F)));

		final EditText editTextB = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_5c4e096fef0d"),
			RHelper.trOrEn("OpenAI uyumlu API adresini girin", "Enter OpenAI-compatible API URL"),
			modeConfig.optString("base_url", ""));

		final EditText editTextB2 = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_16f0ee47f993"),
			RHelper.trOrEn("API anahtarını veya belirteci girin", "Enter API key or token"),
			modeConfig.optString("key", ""));

		final EditText editTextB3 = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_5e2c614c23f0"),
			RHelper.trOrEn("Model adını girin", "Enter model name"),
			modeConfig.optString("model", ""));

		final EditText editTextB4 = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_561257c019e5"),
			RHelper.trOrEn("Sistem istemini girin", "Enter system prompt"),
			modeConfig.optString("system_prompt", systemPrompts[index]));

		final EditText editTextB5 = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_924b2493eb89"),
			RHelper.trOrEn("Kullanıcı istemini girin", "Enter user prompt"),
			modeConfig.optString("prompt", userPrompts[index]));

		final EditText editTextB6 = addLabeledEditText(
			layout, RHelper.getString(this, "l10n_ui_c585a18b79c9"),
			RHelper.trOrEn("Ek JSON parametrelerini girin", "Enter extra JSON parameters"),
			modeConfig.optString("extra_params", ""));

		// This final alias is what the OK listener writes into, and it is the same object that is
		// stored under the mode key in config.
		final JSONObject jSONObject = modeConfig;
		// Because the dialog cannot be cancelled, only the buttons close it. Field values are
		// copied into the JSON only on OK, so Cancel discards the edits.
		AlertDialog dialog = (new AlertDialog.Builder(this))
			.setTitle(modeTitles[index])
			.setView(scroll)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						jSONObject.put("enabled", chkEnabled.isChecked());
						jSONObject.put("base_url", editTextB.getText().toString());
						jSONObject.put("key", editTextB2.getText().toString());
						jSONObject.put("model", editTextB3.getText().toString());
						jSONObject.put("system_prompt", editTextB4.getText().toString());
						jSONObject.put("prompt", editTextB5.getText().toString());
						jSONObject.put("extra_params", editTextB6.getText().toString());

						// Saves the entire config, not just this mode, and then reinitializes
						// BigModelNew with that same live object.
						PreferenceStore.putResourcePref(AiConfigSetting.this, R.string.ai_config, AiConfigSetting.this.config.toString());
						BigModelNew.init(AiConfigSetting.this.config);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).setNegativeButton(android.R.string.cancel, null).setNeutralButton(RHelper.getString(null, "l10n_ui_532eaabd9574"), null).create();
		dialog.show();

		// The button is fetched after show() because it exists only then. Setting a listener
		// directly on it replaces the dialog's default dismiss, so the editor stays open while the
		// test runs.
		Button testButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		testButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This start time is captured per click and is read in onSuccess to show how long
				// the round trip took.
				long startTime = System.currentTimeMillis();
				// The client is built from the current text in the fields rather than from config,
				// so settings can be tested before they are saved.
				AiClient client = new AiClient(editTextB.getText().toString(),
					editTextB2.getText().toString());
				client.setDefaultModel(editTextB3.getText().toString());
				client.setDefaultSystemPrompt(editTextB4.getText().toString());
				client.setPromptPrefix(editTextB5.getText().toString());
				client.setDefaultExtraParams(editTextB6.getText().toString());

				// Sends an empty message, so the request carries only the system prompt, the
				// prompt prefix and the extra parameters from the fields. Any failure is shown
				// with its exception text.
				client.chat("", new AiClient.AiCallback() {
					public void onFailure(Exception ex) {
						AlertDialog errDialog = (new AlertDialog.Builder(AiConfigSetting.this))
							.setTitle(RHelper.trOrEn("Test Hatası", "Test Error"))
							.setMessage(ex.toString())
							.setPositiveButton(android.R.string.ok, null).create();
						errDialog.show();
					}

					public void onSuccess(String result) {
						// Shows the elapsed milliseconds divided by 1000.0F as seconds, for
						// example 2350 ms as 2.35.
						AlertDialog successDialog = (new AlertDialog.Builder(AiConfigSetting.this))
							.setTitle(RHelper.trOrEn("Başarılı, Süre: ", "Success, Duration: ") + (System.currentTimeMillis() - startTime) / 1000.0F + RHelper.trOrEn(" sn", " s"))
							.setMessage(result)
							.setPositiveButton(android.R.string.ok, null).create();
						successDialog.show();
					}
				});
			}
		});
	}

	/**
	 * Returns the live config object that the dialogs mutate, not a copy.
	 */
	public static JSONObject getConfig(AiConfigSetting aiConfigSettings) {
		return aiConfigSettings.config;
	}

	/**
	 * Sets the title before super.onCreate and makes sure AiCentralManager is initialized before
	 * the stored config is read.
	 */
	public void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.ai_config_title);
		super.onCreate(savedInstanceState);
		AiCentralManager.ensureInitialized(this);

		try {
			/*
			 * config是一个JSONObjects，其中每个key为配置模式的名称，对应每个项目的JSONObject中包含配置项
			 */
			config = new JSONObject(PreferenceStore.getStringResource(this, R.string.ai_config, "{}"));
		} catch (JSONException e) {
			// Unparseable stored text falls back to an empty config, so every mode then shows its
			// defaults. The bad stored value is replaced on the next OK.
			config = new JSONObject();
		}

		// These titles must follow the modeKeys order exactly, because the list position selects
		// both the key and the title.
		modeTitles = new String[]{
			getString(R.string.command_voice_helper),
			getString(R.string.command_trans), getString(R.string.command_ocr_text),
			getString(R.string.command_recognition_edu), getString(R.string.camera_face),
			getString(R.string.voice_picture_description), getString(R.string.command_image_to_text),
			getString(R.string.picture_description), getString(R.string.command_recognition_icon),
			getString(R.string.checkbox_description), getString(R.string.all_description),
			getString(R.string.command_ai_grammar_correction), getString(R.string.command_ai_text_summarization)
		};

		listView = new ListView(this);
		listView.setAdapter(new ArrayListAdapter(this, modeTitles));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	/**
	 * The clicked row's position is passed straight through as the mode index.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showModeDialog(position);
	}
}
