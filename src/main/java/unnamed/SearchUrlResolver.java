/*
 * Resolves a stored search_engine preference value to the search URL prefix that the browser screens
 * put the typed words after. The values are URL prefixes or "custom", which callers resolve again
 * from custom_search_engine. A stored Baidu search URL, which the engine list no longer offers,
 * resolves to Google, as VoiceHelperSetting migrates it.
 */
package unnamed;

public final class SearchUrlResolver {

    public static String resolve(String engine) {
        if (engine.contains("m.baidu.com/s?word=")) {
            return "https://www.google.com/search?q=";
        }
        return engine;
    }
}
