/*
 * Shows word suggestions in a horizontally scrolling row, followed by an add-word button and a
 * language flag, all inside one LinearLayout. The suggestions list and selectedIndex form the
 * model. setSuggestions rebuilds every child view from the list and carries the selection over by
 * word, and clear empties both. moveSelection steps the index with wrap-around, scrolls to the
 * chosen view and announces it. Announcements go to announcementSink when one is set, otherwise
 * out as accessibility events.
 */
package unnamed;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Horizontal strip of word suggestions shown above the keyboard while typing.
 */
public final class SuggestionStrip extends HorizontalScrollView {

	/**
	 * Leaves the same state as an empty setSuggestions call, but also drops the selection to -1.
	 */
	public void clear() {
		suggestions.clear();
		selectedIndex = -1;
		container.removeAllViews();
		setVisibility(GONE);
	}

	public boolean moveSelection(boolean toRight) {
		ArrayList<String> wordSuggestions = this.suggestions;
		int wordSuggestionsCount = wordSuggestions.size();
		// With an empty list nothing moves, false is returned and the selection index stays as it
		// was.
		if (wordSuggestionsCount == 0) return false;
		if (!isShown()) {
			// make sure that we don't move hidden selections, since this strip may be left behind
			return false;
		}
		int newSelectedIndex;
		if (selectedIndex < 0) {
			// Without a selection, moving right lands on the first word and moving left lands on
			// the last.
			newSelectedIndex = toRight ? 0 : ListFactory.lastIndex(wordSuggestions);
		} else if (toRight) {
			// Wraps around: with 3 words, index 2 moving right gives (2 + 1) % 3 = 0.
			newSelectedIndex = (selectedIndex + 1) % wordSuggestionsCount;
		} else {
			// Add the last index instead of subtracting one, so the modulo never sees a negative value
			// (Java's % is not a true modulo).
			newSelectedIndex = (selectedIndex + ListFactory.lastIndex(wordSuggestions)) % wordSuggestionsCount;
		}
		// For the left case with 3 words, index 0 gives (0 + 2) % 3 = 2, the last word.
		selectedIndex = newSelectedIndex;
		// scroll to selection
		final View firstChild = container.getChildAt(newSelectedIndex);
		// Child i is suggestion i because setSuggestions adds the suggestion views before the
		// extra views. x centers that child: left 300, right 400 and width 200 give (700 - 200) /
		// 2 = 250, which puts its middle, 350, at the strip's centre.
		int x = (firstChild.getLeft() + firstChild.getRight() - getWidth()) / 2;
		smoothScrollTo(x, 0);
		String selectionAnnouncement = getContext().getString(R.string.keyboard_suggestion, wordSuggestions.get(selectedIndex));
		Objects.requireNonNull(selectionAnnouncement);
		announce(selectionAnnouncement);
		return true;
	}

