package unnamed;

import com.ixlezo.accessimindreader.R;

// Localized strings for the voice commands and the tools category, keyed by language code.

public abstract class LocaleStrings {
	/**
	 * Returns one tools-category name in each of 26 languages. The array literal sits inside the
	 * method, so every call builds a new array. A caller can overwrite elements without changing
	 * what the next call returns. The elements carry no language codes, and nothing ties an
	 * element to any code in setLocaleStrings. Finding one language's name here means matching the
	 * text itself. The trailing comma after the last element is legal Java and adds no element.
	 */
	public static String[] getToolCategoryNames() {
		return new String[] {
			"Alati i dodaci", "Araçlar", "Công cụ mở rộng", "Ferramentas e Plugins",
			"Herramientas", "Nástroje", "Outils", "Plugin dan peralatan",
			"Plugins und Werkzeuge", "Pluginy a nástroje", "Tilføjelsesprogrammer",
			"Tools", "Tools хэрэгслүүд", "Unelte", "Vositalar", "Wtyczki i narzędzia...",
			"strumenti", "Įrankiai", "Інструменти", "Алати", "Инструменты",
			"Плагіны і інструменты", "\u0627\u0628\u0632\u0627\u0631\u200c\u0647\u0627", "الأدوات", "扩展工具", "도구",
		};
	}

