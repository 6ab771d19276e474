/*
 * Stand-in for the song search client library (songsearch.SearchClient), which no Maven registry
 * serves: not the real library; only the members the app calls. It reaches no search service, so
 * every search finds nothing and the caller reports that the search failed.
 */
package songsearch;

import java.util.ArrayList;

public class SearchClient {
    public static class SearchResult {
        private final String title;
        private final String singer;
        private final String url;

        public SearchResult(String title, String singer, String url) {
            this.title = title;
            this.singer = singer;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getSinger() {
            return singer;
        }

        public String getUrl() {
            return url;
        }
    }

    public ArrayList<SearchResult> search(String keyword) {
        return new ArrayList<>();
    }
}