	public void announce(@NonNull String message) {
		// use the sink when one is set, otherwise send an announcement event
		var aanouncementSink = this.announcementSink;
		// A set sink takes the message in place of the system, and no event is sent.
		if (aanouncementSink != null) {
			aanouncementSink.invoke(message);
			return;
		}
		Context context = getContext();
		AccessibilityManager accessibilityManager = Objects.requireNonNull((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
		// When accessibility is off the message is dropped; the requireNonNull above throws if the
		// service is unavailable.
		if (!accessibilityManager.isEnabled()) {
			return;
		}
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
		event.setPackageName(context.getPackageName());
		event.setClassName(SuggestionStrip.class.getName());
		event.getText().add(message);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			Bundle data = new Bundle();
			data.putBoolean("android.view.accessibility.extra.SUPPRESS_OPTIONAL_SOUNDS", false);
			event.setParcelableData(data);
		}
		accessibilityManager.sendAccessibilityEvent(event);
	}

	public void setSuggestions(@NonNull String language, @NonNull List<String> newSuggestions) {
		Objects.requireNonNull(language);
		Objects.requireNonNull(newSuggestions);
		// The selected word is read before the list is replaced so that the selection can follow
		// it. For example, a word selected at 2 that now sits at 0 gives index 0, and a word that
		// is gone gives -1 from indexOf.
		String selectedWord = CollectionUtils.getOrNull(selectedIndex, suggestions);
		suggestions.clear();
		suggestions.addAll(newSuggestions);
		// keep focus on the new position
		selectedIndex = selectedWord == null ? -1 : suggestions.indexOf(selectedWord);
		this.language = language;

		container.removeAllViews();
		// An empty list hides the strip and adds neither the add-word view nor the language view.
		if (newSuggestions.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		float textSize = getContext().getResources().getDimension(R.dimen.suggestion_text_size);
		int horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_padding_horizontal);
		int verticalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_padding_vertical);
		int margin = getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_margin);
		ColorScheme c = colors;
		// Suggestion views go in first and in list order, which keeps child indices equal to
		// suggestion indices for moveSelection.
		for (String suggestion : newSuggestions) {
			TextView textView = suggestionView(suggestion, textSize, horizontalPadding, verticalPadding, margin, c);
			container.addView(textView);
		}
		margin = getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_margin);
		verticalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_padding_vertical);
		textSize = getContext().getResources().getDimension(R.dimen.suggestion_text_size);
		TextView addedWordView = new TextView(getContext());
		addedWordView.setText("+ Ekle");
		addedWordView.setTextSize(COMPLEX_UNIT_PX, textSize * 0.875f);
		addedWordView.setTextColor(c.accentPrimary);
		addedWordView.setBackgroundColor(Color.TRANSPARENT);
		// Horizontal padding uses twice the margin, not the suggestion padding dimension.
		addedWordView.setPadding(margin * 2, verticalPadding, margin * 2, verticalPadding);
		addedWordView.setGravity(Gravity.CENTER);
		addedWordView.setClickable(true);
		addedWordView.setFocusable(true);
		addedWordView.setMinHeight(addedWordView.getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_strip_height));
		addedWordView.setContentDescription(addedWordView.getContext().getString(R.string.keyboard_add_dictionary));
		addedWordView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		// The supplier's result is ignored; a tap before setOnAddWordListener throws because the
		// field is still null.
		addedWordView.setOnClickListener(v -> addWordListener.invoke());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params1.setMarginEnd(margin);
		params1.setMarginStart(margin * 2);
		addedWordView.setLayoutParams(params1);
		container.addView(addedWordView);

		String suffix;
		// Only "en" picks the first suffix; "tr" and every other code, such as "de", get the
		// second.
		if (!language.equals("tr") && language.equals("en")) {
			suffix = "\ud83c\uddec\ud83c\udde7";
		} else {
			suffix = "\ud83c\uddf9\ud83c\uddf7";
		}

		TextView languageView = new TextView(getContext());
		languageView.setText(suffix);
		// Unlike the other views, the text size is in the default sp unit and the padding is a
		// fixed 16 pixels.
		languageView.setTextSize(18);
		languageView.setPadding(16, 16, 16, 16);
		languageView.setGravity(Gravity.CENTER);
		// The spoken language name is Turkish only for "tr" and English for anything else.
		languageView.setContentDescription(languageView.getContext().getString(R.string.keyboard_dictionary_language, languageView.getContext().getString(language.equals("tr") ? R.string.voice_language_turkish : R.string.voice_language_english)));
		languageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		languageView.setLayoutParams(params);
		container.addView(languageView);
	}

	/**
	 * Builds one suggestion view; a tap passes this word to onSuggestionClickListener, which must
	 * be set by then.
	 */
	private TextView suggestionView(@NonNull String suggestion, float textSize, int horizontalPadding, int verticalPadding, int margin, @NonNull ColorScheme c) {
		TextView textView = new TextView(getContext());
		textView.setText(suggestion);
		textView.setTextSize(COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(c.suggestionText);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setFocusable(true);
		textView.setMinHeight(textView.getContext().getResources().getDimensionPixelSize(R.dimen.suggestion_strip_height));
		// Accessibility
		textView.setContentDescription(textView.getContext().getString(R.string.keyboard_suggestion, suggestion));
		textView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		// Set click listener
		textView.setOnClickListener(v -> onSuggestionClickListener.invoke(suggestion));
		// Add margin between suggestions
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.setMarginEnd(margin);
		textView.setLayoutParams(params);
		// A ripple foreground gives touch feedback in the theme's ripple colour over the
		// transparent background.
		textView.setForeground(new RippleDrawable(ColorStateList.valueOf(c.rippleColor), null, null));
		return textView;
	}

	// Suggestions
	public final ArrayList<String> suggestions;
	/**
	 * Holds the suggestion views, then the add-word view, then the language view, in that order.
	 */
	public final LinearLayout container;
	public String language;
	public final ColorScheme colors;
	/**
	 * -1 means no selection; any other value is an index into suggestions and into the container's
	 * children.
	 */
	public int selectedIndex;


	public Function1 getAnnouncementSink() {
		return announcementSink;
	}

	public void setAnnouncementSink(Function1 announcementSink) {
		this.announcementSink = announcementSink;
	}

	@Nullable
	public Function1 announcementSink;

	// Listeners
	public Function1 onSuggestionClickListener;
	public Function0 addWordListener;


	public void setOnAddWordListener(@NonNull Function0 l) {
		addWordListener = Objects.requireNonNull(l);
	}

	public void setOnSuggestionClickListener(@NonNull Function1 l) {
		onSuggestionClickListener = Objects.requireNonNull(l);
	}

	public SuggestionStrip(Context context, ColorScheme c) {
		super(context, null);
		this.colors = Objects.requireNonNull(c);
		suggestions = new ArrayList<>();
		selectedIndex = -1;
		language = "tr";
		setHorizontalScrollBarEnabled(false);
		setBackgroundColor(c.keyboardBackground);

		int margin = context.getResources().getDimensionPixelSize(R.dimen.suggestion_margin);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Vertical padding is half the margin, so a margin of 8 gives padding 8, 4, 8, 4.
		container.setPadding(margin, margin / 2, margin, margin / 2);
		// The container is the scroll view's single direct child, because HorizontalScrollView
		// allows only one.
		this.addView(container);
	}
}
