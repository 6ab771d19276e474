package songsearch;

import java.util.ArrayList;

/**
 * Song search for Music.searchSongs: each result is a title, a singer and a playable URL. The song
 * service this client asked is not part of the app and the code names no address for it, so a
 * search finds nothing and Music announces the search error.
 */
public class SearchClient {

    public ArrayList<SearchResult> search(String keyword) {
        return new ArrayList<>();
    }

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
}
