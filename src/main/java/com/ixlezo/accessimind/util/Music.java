/*
 * Plays audio from several kinds of play list through one shared static MediaPlayer, with a lazily
 * built singleton that holds the current list. A list can come from a song search task, an HTTP
 * song-list response, an NLU radio query or a JSON array the caller supplies. Each list keeps a
 * cursor. On next or previous it either starts playback directly through playUrl or first fetches
 * song details over HTTP. playUrl resets the player, sets the source and prepares asynchronously,
 * and the prepared listener then starts it. Completion moves to the next item for every list type
 * except radio lists, and track changes and errors are voiced through speak.
 */
package com.ixlezo.accessimind.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaContext;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import songsearch.SearchClient;
import unnamed.StringUtils3;

public class Music implements HttpUtil.HttpCallback, MediaPlayer.OnCompletionListener {

    /**
     * Key into the SDK application's global data; hasYoutuKey needs a non-empty value under it
     * before queryNlu sends anything.
     */
    private static final String youtuKeyName = "_YouTu_Key";
    private final LuaContext luaContext;
    /**
     * The constructor sets this, so getInstance and all inner classes share one Music.
     */
    private static Music instance;

    /**
     * Static so releasePlayer and the static accessors can reach it. It is null after
     * releasePlayer until getInstance builds a new Music.
     */
    private static MediaPlayer player;

    private PlayList playList;
    /**
     * Set by playUrl and cleared only by stop and releasePlayer. Completion and pause do not reset
     * it, so it reflects the last command rather than the player's real state.
     */
    private static boolean playing;


