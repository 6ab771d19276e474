/*
 * One callback class serves three unrelated jobs: saving a multi-select preference, translating
 * text once its language is known, and importing a picked sound file into a theme. Each
 * constructor fills the shared untyped fields for one job, and the matching method casts them
 * back. An instance must therefore only be driven through the method that fits its constructor,
 * because any other call fails with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.ixlezo.accessimind.util.OnceTranslateListener;
import com.ixlezo.accessimind.util.TranslationHelper;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ReaderCallback implements PreferenceChangeListener2, ValidatorCallback, SoundThemeLoader {

	public final Object source, target;
	public final String key;
	public final Comparable extra;

	public ReaderCallback(LanguageIdentifierImpl source, OnceTranslateListener target, String key, String extra) {
		this.source = source;
		this.target = target;
		this.key = key;
		this.extra = extra;
	}

	@Override
	public boolean onPreferenceChange(Preference f, Object enabled) {
		// the set of all selectable controls
		Set<String> allControls = (LinkedHashSet<String>)source;
		// save the newly enabled set, and refresh UI
		SharedPreferences target = (SharedPreferences)this.target;
		String key = this.key;
		MultiSelectListPreference extra = (MultiSelectListPreference)this.extra;
		LinkedHashSet<String> enabledControls = new LinkedHashSet<String>((Set<String>)enabled);
		// Rejects any selection that holds an unknown control; an empty selection passes, since
		// every set contains the empty set.
		if (allControls.containsAll(enabledControls)) {
	    	// The preference is updated and the default dispatcher notified only when the save
	    	// reports success.
	    	if (ReaderSelectionHooks.saveEnabledControls(target, key, enabledControls)) {
			    // show the saved values in the preference
			    extra.setValues(enabledControls);
			    Dispatcher defaultDispatcher = ServiceLocator.defaultDispatcher;
			    if (defaultDispatcher != null) {
				    defaultDispatcher.dispatch(Collections.singleton(key));
			    }
			}
	    }
		// decline the update; it is already updated :)
		return false;
	}

	public void onLanguageIdentified(Object correctedText) {
		LanguageIdentifierImpl source = (LanguageIdentifierImpl)this.source;
		OnceTranslateListener target = (OnceTranslateListener)this.target;
		String targetLang = (String)this.extra;
		String text = (String)correctedText;

		// Release the identifier
		source.close();

		// Identify source language
		String sourceLangTag = LanguageIdentifierImpl.UNDETERMINED_LANGUAGE_TAG.equals(text) ? null : TranslationHelper.normalizeLanguage(text, null);

		// The identifier is closed before this check, so it is released whether or not a language
		// is found; the listener then gets exactly one call, either onError or a translation.
		if (sourceLangTag == null) {
			target.onError(new IllegalStateException("Source language could not be identified"));
		} else {
			// Perform translation
			TranslationHelper.translate(key, sourceLangTag, targetLang, target);
		}
	}

	@Override
	public Object run() throws IOException {
		SoundThemesActivity source = (SoundThemesActivity)this.source;
		Uri target = (Uri)this.target;
		SoundEvent f = (SoundEvent)this.extra;
		// Each import gets a new temp directory with the audio- prefix, so repeated picks of the
		// same name do not collide; an IOException here propagates to the caller.
		File audioDirectory = Files.createTempDirectory(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir("SoundThemes")).toPath(), "audio-").toFile();
		// The display name is queried with the mode id plus .ogg, then sanitized before it becomes
		// the file name in that directory.
		File targetFile = new File(audioDirectory, SoundThemeManager.sanitizeFileName(source.queryDisplayName(target, f.name.concat(".ogg"))));
		// Copy at most 16 MiB from the picked file
		source.copyUriToFile(target, targetFile, 16 * 1024 * 1024);
		// Pass off to your themeStore
		source.themeStore.setThemeEventSound(key, f, "file:" + targetFile.getAbsolutePath());
		// Finally: return the updated theme
		return source.themeStore.getThemeById(key);
	}

	/**
	 * For sound import, key is the theme id that is looked up afterwards, and extra is the mode
	 * whose event sound is replaced.
	 */
	public ReaderCallback(SoundThemesActivity source, Uri target, SoundEvent extra, String key) {
		this.source = source;
		this.target = target;
		this.extra = extra;
		this.key = key;
	}

	public ReaderCallback(LinkedHashSet source, SharedPreferences target, String key, MultiSelectListPreference extra, Context context) {
		this.source = source;
		this.target = target;
		this.key = key;
		this.extra = extra;
	}

}