	// Fills the listener with the strings for the given language code; unknown codes add nothing.
	public static void setLocaleStrings(String locale, Listener listener) {
		// A Java switch on a String calls hashCode and equals on the value, so a null locale
		// throws NullPointerException before any entry is added. Matching is exact and
		// case-sensitive on the whole string, with no trimming. "en-gb" and " en" match nothing.
		// No case reduces a region or script tag to its language. "de-AT", "es-MX" and "en-US" add
		// nothing, even though "de", "es" and "en" have cases. Locale.toString() separates with an
		// underscore, as in "pt_BR", and that form matches none of the hyphenated labels below.
		// Two case labels with the same text don't compile, so a language can have only one block.
		switch (locale) {
		// Texts here are character for character the same as the "bs" and "sr" blocks. The three
		// blocks are separate copies, so a wording change must be made in all three or they drift
		// apart.
		case "sr-Latn":
			// Every case passes the same 17 resource ids in this same order, which is alphabetical
			// by id name from add_label to voice_input_mode. A block that drops a line leaves that
			// id with no text for its language. The listener is never given that id when this code
			// is passed.
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			// Each case must end in break. Without this one, control falls into the "es-r419"
			// block. "sr-Latn" would then make 34 calls, each of the 17 ids twice, with the
			// Spanish text handed over last.
			break;
		// This label puts "-r" before the region, unlike the hyphenated "en-GB" or "pt-BR" below.
		// A caller passing "es-419" matches nothing, because only this exact spelling is accepted.
		// The texts are identical to the "es" block, and both copies need the same edits.
		case "es-r419":
			listener.addEntry(R.string.add_label, "Añadir etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Hacer click");
			listener.addEntry(R.string.command_voice_helper, "Asistente de voz");
			listener.addEntry(R.string.command_voice_input, "Dictado por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Llamar");
			listener.addEntry(R.string.voice_cmd_input, "Escribe");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Llamar a");
			listener.addEntry(R.string.voice_cmd_search, "Buscar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Adiós");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar la grabación");
			listener.addEntry(R.string.voice_helper_record_stop, "Finalizar la grabación");
			listener.addEntry(R.string.voice_input_mode, "Modo de dictado");
			break;
		// The empty code gets the English set, while an unknown code gets no entries at all. Every
		// English-text block below holds exactly these 17 strings as its own copy, so a change to
		// the English wording has to be repeated in each of them.
		case "":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			// "Call to" is handed for voice_cmd_call, and the shorter "Call" for
			// voice_cmd_phone_to. So the phone_to text is the first word of the call text.
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// This block repeats the English set from the empty code unchanged. The same holds for am,
		// as, bn, ca, cy, el, en, eo, et, eu, fi, ga, gl, gu, hi, hu, hy, is, iw, ja, ka, kk, km,
		// kn, ky, la, lo, lv, mk, ml, mr, ms, mt, my, nb, ne, nl, or, pa, si, sl, sq, sv, sw, ta,
		// te, th, tl, ur, zu, en-AU, en-GB and en-IN. Giving one of these languages its own
		// wording means replacing only that block's 17 strings. Keep the ids and their order as in
		// every other block.
		case "af":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "am":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ar":
			listener.addEntry(R.string.add_label, "\u0625\u0636\u0627\u0641\u0629\u064f \u062a\u0635\u0646\u064a\u0641");
			listener.addEntry(R.string.cancel, "\u0625\u0644\u063a\u0627\u0621:");
			listener.addEntry(R.string.command_click, "\u0627\u0644\u0646\u0651\u064e\u0642\u0652\u0631");
			listener.addEntry(R.string.command_voice_helper, "\u0645\u0633\u0627\u0639\u0650\u062f AccessiMind");
			listener.addEntry(R.string.command_voice_input, "\u0627\u0644\u0625\u062f\u062e\u0627\u0644 \u0627\u0644\u0635\u0648\u062a\u064a");
			listener.addEntry(R.string.open, "\u0641\u062a\u062d");
			listener.addEntry(R.string.voice_cmd_call, "\u0627\u062a\u0635\u0627\u0644");
			listener.addEntry(R.string.voice_cmd_input, "\u0627\u0643\u062a\u0628");
			listener.addEntry(R.string.voice_cmd_install, "\u062a\u062b\u0628\u064a\u062a");
			listener.addEntry(R.string.voice_cmd_phone_to, "\u0627\u062a\u0635\u0644");
			listener.addEntry(R.string.voice_cmd_search, "\u0628\u062d\u062b");
			listener.addEntry(R.string.voice_cmd_send, "\u0625\u0631\u0633\u0627\u0644");
			listener.addEntry(R.string.voice_cmd_uninstall, "\u0627\u0644\u063a\u0627\u0621 \u062a\u062b\u0628\u064a\u062a");
			listener.addEntry(R.string.voice_helper_exit, "\u0627\u0644\u063a\u0627\u0621");
			listener.addEntry(R.string.voice_helper_record_start, "\u0627\u0646\u0634\u0627\u0621 \u0627\u0645\u0631 \u0635\u0648\u062a\u064a");
			listener.addEntry(R.string.voice_helper_record_stop, "\u0627\u064a\u0642\u0627\u0641");
			listener.addEntry(R.string.voice_input_mode, "\u0627\u0645\u0644\u0627\u0621");
			break;
		case "as":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to the "tr" block, and each copy has to be edited on its own.
		case "az":
			listener.addEntry(R.string.add_label, "Etiket ekle");
			listener.addEntry(R.string.cancel, "İptal");
			listener.addEntry(R.string.command_click, "Tıkla");
			listener.addEntry(R.string.command_voice_helper, "Sesli asistan");
			listener.addEntry(R.string.command_voice_input, "Sesle yazdırma");
			listener.addEntry(R.string.open, "Aç");
			listener.addEntry(R.string.voice_cmd_call, "Ara");
			listener.addEntry(R.string.voice_cmd_input, "Giriş");
			listener.addEntry(R.string.voice_cmd_install, "Yükle");
			listener.addEntry(R.string.voice_cmd_phone_to, "Arama yap");
			listener.addEntry(R.string.voice_cmd_search, "Bul");
			listener.addEntry(R.string.voice_cmd_send, "Gönder");
			listener.addEntry(R.string.voice_cmd_uninstall, "Kaldır");
			listener.addEntry(R.string.voice_helper_exit, "Hoşçakal");
			listener.addEntry(R.string.voice_helper_record_start, "Kaydı başlat");
			listener.addEntry(R.string.voice_helper_record_stop, "Kaydı durdur");
			listener.addEntry(R.string.voice_input_mode, "Sesle yazdırma modu");
			break;
		// Several texts here end in a period: command_voice_input, voice_helper_exit, both record
		// texts and voice_input_mode. The period is part of each string passed to the listener.
		case "be":
			listener.addEntry(R.string.add_label, "Дадаць метку");
			listener.addEntry(R.string.cancel, "скасаваць");
			listener.addEntry(R.string.command_click, "Націсканне");
			listener.addEntry(R.string.command_voice_helper, "галасавы памочнік");
			listener.addEntry(R.string.command_voice_input, "Галасавы ўвод.");
			listener.addEntry(R.string.open, "Адкрыць");
			listener.addEntry(R.string.voice_cmd_call, "Выклік");
			listener.addEntry(R.string.voice_cmd_input, "уваход");
			listener.addEntry(R.string.voice_cmd_install, "усталяваць");
			listener.addEntry(R.string.voice_cmd_phone_to, "патэлефануй");
			listener.addEntry(R.string.voice_cmd_search, "пошук");
			listener.addEntry(R.string.voice_cmd_send, "Абагуліць");
			listener.addEntry(R.string.voice_cmd_uninstall, "выдаліць");
			listener.addEntry(R.string.voice_helper_exit, "Да пабачэння!");
			listener.addEntry(R.string.voice_helper_record_start, "Пачаць запіс.");
			listener.addEntry(R.string.voice_helper_record_stop, "Спыніць запіс.");
			listener.addEntry(R.string.voice_input_mode, "Рэжым галасавога ўводу.");
			break;
		// Texts are identical to the "ru" block and are kept as a separate copy.
		case "bg":
			listener.addEntry(R.string.add_label, "Добавить метку");
			listener.addEntry(R.string.cancel, "отменить");
			listener.addEntry(R.string.command_click, "Нажатие");
			listener.addEntry(R.string.command_voice_helper, "Голосовой помощник");
			listener.addEntry(R.string.command_voice_input, "Голосовой ввод");
			listener.addEntry(R.string.open, "Открыть");
			listener.addEntry(R.string.voice_cmd_call, "Вызов");
			listener.addEntry(R.string.voice_cmd_input, "вход");
			listener.addEntry(R.string.voice_cmd_install, "Установить");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позвонить");
			listener.addEntry(R.string.voice_cmd_search, "поиск");
			listener.addEntry(R.string.voice_cmd_send, "Отправить");
			listener.addEntry(R.string.voice_cmd_uninstall, "Удалить");
			listener.addEntry(R.string.voice_helper_exit, "До свидания.");
			listener.addEntry(R.string.voice_helper_record_start, "Начать запись");
			listener.addEntry(R.string.voice_helper_record_stop, "Остановить запись");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового ввода");
			break;
		case "bn":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Same 17 texts as "sr" and "sr-Latn".
		case "bs":
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			break;
		case "ca":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// The voice_helper_exit text ends in a period that is part of the string.
		case "cs":
			listener.addEntry(R.string.add_label, "Přidat popisek");
			listener.addEntry(R.string.cancel, "Zrušit");
			listener.addEntry(R.string.command_click, "Klepnout");
			listener.addEntry(R.string.command_voice_helper, "Hlasový asistent");
			listener.addEntry(R.string.command_voice_input, "Hlasové diktování");
			listener.addEntry(R.string.open, "Otevřít");
			listener.addEntry(R.string.voice_cmd_call, "Volat na");
			listener.addEntry(R.string.voice_cmd_input, "Hlasový vstup");
			listener.addEntry(R.string.voice_cmd_install, "Nainstalovat");
			listener.addEntry(R.string.voice_cmd_phone_to, "Volat");
			listener.addEntry(R.string.voice_cmd_search, "Hledat");
			listener.addEntry(R.string.voice_cmd_send, "Odeslat");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinstalovat");
			listener.addEntry(R.string.voice_helper_exit, "Na shledanou.");
			listener.addEntry(R.string.voice_helper_record_start, "Nahrát makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Ukončit nahrávání");
			listener.addEntry(R.string.voice_input_mode, "Kontinuální režim hlasového diktování");
			break;
		case "cy":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// voice_cmd_input is handed the English word "Input" here, the same text the English
		// blocks use for that id.
		case "da":
			listener.addEntry(R.string.add_label, "Tilføj mærke");
			listener.addEntry(R.string.cancel, "Annuller");
			listener.addEntry(R.string.command_click, "Tryk");
			listener.addEntry(R.string.command_voice_helper, "AccessiMind Assistant");
			listener.addEntry(R.string.command_voice_input, "Diktering");
			listener.addEntry(R.string.open, "Åbn");
			listener.addEntry(R.string.voice_cmd_call, "Ring til");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ring op");
			listener.addEntry(R.string.voice_cmd_search, "Søg efter");
			listener.addEntry(R.string.voice_cmd_send, "Del");
			listener.addEntry(R.string.voice_cmd_uninstall, "Afinstaller");
			listener.addEntry(R.string.voice_helper_exit, "Farvel");
			listener.addEntry(R.string.voice_helper_record_start, "Makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Stop optagelse");
			listener.addEntry(R.string.voice_input_mode, "Fortsæt diktering");
			break;
		// Two pairs of ids get the same text here. "Anrufen" goes to both voice_cmd_call and
		// voice_cmd_phone_to. "Diktierfunktion" goes to both command_voice_input and
		// voice_input_mode.
		case "de":
			listener.addEntry(R.string.add_label, "Beschriftung hinzufügen");
			listener.addEntry(R.string.cancel, "Abbrechen");
			listener.addEntry(R.string.command_click, "Tippen");
			listener.addEntry(R.string.command_voice_helper, "Sprachassistent");
			listener.addEntry(R.string.command_voice_input, "Diktierfunktion");
			listener.addEntry(R.string.open, "Öffnen");
			listener.addEntry(R.string.voice_cmd_call, "Anrufen");
			listener.addEntry(R.string.voice_cmd_input, "Eingabe");
			listener.addEntry(R.string.voice_cmd_install, "Installieren");
			listener.addEntry(R.string.voice_cmd_phone_to, "Anrufen");
			listener.addEntry(R.string.voice_cmd_search, "Suchen");
			listener.addEntry(R.string.voice_cmd_send, "Senden");
			listener.addEntry(R.string.voice_cmd_uninstall, "Deinstallieren");
			listener.addEntry(R.string.voice_helper_exit, "Tschüs");
			listener.addEntry(R.string.voice_helper_record_start, "Makro aufzeichnen");
			listener.addEntry(R.string.voice_helper_record_stop, "Makro Aufzeichnung beenden");
			listener.addEntry(R.string.voice_input_mode, "Diktierfunktion");
			break;
		case "el":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Same English set as the empty code and as "en-AU", "en-GB" and "en-IN". Any other
		// English region tag, such as "en-US", has no case and adds nothing.
		case "en":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "eo":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to "es-r419". A regional Spanish tag other than that exact spelling
		// matches nothing.
		case "es":
			listener.addEntry(R.string.add_label, "Añadir etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Hacer click");
			listener.addEntry(R.string.command_voice_helper, "Asistente de voz");
			listener.addEntry(R.string.command_voice_input, "Dictado por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Llamar");
			listener.addEntry(R.string.voice_cmd_input, "Escribe");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Llamar a");
			listener.addEntry(R.string.voice_cmd_search, "Buscar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Adiós");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar la grabación");
			listener.addEntry(R.string.voice_helper_record_stop, "Finalizar la grabación");
			listener.addEntry(R.string.voice_input_mode, "Modo de dictado");
			break;
		case "et":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "eu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "fa":
			listener.addEntry(R.string.add_label, "\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0631\u0686\u0633\u0628");
			listener.addEntry(R.string.cancel, "\u0644\u063a\u0648");
			listener.addEntry(R.string.command_click, "\u06a9\u0644\u06cc\u06a9");
			listener.addEntry(R.string.command_voice_helper, "\u062f\u0633\u062a\u06cc\u0627\u0631 \u0635\u0648\u062a\u06cc");
			listener.addEntry(R.string.command_voice_input, "\u062f\u06cc\u06a9\u062a\u0647 \u0635\u0648\u062a\u06cc");
			listener.addEntry(R.string.open, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646");
			listener.addEntry(R.string.voice_cmd_call, "\u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631");
			listener.addEntry(R.string.voice_cmd_input, "\u0648\u0631\u0648\u062f\u06cc");
			listener.addEntry(R.string.voice_cmd_install, "\u0646\u0635\u0628");
			listener.addEntry(R.string.voice_cmd_phone_to, "\u062a\u0645\u0627\u0633 \u0628\u0627");
			listener.addEntry(R.string.voice_cmd_search, "\u062c\u0633\u062a\u062c\u0648");
			listener.addEntry(R.string.voice_cmd_send, "\u0628\u0641\u0631\u0633\u062a");
			listener.addEntry(R.string.voice_cmd_uninstall, "\u062d\u0630\u0641");
			listener.addEntry(R.string.voice_helper_exit, "\u062e\u062f\u0627 \u062d\u0627\u0641\u0638");
			listener.addEntry(R.string.voice_helper_record_start, "\u0634\u0631\u0648\u0639 \u0636\u0628\u0637");
			listener.addEntry(R.string.voice_helper_record_stop, "\u062a\u0648\u0642\u0641 \u0636\u0628\u0637");
			listener.addEntry(R.string.voice_input_mode, "\u062d\u0627\u0644\u062a \u0648\u0631\u0648\u062f\u06cc \u06af\u0641\u062a\u0627\u0631");
			break;
		case "fi":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to the "fr-CA" block and are kept as a separate copy.
		case "fr":
			listener.addEntry(R.string.add_label, "Ajouter un libellé");
			listener.addEntry(R.string.cancel, "Fermer");
			listener.addEntry(R.string.command_click, "Cliquez");
			listener.addEntry(R.string.command_voice_helper, "assistant vocal");
			listener.addEntry(R.string.command_voice_input, "Dictée vocale");
			listener.addEntry(R.string.open, "ouvrir");
			listener.addEntry(R.string.voice_cmd_call, "Appeler");
			listener.addEntry(R.string.voice_cmd_input, "écrire");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Composer");
			listener.addEntry(R.string.voice_cmd_search, "Chercher");
			listener.addEntry(R.string.voice_cmd_send, "Envoyer");
			listener.addEntry(R.string.voice_cmd_uninstall, "désinstaller");
			listener.addEntry(R.string.voice_helper_exit, "quitter l'assistant");
			listener.addEntry(R.string.voice_helper_record_start, "créer une commande");
			listener.addEntry(R.string.voice_helper_record_stop, "dernière étape");
			listener.addEntry(R.string.voice_input_mode, "dictée continue");
			break;
		case "ga":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "gl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "gu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "hi":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// These Latin-letter texts differ from the "bs" and "sr" blocks, which are separate cases.
		case "hr":
			listener.addEntry(R.string.add_label, "Dodaj oznaku");
			listener.addEntry(R.string.cancel, "odustani");
			listener.addEntry(R.string.command_click, "klik");
			listener.addEntry(R.string.command_voice_helper, "glasovni pomoćnik");
			listener.addEntry(R.string.command_voice_input, "Glasovno diktiranje");
			listener.addEntry(R.string.open, "Otvori");
			listener.addEntry(R.string.voice_cmd_call, "Poziv");
			listener.addEntry(R.string.voice_cmd_input, "Ulaz");
			listener.addEntry(R.string.voice_cmd_install, "Instaliraj");
			listener.addEntry(R.string.voice_cmd_phone_to, "pozovi na telefon");
			listener.addEntry(R.string.voice_cmd_search, "Pretraga");
			listener.addEntry(R.string.voice_cmd_send, "Pošalji");
			listener.addEntry(R.string.voice_cmd_uninstall, "Ukloni");
			listener.addEntry(R.string.voice_helper_exit, "izlaz");
			listener.addEntry(R.string.voice_helper_record_start, "snimanje započelo");
			listener.addEntry(R.string.voice_helper_record_stop, "snimanje završeno");
			listener.addEntry(R.string.voice_input_mode, "način diktiranja");
			break;
		case "hu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "hy":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to the "in" block. voice_cmd_install, voice_cmd_phone_to and
		// voice_cmd_uninstall are handed English words here.
		case "id":
			listener.addEntry(R.string.add_label, "Tambah label");
			listener.addEntry(R.string.cancel, "Batal");
			listener.addEntry(R.string.command_click, "Klik");
			listener.addEntry(R.string.command_voice_helper, "Asisten suara");
			listener.addEntry(R.string.command_voice_input, "Dikte suara");
			listener.addEntry(R.string.open, "Buka");
			listener.addEntry(R.string.voice_cmd_call, "Panggil");
			listener.addEntry(R.string.voice_cmd_input, "Masukan");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Phone to");
			listener.addEntry(R.string.voice_cmd_search, "Cari");
			listener.addEntry(R.string.voice_cmd_send, "Kirim");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Sampai jumpa");
			listener.addEntry(R.string.voice_helper_record_start, "Mulai rekaman");
			listener.addEntry(R.string.voice_helper_record_stop, "Hentikan rekaman");
			listener.addEntry(R.string.voice_input_mode, "Mode dikte suara");
			break;
		// Locale.getLanguage() reports Indonesian as the legacy code "in" on Android and on older
		// Java, while Locale.toLanguageTag() gives "id". Both codes have a case so either source
		// finds the same 17 texts. The two blocks must be edited together.
		case "in":
			listener.addEntry(R.string.add_label, "Tambah label");
			listener.addEntry(R.string.cancel, "Batal");
			listener.addEntry(R.string.command_click, "Klik");
			listener.addEntry(R.string.command_voice_helper, "Asisten suara");
			listener.addEntry(R.string.command_voice_input, "Dikte suara");
			listener.addEntry(R.string.open, "Buka");
			listener.addEntry(R.string.voice_cmd_call, "Panggil");
			listener.addEntry(R.string.voice_cmd_input, "Masukan");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Phone to");
			listener.addEntry(R.string.voice_cmd_search, "Cari");
			listener.addEntry(R.string.voice_cmd_send, "Kirim");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Sampai jumpa");
			listener.addEntry(R.string.voice_helper_record_start, "Mulai rekaman");
			listener.addEntry(R.string.voice_helper_record_stop, "Hentikan rekaman");
			listener.addEntry(R.string.voice_input_mode, "Mode dikte suara");
			break;
		case "is":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// "Chiama" goes to both voice_cmd_call and voice_cmd_phone_to, so the two ids share one
		// text for this language. command_click is the English "Click".
		case "it":
			listener.addEntry(R.string.add_label, "Aggiungi etichetta");
			listener.addEntry(R.string.cancel, "Annulla");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "assistente vocale");
			listener.addEntry(R.string.command_voice_input, "dettatura vocale");
			listener.addEntry(R.string.open, "Apri");
			listener.addEntry(R.string.voice_cmd_call, "Chiama");
			listener.addEntry(R.string.voice_cmd_input, "Scrivi");
			listener.addEntry(R.string.voice_cmd_install, "Installa");
			listener.addEntry(R.string.voice_cmd_phone_to, "Chiama");
			listener.addEntry(R.string.voice_cmd_search, "Cerca");
			listener.addEntry(R.string.voice_cmd_send, "Invia");
			listener.addEntry(R.string.voice_cmd_uninstall, "Disinstalla");
			listener.addEntry(R.string.voice_helper_exit, "Arrivederci");
			listener.addEntry(R.string.voice_helper_record_start, "Inizia registrazione");
			listener.addEntry(R.string.voice_helper_record_stop, "Ferma registrazione");
			listener.addEntry(R.string.voice_input_mode, "Modalità dettatura vocale");
			break;
		// "iw" is the legacy Hebrew code that Locale.getLanguage() returns. Locale.toLanguageTag()
		// gives "he" instead, and "he" has no case here, so it adds nothing. This block holds the
		// English set.
		case "iw":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ja":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ka":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "kk":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "km":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "kn":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ko":
			listener.addEntry(R.string.add_label, "\ub808\uc774\ube14 \ucd94\uac00");
			listener.addEntry(R.string.cancel, "\ucde8\uc18c");
			listener.addEntry(R.string.command_click, "\ud074\ub9ad");
			listener.addEntry(R.string.command_voice_helper, "\uc74c\uc131 \ube44\uc11c");
			listener.addEntry(R.string.command_voice_input, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30");
			listener.addEntry(R.string.open, "\uc5f4\uae30");
			listener.addEntry(R.string.voice_cmd_call, "\uc804\ud654 \uac78\uae30");
			listener.addEntry(R.string.voice_cmd_input, "\uc785\ub825");
			listener.addEntry(R.string.voice_cmd_install, "\uc124\uce58");
			listener.addEntry(R.string.voice_cmd_phone_to, "\uc804\ud654");
			listener.addEntry(R.string.voice_cmd_search, "\uac80\uc0c9");
			listener.addEntry(R.string.voice_cmd_send, "\uc804\uc1a1");
			listener.addEntry(R.string.voice_cmd_uninstall, "\uc81c\uac70");
			listener.addEntry(R.string.voice_helper_exit, "\uc548\ub155");
			listener.addEntry(R.string.voice_helper_record_start, "\ub179\uc74c \uc2dc\uc791");
			listener.addEntry(R.string.voice_helper_record_stop, "\ub179\uc74c \uc911\uc9c0");
			listener.addEntry(R.string.voice_input_mode, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30 \ubaa8\ub4dc");
			break;
		case "ky":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "la":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "lo":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// The voice_cmd_call and voice_cmd_phone_to texts differ only in the case of their first
		// letter. They are unequal under equals but equal under equalsIgnoreCase.
		case "lt":
			listener.addEntry(R.string.add_label, "Pridėti etiketę");
			listener.addEntry(R.string.cancel, "atšaukti");
			listener.addEntry(R.string.command_click, "Paspaudimas");
			listener.addEntry(R.string.command_voice_helper, "Balso asistentas");
			listener.addEntry(R.string.command_voice_input, "Balso įvestis");
			listener.addEntry(R.string.open, "Atidaryti");
			listener.addEntry(R.string.voice_cmd_call, "Skambinti");
			listener.addEntry(R.string.voice_cmd_input, "Įvestis");
			listener.addEntry(R.string.voice_cmd_install, "diegti");
			listener.addEntry(R.string.voice_cmd_phone_to, "skambinti");
			listener.addEntry(R.string.voice_cmd_search, "Paieška");
			listener.addEntry(R.string.voice_cmd_send, "Dalintis");
			listener.addEntry(R.string.voice_cmd_uninstall, "Ištrinti");
			listener.addEntry(R.string.voice_helper_exit, "Viso gero.");
			listener.addEntry(R.string.voice_helper_record_start, "Pradėti įrašymą");
			listener.addEntry(R.string.voice_helper_record_stop, "Sustabdyti įrašymą");
			listener.addEntry(R.string.voice_input_mode, "Balso įvesties režimas");
			break;
		case "lv":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "mk":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ml":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "mn":
			listener.addEntry(R.string.add_label, "Шошго нэмэх");
			listener.addEntry(R.string.cancel, "Цуцлах");
			listener.addEntry(R.string.command_click, "Товших");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant туслагч");
			listener.addEntry(R.string.command_voice_input, "Voice диктафон");
			listener.addEntry(R.string.open, "Нээх");
			listener.addEntry(R.string.voice_cmd_call, "Залгах");
			listener.addEntry(R.string.voice_cmd_input, "Оролт");
			listener.addEntry(R.string.voice_cmd_install, "Суулгах");
			listener.addEntry(R.string.voice_cmd_phone_to, "Залгах");
			listener.addEntry(R.string.voice_cmd_search, "Хайх");
			listener.addEntry(R.string.voice_cmd_send, "Илгээх");
			listener.addEntry(R.string.voice_cmd_uninstall, "Устгах");
			listener.addEntry(R.string.voice_helper_exit, "Баяртай");
			listener.addEntry(R.string.voice_helper_record_start, "Урт бичлэг хийх");
			listener.addEntry(R.string.voice_helper_record_stop, "Бичлэгийг дуусгах");
			listener.addEntry(R.string.voice_input_mode, "\u04af\u0440\u0433\u044d\u043b\u0436\u0438\u043b\u0441\u044d\u043d voice \u043a\u043e\u043c\u0430\u0430\u043d\u0434");
			break;
		case "mr":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ms":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "mt":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "my":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "nb":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ne":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "nl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "or":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "pa":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "pl":
			listener.addEntry(R.string.add_label, "Dodaj etykietę");
			listener.addEntry(R.string.cancel, "Anuluj");
			listener.addEntry(R.string.command_click, "Kliknij");
			listener.addEntry(R.string.command_voice_helper, "Asystent głosowy");
			listener.addEntry(R.string.command_voice_input, "Dyktowanie głosowe");
			listener.addEntry(R.string.open, "Otwórz");
			listener.addEntry(R.string.voice_cmd_call, "Zadzwoń do");
			listener.addEntry(R.string.voice_cmd_input, "Wprowadź");
			listener.addEntry(R.string.voice_cmd_install, "Zainstaluj");
			listener.addEntry(R.string.voice_cmd_phone_to, "Zadzwoń");
			listener.addEntry(R.string.voice_cmd_search, "Wyszukaj");
			listener.addEntry(R.string.voice_cmd_send, "Wyślij");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinstaluj");
			listener.addEntry(R.string.voice_helper_exit, "Do widzenia");
			listener.addEntry(R.string.voice_helper_record_start, "Nagraj makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Zakończ nagrywanie");
			listener.addEntry(R.string.voice_input_mode, "Ciągłe dyktowanie głosowe");
			break;
		// Texts are identical to "pt-BR" and "pt-PT". All three are separate copies, and a wording
		// change must be made in each.
		case "pt":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		case "ro":
			listener.addEntry(R.string.add_label, "Adăugare etichetă");
			listener.addEntry(R.string.cancel, "Anulare");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Asistent vocal");
			listener.addEntry(R.string.command_voice_input, "Dictare");
			listener.addEntry(R.string.open, "Deschidere");
			listener.addEntry(R.string.voice_cmd_call, "Apelează pe");
			listener.addEntry(R.string.voice_cmd_input, "Introducere");
			listener.addEntry(R.string.voice_cmd_install, "Instalare");
			listener.addEntry(R.string.voice_cmd_phone_to, "Apelare");
			listener.addEntry(R.string.voice_cmd_search, "Căutare");
			listener.addEntry(R.string.voice_cmd_send, "Trimitere");
			listener.addEntry(R.string.voice_cmd_uninstall, "Dezinstalare");
			listener.addEntry(R.string.voice_helper_exit, "La revedere");
			listener.addEntry(R.string.voice_helper_record_start, "Începutul înregistrării");
			listener.addEntry(R.string.voice_helper_record_stop, "Sf\u00e2r\u0219itul \u00eenregistr\u0103rii");
			listener.addEntry(R.string.voice_input_mode, "Mod dictare");
			break;
		// Texts are identical to the "bg" block.
		case "ru":
			listener.addEntry(R.string.add_label, "Добавить метку");
			listener.addEntry(R.string.cancel, "отменить");
			listener.addEntry(R.string.command_click, "Нажатие");
			listener.addEntry(R.string.command_voice_helper, "Голосовой помощник");
			listener.addEntry(R.string.command_voice_input, "Голосовой ввод");
			listener.addEntry(R.string.open, "Открыть");
			listener.addEntry(R.string.voice_cmd_call, "Вызов");
			listener.addEntry(R.string.voice_cmd_input, "вход");
			listener.addEntry(R.string.voice_cmd_install, "Установить");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позвонить");
			listener.addEntry(R.string.voice_cmd_search, "поиск");
			listener.addEntry(R.string.voice_cmd_send, "Отправить");
			listener.addEntry(R.string.voice_cmd_uninstall, "Удалить");
			listener.addEntry(R.string.voice_helper_exit, "До свидания.");
			listener.addEntry(R.string.voice_helper_record_start, "Начать запись");
			listener.addEntry(R.string.voice_helper_record_stop, "Остановить запись");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового ввода");
			break;
		case "si":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// The voice_helper_exit text ends in a period that is part of the string.
		case "sk":
			listener.addEntry(R.string.add_label, "Pridať štítok");
			listener.addEntry(R.string.cancel, "Zrušiť");
			listener.addEntry(R.string.command_click, "Kliknutie");
			listener.addEntry(R.string.command_voice_helper, "Hlasový asistent");
			listener.addEntry(R.string.command_voice_input, "Hlasové zadávanie");
			listener.addEntry(R.string.open, "Otvoriť");
			listener.addEntry(R.string.voice_cmd_call, "Vytočiť");
			listener.addEntry(R.string.voice_cmd_input, "Vstup");
			listener.addEntry(R.string.voice_cmd_install, "Nainštalovať");
			listener.addEntry(R.string.voice_cmd_phone_to, "Volať");
			listener.addEntry(R.string.voice_cmd_search, "Hľadať");
			listener.addEntry(R.string.voice_cmd_send, "Poslať");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinštalovať");
			listener.addEntry(R.string.voice_helper_exit, "Dovidenia.");
			listener.addEntry(R.string.voice_helper_record_start, "Začať nahrávanie");
			listener.addEntry(R.string.voice_helper_record_stop, "Skončiť nahrávanie");
			listener.addEntry(R.string.voice_input_mode, "Režim hlasového zadávania");
			break;
		case "sl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "sq":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Same 17 texts as "bs" and "sr-Latn".
		case "sr":
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			break;
		case "sv":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "sw":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ta":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "te":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "th":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "tl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to the "az" block.
		case "tr":
			listener.addEntry(R.string.add_label, "Etiket ekle");
			listener.addEntry(R.string.cancel, "İptal");
			listener.addEntry(R.string.command_click, "Tıkla");
			listener.addEntry(R.string.command_voice_helper, "Sesli asistan");
			listener.addEntry(R.string.command_voice_input, "Sesle yazdırma");
			listener.addEntry(R.string.open, "Aç");
			listener.addEntry(R.string.voice_cmd_call, "Ara");
			listener.addEntry(R.string.voice_cmd_input, "Giriş");
			listener.addEntry(R.string.voice_cmd_install, "Yükle");
			listener.addEntry(R.string.voice_cmd_phone_to, "Arama yap");
			listener.addEntry(R.string.voice_cmd_search, "Bul");
			listener.addEntry(R.string.voice_cmd_send, "Gönder");
			listener.addEntry(R.string.voice_cmd_uninstall, "Kaldır");
			listener.addEntry(R.string.voice_helper_exit, "Hoşçakal");
			listener.addEntry(R.string.voice_helper_record_start, "Kaydı başlat");
			listener.addEntry(R.string.voice_helper_record_stop, "Kaydı durdur");
			listener.addEntry(R.string.voice_input_mode, "Sesle yazdırma modu");
			break;
		// voice_helper_exit ends in a period that is part of the string.
		case "uk":
			listener.addEntry(R.string.add_label, "Додати мітку");
			listener.addEntry(R.string.cancel, "Скасувати");
			listener.addEntry(R.string.command_click, "Натискання");
			listener.addEntry(R.string.command_voice_helper, "голосовий помічник");
			listener.addEntry(R.string.command_voice_input, "Голосове введення");
			listener.addEntry(R.string.open, "Відкрити");
			listener.addEntry(R.string.voice_cmd_call, "Виклик");
			listener.addEntry(R.string.voice_cmd_input, "Введення");
			listener.addEntry(R.string.voice_cmd_install, "Встановити");
			listener.addEntry(R.string.voice_cmd_phone_to, "Зателефонуй");
			listener.addEntry(R.string.voice_cmd_search, "Пошук");
			listener.addEntry(R.string.voice_cmd_send, "Відправити");
			listener.addEntry(R.string.voice_cmd_uninstall, "Видалити");
			listener.addEntry(R.string.voice_helper_exit, "До побачення.");
			listener.addEntry(R.string.voice_helper_record_start, "Почати запис");
			listener.addEntry(R.string.voice_helper_record_stop, "Зупинити запис");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового введення");
			break;
		case "ur":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "uz":
			listener.addEntry(R.string.add_label, "Yorliq qo\u2018shish");
			listener.addEntry(R.string.cancel, "Bekor qilish");
			listener.addEntry(R.string.command_click, "Bosish");
			listener.addEntry(R.string.command_voice_helper, "Ovozli yordamchi");
			listener.addEntry(R.string.command_voice_input, "Ovozli diktovka");
			listener.addEntry(R.string.open, "Ochish");
			listener.addEntry(R.string.voice_cmd_call, "Ga qo\u2018ng\u2018iroq qilish");
			listener.addEntry(R.string.voice_cmd_input, "Kiritish");
			listener.addEntry(R.string.voice_cmd_install, "O\u2018rnatish");
			listener.addEntry(R.string.voice_cmd_phone_to, "Qo\u2018ng\u2018iroq qilish");
			listener.addEntry(R.string.voice_cmd_search, "Qidirish");
			listener.addEntry(R.string.voice_cmd_send, "Yuborish");
			listener.addEntry(R.string.voice_cmd_uninstall, "O\u2018rnatilganini olib tashlash");
			listener.addEntry(R.string.voice_helper_exit, "Xayr");
			listener.addEntry(R.string.voice_helper_record_start, "Makro yozishni boshlash");
			listener.addEntry(R.string.voice_helper_record_stop, "Yozishni yakunlash");
			listener.addEntry(R.string.voice_input_mode, "uzluksiz nutq orqali yozish");
			break;
		case "vi":
			listener.addEntry(R.string.add_label, "Th\u00eam nh\u00e3n");
			listener.addEntry(R.string.cancel, "H\u1ee7y");
			listener.addEntry(R.string.command_click, "Nh\u1ea5n");
			listener.addEntry(R.string.command_voice_helper, "tr\u1ee3 l\u00fd gi\u1ecdng n\u00f3i");
			listener.addEntry(R.string.command_voice_input, "Nh\u1eadp gi\u1ecdng n\u00f3i");
			listener.addEntry(R.string.open, "M\u1edf");
			listener.addEntry(R.string.voice_cmd_call, "G\u1ecdi \u0111\u1ebfn");
			listener.addEntry(R.string.voice_cmd_input, "Nh\u1eadp li\u1ec7u");
			listener.addEntry(R.string.voice_cmd_install, "C\u00e0i \u0111\u1eb7t");
			listener.addEntry(R.string.voice_cmd_phone_to, "G\u1ecdi");
			listener.addEntry(R.string.voice_cmd_search, "T\u00ecm ki\u1ebfm");
			listener.addEntry(R.string.voice_cmd_send, "G\u1eedi");
			listener.addEntry(R.string.voice_cmd_uninstall, "G\u1ee1 c\u00e0i \u0111\u1eb7t");
			listener.addEntry(R.string.voice_helper_exit, "T\u1ea1m bi\u1ec7t");
			listener.addEntry(R.string.voice_helper_record_start, "B\u1eaft \u0111\u1ea7u ghi \u00e2m");
			listener.addEntry(R.string.voice_helper_record_stop, "K\u1ebft th\u00fac ghi \u00e2m");
			listener.addEntry(R.string.voice_input_mode, "Nh\u1eadp gi\u1ecdng n\u00f3i li\u00ean t\u1ee5c");
			break;
		case "zu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Region-tagged copy of the English set. Only the exact strings "en-AU", "en-GB" and
		// "en-IN" get their own case.
		case "en-AU":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "en-GB":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "en-IN":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// Texts are identical to the "fr" block. Another French region tag, such as "fr-BE",
		// matches nothing.
		case "fr-CA":
			listener.addEntry(R.string.add_label, "Ajouter un libellé");
			listener.addEntry(R.string.cancel, "Fermer");
			listener.addEntry(R.string.command_click, "Cliquez");
			listener.addEntry(R.string.command_voice_helper, "assistant vocal");
			listener.addEntry(R.string.command_voice_input, "Dictée vocale");
			listener.addEntry(R.string.open, "ouvrir");
			listener.addEntry(R.string.voice_cmd_call, "Appeler");
			listener.addEntry(R.string.voice_cmd_input, "écrire");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Composer");
			listener.addEntry(R.string.voice_cmd_search, "Chercher");
			listener.addEntry(R.string.voice_cmd_send, "Envoyer");
			listener.addEntry(R.string.voice_cmd_uninstall, "désinstaller");
			listener.addEntry(R.string.voice_helper_exit, "quitter l'assistant");
			listener.addEntry(R.string.voice_helper_record_start, "créer une commande");
			listener.addEntry(R.string.voice_helper_record_stop, "dernière étape");
			listener.addEntry(R.string.voice_input_mode, "dictée continue");
			break;
		// Same texts as "pt" and "pt-PT".
		case "pt-BR":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		// Same texts as "pt" and "pt-BR".
		case "pt-PT":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		// Any code without its own label, including region tags of listed languages, ends here.
		// The listener is then never called, so it receives no entries rather than the English
		// set. Only the empty code is given English by default.
		default:
			break;
		}
	}

}