    /**
     * True only when the application's isAbc() holds and the global-data entry under youtuKeyName
     * is non-null with a non-empty string form.
     */
    private boolean hasYoutuKey() {
        boolean result;
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (app.isAbc()) {
            Object id = app.getGlobalData().get(youtuKeyName);
            result = id != null && !TextUtils.isEmpty(id.toString());
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Handles the NLU query response. On HTTP 200 the body replaces the current list with a
     * RadioPlayList and starts its first station; any other status only announces an error and
     * keeps the old list.
     */
    public class NluCallback implements HttpUtil.HttpCallback {

        @Override
        public void onDone(HttpUtil.HttpResponse rsp) {
            if (rsp.statusCode != 200) {
                speak("搜索内容出错");
                return;
            }
            playList = new RadioPlayList(rsp.body);
            if (playList.hasNext()) {
                playList.next();
            }
        }
    }

    /**
     * Second HTTP step of SongPlayList: each next or previous creates one of these and fetches the
     * chosen item's detail URL.
     */
    public class SongFetchCallback implements HttpUtil.HttpCallback {

        private SongFetchCallback() {
        }

        public void fetch(String url) {
            HttpUtil.get(url, this);
        }

        @Override
        public void onDone(HttpUtil.HttpResponse rsp) {
            if (rsp.statusCode != 200) {
                speak("搜索歌曲出错");
                return;
            }
            try {
                JSONObject json = new JSONObject(rsp.body);
                json = json.getJSONObject("info");
                // Looks for an already downloaded copy under the Lua extension path, named
                // song_singer.mp3; song "A" by singer "B" gives "A_B.mp3". When that file exists
                // it is played locally and the track is not announced.
                String filePath = luaContext.getLuaExtPath("下载", json.optString("song") + "_" + json.optString("singer") + ".mp3");
                File file = new File(filePath);
                if (file.exists()) {
                    playUrl(filePath);
                    return;
                }
                // Otherwise the remote mp3 URL is streamed and the name and singer are spoken. A
                // missing field gives an empty string, not an exception.
                playUrl(json.optString("mp3"));
                speak(json.optString("name", "") + "," + json.optString("singer", ""));
            } catch (JSONException e) {
                speak("搜索歌曲出错");
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the song search off the calling thread; onPostExecute then installs the results as the
     * play list and plays the first entry.
     */
    public class SearchTask extends AsyncTaskX<String, String, ArrayList<SearchClient.SearchResult>> {

        @Override
        public ArrayList<SearchClient.SearchResult> doInBackground(String... s) {
            SearchClient searcher = new SearchClient();
            return searcher.search(s[0]);
        }

        @Override
        public void onPostExecute(ArrayList<SearchClient.SearchResult> playList) {
            super.onPostExecute(playList);
            // An empty result announces an error and leaves the previous list untouched.
            if (playList.size() == 0) {
                speak("搜索歌曲出错");
                return;
            }
            setPlayList(new SearchResultPlayList(playList));
            // The new list starts at index -1, so playNext plays entry 0.
            playNext();
        }
    }

    /**
     * Starts playback once prepareAsync in playUrl finishes; it reads the static player rather
     * than its argument.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Music.getPlayer().start();//开始播放
        }
    }

    public class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false marks the error as unhandled, so MediaPlayer then calls the
            // completion listener, and onCompletion moves to the next item of any non-radio list.
            return false;
        }
    }

    /**
     * Each construction replaces the static player and the singleton and clears the playing flag;
     * the previous play list is not carried over.
     */
    private Music() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        instance = this;
        playing = false;
        luaContext = AccessiMindSdkApplication.getInstance();
    }

    public static Music getInstance() {
        // Also rebuilds after releasePlayer has nulled the player, which gives a fresh MediaPlayer
        // and no play list.
        if (instance == null || player == null) {
            instance = new Music();
        }
        return instance;
    }

    /**
     * Resumes the current source, for example after pause; the playing flag is left as it is.
     */
    public void play() {
        if (player == null) {
            return;
        }
        player.start();
    }

    /**
     * Reports the flag, not MediaPlayer.isPlaying, so it stays true while paused or preparing.
     */
    public static boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return playing;
    }

    public static MediaPlayer getPlayer() {
        return player;
    }

    /**
     * After this, instance methods skip the player until getInstance creates a new Music.
     */
    public static void releasePlayer() {
        playing = false;
        if (player == null) {
            return;
        }
        player.release();
        player = null;
    }

    public void stop() {
        playing = false;
        if (player == null) {
            return;
        }
        player.stop();
    }

    /**
     * Requires a play list to be set; each list type formats the names in its own way.
     */
    public ArrayList<String> getNameList() {
        return playList.getNameList();
    }

    /**
     * Returns true when a next item existed and was started. For song lists the actual playback
     * begins later, after the detail fetch.
     */
    public boolean playNext() {
        if (playList == null) {
            return false;
        }
        if (playList.hasNext()) {
            playList.next();
            return true;
        }
        return false;
    }

    public boolean playPrevious() {
        if (playList == null) {
            return false;
        }
        if (playList.hasPrevious()) {
            playList.previous();
            return true;
        }
        return false;
    }

    /**
     * index is zero-based: setIdx(index - 1) and then next() increments. So playIndex(2) sets the
     * cursor to 1 and plays the item at 2, the third one. A play list must be set.
     */
    public void playIndex(int index) {
        playList.setIdx(index - 1);
        playList.next();
    }

    public void playUrl(String url) {
        // The flag is raised before the null check, so it turns true even when no player exists.
        playing = true;
        if (player == null) {
            return;
        }
        // reset returns the player to idle from any state, which setDataSource requires; without
        // it a second track could not be loaded.
        player.reset();
        try {
            if (AccessiMindAccessibilityService.getInstance() != null) {
                AccessiMindAccessibilityService.getInstance().print("play", url);
            }
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new Music.PreparedListener());
            player.setOnErrorListener(new Music.ErrorListener());
        } catch (Exception e) {
            speak("播放出错");
            e.printStackTrace();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }


    public interface MusicCallBack {
        void onCallBack(String title);
    }

    /**
     * Cursor-based list: every implementation starts at index -1, so the first next() plays item
     * 0, and setIdx moves the cursor without playing.
     */
    public interface PlayList {
        boolean hasNext();

        boolean hasPrevious();

        void next();

        void previous();

        ArrayList<String> getNameList();

        ArrayList<String> getUrlList();

        boolean isOk();

        void setIdx(int id);

        int length();
    }

    /**
     * A finished radio station does not move on. Every other list type plays its next item, and
     * playback stops silently at the end of the list.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playList instanceof RadioPlayList) {
            return;
        }
        playNext();
    }

    /**
     * Used when Music itself is the HTTP callback for a song-list request. It builds a
     * SongPlayList from the body and starts the first entry, whose playback waits for the detail
     * fetch.
     */
    @Override
    public void onDone(HttpUtil.HttpResponse rsp) {
        if (rsp.statusCode != 200) {
            speak("搜索歌曲出错");
            return;
        }
        playList = new SongPlayList(rsp.body);
        if (playList.hasNext()) {
            playList.next();
        }
    }

    public class SearchResultPlayList implements PlayList {
        private final ArrayList<SearchClient.SearchResult> results;
        private int index = -1;

        public SearchResultPlayList(ArrayList<SearchClient.SearchResult> searchResults) {
            results = searchResults;
        }

        @Override
        public boolean hasNext() {
            // With 3 results, index 2 gives 3 < 3, which is false.
            return index + 1 < results.size();
        }

        @Override
        public boolean hasPrevious() {
            return index > 0;
        }

        @Override
        public void next() {
            // Guarded, so calling next at the end does nothing.
            if (hasNext()) {
                index++;
                SearchClient.SearchResult result = results.get(index);
                speak(result.getTitle() + " " + result.getSinger());
                playUrl(result.getUrl());
            }
        }

        @Override
        public void previous() {
            if (hasPrevious()) {
                index--;
                SearchClient.SearchResult result = results.get(index);
                // Title and singer are joined by ';' here but by a space in next.
                speak(result.getTitle() + ";" + result.getSinger());
                playUrl(result.getUrl());
            }
        }

        @Override
        public ArrayList<String> getNameList() {
            ArrayList<String> names = new ArrayList<>();
            for (SearchClient.SearchResult result : results) {
                names.add(result.getTitle() + "," + result.getSinger());
            }
            return names;
        }

        @Override
        public ArrayList<String> getUrlList() {
            ArrayList<String> urls = new ArrayList<>();
            for (SearchClient.SearchResult result : results) {
                urls.add(result.getUrl());
            }
            return urls;
        }

        @Override
        public boolean isOk() {
            return results.size() > 0;
        }

        @Override
        public void setIdx(int id) {
            index = id;
        }

        @Override
        public int length() {
            return results.size();
        }
    }

    /**
     * Built from a JSON object whose "list" array holds items with "name", "singer" and "url".
     * Playing an item needs a further HTTP call through SongFetchCallback.
     */
    public class SongPlayList implements PlayList {

        private JSONObject responseJson;
        private JSONArray songs;
        private ArrayList<String> nameList;
        private ArrayList<String> urlList;
        private int index = -1;

        public SongPlayList(String json) {
            try {
                responseJson = new JSONObject(json);
                songs = responseJson.optJSONArray("list");
            } catch (JSONException e) {
                speak("搜索歌曲出错");
                e.printStackTrace();
            }
        }

        @Override
        public boolean hasNext() {
            return songs != null && songs.length() > index + 1;
        }

        @Override
        public boolean hasPrevious() {
            return songs != null && index - 1 >= 0;
        }

        /**
         * The cursor moves without a bounds check here, so callers test hasNext first, as playNext
         * does.
         */
        @Override
        public void next() {
            JSONObject item = songs.optJSONObject(++index);
            new SongFetchCallback().fetch(item.optString("url"));
        }

        @Override
        public void previous() {
            JSONObject item = songs.optJSONObject(--index);
            new SongFetchCallback().fetch(item.optString("url"));
        }

        @Override
        public ArrayList<String> getNameList() {
            nameList = new ArrayList<>();
            // length() is -1 when songs is null, so the loop body never runs and an empty list
            // comes back.
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                nameList.add(item.optString("name", "") + "," + item.optString("singer", ""));
            }
            return nameList;
        }

        @Override
        public ArrayList<String> getUrlList() {
            urlList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                urlList.add(item.optString("url"));
            }
            return urlList;
        }

        @Override
        public boolean isOk() {
            // Also requires the response's "msg" to equal "ok".
            return responseJson != null && responseJson.optString("msg", "").equals("ok") && songs != null;
        }

        @Override
        public void setIdx(int id) {
            index = id;
        }

        @Override
        public int length() {
            if (songs == null) {
                return -1;
            }
            return songs.length();
        }
    }

    /**
     * Radio stations from the NLU response. The "info" field is a JSON string that is parsed a
     * second time before answer.content.radio_list.radios is read.
     */
    public class RadioPlayList implements PlayList {
        private JSONArray songs;
        private ArrayList<String> nameList;
        private ArrayList<String> urlList;
        private int index = -1;

        public RadioPlayList(String json) {
            try {
                JSONObject responseJson = new JSONObject(json);
                responseJson = new JSONObject(responseJson.getString("info"));
                JSONObject radioJson = responseJson.getJSONObject("answer");
                radioJson = radioJson.getJSONObject("content");
                radioJson = radioJson.getJSONObject("radio_list");
                songs = radioJson.getJSONArray("radios");
            } catch (JSONException e) {
                // Any missing level leaves songs null, so the list reports no next item.
                speak("搜索内容出错");
                e.printStackTrace();
            }
        }

        @Override
        public boolean hasNext() {
            return songs != null && songs.length() > index + 1;
        }

        @Override
        public boolean hasPrevious() {
            return songs != null && index - 1 >= 0;
        }

        @Override
        public void next() {
            JSONObject item;
            String url;
            try {
                item = songs.getJSONObject(++index);
                // Playback uses the rate64_ts_url field. getString throws if that field is absent,
                // which leaves the cursor already advanced and nothing played.
                url = item.getString("rate64_ts_url");
                if (AccessiMindAccessibilityService.getInstance() != null) {
                    AccessiMindAccessibilityService.getInstance().print("TextUnderstander", url);
                }
                getInstance().playUrl(url);
                speak(item.optString("radio_name", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void previous() {
            JSONObject item;
            String url;
            try {
                item = songs.getJSONObject(--index);
                url = item.getString("rate64_ts_url");
                getInstance().playUrl(url);
                speak(item.optString("radio_name", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public ArrayList<String> getNameList() {
            nameList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                nameList.add(item.optString("radio_name"));
            }
            return nameList;
        }

        @Override
        public ArrayList<String> getUrlList() {
            urlList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                // Lists rate64_aac_url, a different field from the one next plays.
                urlList.add(item.optString("rate64_aac_url"));
            }
            return urlList;
        }

        @Override
        public boolean isOk() {
            return songs != null && songs.length() > 0;
        }

        @Override
        public void setIdx(int id) {
            index = id;
        }

        @Override
        public int length() {
            if (songs == null) {
                return -1;
            }
            return songs.length();
        }
    }

    /**
     * Wraps a caller-supplied array whose items carry "title" and "url_m4a_high".
     */
    public class JsonPlayList implements PlayList {
        private JSONArray songs;
        private ArrayList<String> nameList;
        private ArrayList<String> urlList;
        private int index = -1;

        public JsonPlayList(JSONArray array) {
            songs = array;
        }

        @Override
        public boolean hasNext() {
            return songs != null && songs.length() > index + 1;
        }

        @Override
        public boolean hasPrevious() {
            return songs != null && index - 1 >= 0;
        }

        @Override
        public void next() {
            JSONObject item;
            String url;
            try {
                item = songs.getJSONObject(++index);
                url = item.getString("url_m4a_high");
                getInstance().playUrl(url);
                speak(item.optString("title", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void previous() {
            JSONObject item;
            String url;
            try {
                item = songs.getJSONObject(--index);
                url = item.getString("url_m4a_high");
                getInstance().playUrl(url);
                speak(item.optString("title", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public ArrayList<String> getNameList() {
            nameList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                nameList.add(item.optString("title", ""));
            }
            return nameList;
        }

        @Override
        public ArrayList<String> getUrlList() {
            urlList = new ArrayList<>();
            for (int i = 0; i < length(); i++) {
                JSONObject item = songs.optJSONObject(i);
                urlList.add(item.optString("url_m4a_high"));
            }
            return urlList;
        }

        @Override
        public boolean isOk() {
            return songs != null && songs.length() > 0;
        }

        @Override
        public void setIdx(int id) {
            index = id;
        }

        @Override
        public int length() {
            if (songs == null) {
                return -1;
            }
            return songs.length();
        }
    }

    /**
     * Ignored unless the flag is set and a player exists; the same value goes to both channels.
     */
    public static void setVolume(float vol) {
        if (playing && player != null) {
            player.setVolume(vol, vol);
        }
    }

    /**
     * Runs asynchronously; the results replace the play list only when they are non-empty.
     */
    public void searchSongs(String key) {
        new SearchTask().execute(key);
    }

    public void loadJsonList(JSONArray array) {
        playList = new JsonPlayList(array);
        if (playList.hasNext()) {
            playList.next();
        }
    }

    public void setPlayList(PlayList list) {
        playList = list;
    }

    /**
     * Does nothing without the key; the question text is URL-encoded and appended to the form body.
     */
    public void queryNlu(String txt) {
        if (hasYoutuKey()) {
            try {
                HttpUtil.post("https://www.aicloud.com/dev/ability/nlu.html", StringUtils3.concat("domain=himalayan&question=", URLEncoder.encode(txt, "UTF-8")), new NluCallback());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the running accessibility service's TTS; without a service instance the message goes
     * to the Lua context instead.
     */
    public void speak(String message) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
            service.getTTS().speakDefault(message);
            return;
        }
        luaContext.sendMsg(message);
    }
}
