/*
 * Defines the fixed camera and voice mode tables and maps titles, resource ids and numbers to
 * camera modes. The static block builds CAMERA_MODES, VOICE_MODES and the EXAM_PHRASES set once,
 * each wrapped as unmodifiable. modeForTitle and modeForTitleRes turn a displayed or spoken title
 * into a mode number. findMode turns a number back into a CameraMode, enabledModes filters the
 * table by per-mode visibility preferences, and launchCamera hands a mode number to CameraActivity
 * as an Intent extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlezo.accessimind.CameraActivity;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class CameraModes {
	/**
	 * Ordered table of all camera modes. Its order is the order enabledModes returns and the scan
	 * order every title lookup uses.
	 */
	public static final List CAMERA_MODES;
	public static final List VOICE_MODES;
	// Localized titles that all select the exam recognition mode
	public static final Set EXAM_PHRASES;

	static {
		// Each entry pairs a number, a title string resource and a preference key string. The
		// entry built from R.string.camera_tag comes first, and findMode falls back to it.
		Object[] modes = {new CameraMode(1, R.string.camera_tag, "accessimind.ai.recognition.environment.visible"), new CameraMode(2, R.string.camera_ocr, "accessimind.camera.text.visible"), new CameraMode(3, R.string.camera_face, "accessimind.ai.recognition.face.visible"), new CameraMode(5, R.string.camera_animal, "accessimind.camera.animal.visible"), new CameraMode(6, R.string.camera_plant, "accessimind.camera.plant.visible"), new CameraMode(7, R.string.camera_ingredient, "accessimind.camera.ingredient.visible"), new CameraMode(8, R.string.camera_currency, "accessimind.camera.currency.visible"), new CameraMode(9, R.string.command_recognition_edu, "accessimind.ai.recognition.exam.visible"), new CameraMode(20, R.string.camera_ui_describe, "accessimind.camera.description.visible"), new CameraMode(0, R.string.camera_guide, "accessimind.camera.guide.visible")};
		ArrayList modeList = new ArrayList(10);
		for (Object mode : modes) {
			Objects.requireNonNull(mode);
			modeList.add(mode);
		}
		CAMERA_MODES = Collections.unmodifiableList(modeList);
		// The two voice modes are built from only a title resource and a preference key.
		Object[] voiceModes = {new VoiceMode(R.string.voice_question, "accessimind.camera.voice.visible"), new VoiceMode(R.string.find_object, "accessimind.camera.find.visible")};
		ArrayList voiceList = new ArrayList(2);
		for (Object voiceMode : voiceModes) {
			Objects.requireNonNull(voiceMode);
			voiceList.add(voiceMode);
		}
		VOICE_MODES = Collections.unmodifiableList(voiceList);
		// Fixed exam-mode titles in many languages. modeForTitle matches them by exact string
		// equality, so a title that differs in case or spacing does not match.
		String[] phrases = {"Adnabod arholiad", "Agnitio probationum", "Aithint scr\u00faduithe", "Eksamenherkenning",
				"Exam recognition", "Identifica le domande", "Identificaci\u00f3n del examen",
				"Identificer eksamens opgaver og lignende", "Identificer eksamensopgaver og lignende",
				"Identifiez les questions", "Imtihon aniqlash", "Ispitaj prepoznavanje",
				"", "", "Pengakuan ujian",
				"Pengenalan ujian", "Prepoznavanje ispita", "Pr\u00fcfungsaufgabe erkennen", "Pr\u00fcfungserkennung",
				"Reconhecer provas", "Reconocer papel de examen", "Reconocimiento de ex\u00e1menes",
				"Recunoa\u0219tere examen", "", "Rezultatul recunoa\u0219terii",
				"Rikonoxximent tal-e\u017camijiet", "",
				"", "Testo atpa\u017einimas ant lapo",
				"Verifikacija ispita", "", "",
				"\u0130mtahan tan\u0131mas\u0131",
				"\u0412\u0435\u0440\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0458\u0430 \u0438\u0441\u043f\u0438\u0442\u0430",
				"\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0443\u043f\u0438\u0442\u0430",
				"\u0420\u0430\u0437\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0435 \u043d\u0430 \u0438\u0437\u043f\u0438\u0442\u043d\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u044f",
				"",
				"",
				"\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u0441\u0442\u0430 \u043d\u0430 \u043b\u0438\u0441\u0442\u0435",
				"",
				"\u0420\u043e\u0437\u043f\u0456\u0437\u043d\u0430\u0432\u0430\u043d\u043d\u044f \u0435\u043a\u0437\u0430\u043c\u0435\u043d\u0430\u0446\u0456\u0439\u043d\u0438\u0445 \u0437\u0430\u0432\u0434\u0430\u043d\u044c",
				"\u0627\u0644\u062a\u0639\u0631\u0651\u0641 \u0639\u0644\u0649 \u0645\u062d\u062a\u0648\u0649 \u0627\u0644\u0627\u062e\u062a\u0628\u0627\u0631",
				"\u0627\u0644\u062a\u0651\u064e\u0639\u064e\u0631\u0651\u064f\u0641 \u0639\u0644\u0649 \u0648\u0631\u0642\u0629 \u0627\u0644\u0627\u0645\u062a\u062d\u0627\u0646",
				"\u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u06cc \u0634\u0646\u0627\u062e\u062a",
				"\u0627\u0645\u062a\u062d\u0627\u0646\u06cc \u067e\u0631\u0686\u06d2 \u06a9\u06cc \u0634\u0646\u0627\u062e\u062a",
				"\u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u0628\u0631\u06af\u0647\u0654 \u0622\u0632\u0645\u0648\u0646",
				"\u092a\u0930\u0940\u0915\u094d\u0937\u093e \u0915\u0940 \u092a\u0939\u091a\u093e\u0928",
				"\u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be\u09b0 \u09b6\u09a8\u09be\u0995\u09cd\u09a4\u0995\u09b0\u09a3",
				"\u09aa\u09f0\u09c0\u0995\u09cd\u09b7\u09be\u09f0 \u09aa\u09cd\u09f0\u09b6\u09cd\u09a8 \u099a\u09bf\u09a8\u09be\u0995\u09cd\u09a4\u0995\u09f0\u09a3",
				"\u1348\u1270\u1293 \u121b\u12c8\u1242\u12eb", "\u1348\u1270\u1293 \u121b\u12c8\u1245",
				"\u8a66\u9a13\u554f\u984c\u306e\u8a8d\u8b58", "\u8a66\u9a13\u554f\u984c\u3092\u8a8d\u8b58",
				"", "", "\uc2dc\ud5d8 \ubb38\uc81c \uc778\uc2dd",
				""};
		HashSet phraseSet = new HashSet(57);
		boolean unique = true;
		// Empty entries are skipped rather than stored. A repeated non-empty phrase is passed to
		// Logger5.i and stops the loop, and EXAM_PHRASES is then set to null instead of an
		// unmodifiable set.
		for (int i = 0; i < 57; i++) {
			String phrase = phrases[i];
			Objects.requireNonNull(phrase);
			if (phrase.isEmpty()) continue;
			if (!phraseSet.add(phrase)) {
				Logger5.i(phrase, "duplicate element: ");
				unique = false;
				break;
			}
		}
		EXAM_PHRASES = unique ? Collections.unmodifiableSet(phraseSet) : null;
	}

	/**
	 * Returns a mode number for a title, or -1 when the title is null or matches nothing. The
	 * checks run in order. First, the fixed exam phrases give 9 whatever the device language.
	 * Next, the localized guide title gives 0. Last, the first CAMERA_MODES entry whose localized
	 * title equals the string gives its action. The entry whose action is 20 is skipped, so a
	 * title that matches only that entry's text returns -1.
	 */
	public static int modeForTitle(Context context, String title) {
		int i = -1;
		if (title != null) {
			if (EXAM_PHRASES.contains(title)) {
				i = 9;
			} else if (title.equals(context.getString(R.string.camera_guide))) {
				i = 0;
			} else {
				Iterator it = CAMERA_MODES.iterator();
				while (it.hasNext()) {
					CameraMode cameraMode = (CameraMode) it.next();
					if (cameraMode.action != 20 && title.equals(context.getString(cameraMode.titleRes))) {
						i = cameraMode.action;
						break;
					}
				}
			}
		}
		return i;
	}

	/**
	 * Reads each mode's visibility flag from the app's private preferences. It uses
	 * device-protected storage and falls back to the activity itself when that context is null. A
	 * mode is kept when its flag is true, and a missing key counts as visible. The result keeps
	 * CAMERA_MODES order and is empty when every flag is false.
	 */
	public static List enabledModes(CameraActivity cameraActivity) {
		ArrayList arrayList = new ArrayList();
		Context createDeviceProtectedStorageContext = cameraActivity.createDeviceProtectedStorageContext();
		SharedPreferences sharedPreferences = (createDeviceProtectedStorageContext == null ? cameraActivity : createDeviceProtectedStorageContext).getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
		Iterator it = CAMERA_MODES.iterator();
		while (it.hasNext()) {
			CameraMode cameraMode = (CameraMode) it.next();
			if (sharedPreferences.getBoolean(cameraMode.visibilityKey, true)) {
				arrayList.add(cameraMode);
			}
		}
		return Collections.unmodifiableList(arrayList);
	}

	/**
	 * Number 4 is redirected to 20 before the search. The method returns the first CAMERA_MODES
	 * entry accepted by ActionPredicate(i, 1). If none is accepted, it returns the first table
	 * entry, so the result is never null.
	 */
	public static CameraMode findMode(int i) {
		if (i == 4) {
			i = 20;
		}
		return (CameraMode) CAMERA_MODES.stream().filter(new ActionPredicate(i, 1)).findFirst().orElse((CameraMode) CAMERA_MODES.get(0));
	}

	/**
	 * Starts CameraActivity with the mode number under the extra key accessimind.camera.action.
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service. A
	 * RuntimeException from startActivity, for example when the activity cannot be resolved,
	 * yields false instead of propagating.
	 */
	public static boolean launchCamera(Context context, int i) {
		try {
			context.startActivity(new Intent(context, CameraActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("accessimind.camera.action", i));
			return true;
		} catch (RuntimeException unused) {
			return false;
		}
	}

	/**
	 * Maps a title string resource id to a mode number. The guide resource gives 0. Otherwise the
	 * first entry with that titleRes and an action other than 20 or 0 gives its action, and
	 * anything else gives -1.
	 */
	public static int modeForTitleRes(int i) {
		if (i == R.string.camera_guide) {
			return 0;
		}
		Iterator it = CAMERA_MODES.iterator();
		while (it.hasNext()) {
			CameraMode cameraMode = (CameraMode) it.next();
			if (cameraMode.titleRes == i) {
				int action = cameraMode.action;
				if (action != 20 && action != 0) {
					return action;
				}
			}
		}
		return -1;
	}
}
