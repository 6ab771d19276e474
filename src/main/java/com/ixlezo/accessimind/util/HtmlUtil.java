/*
 * Fetches a web page, strips it to readable text with regular expressions and Android's Html
 * parser, and reads that text aloud through one shared TextToSpeech engine. A caller gets the
 * singleton, sets an OnDoneListener, calls resume to turn speaking on, then calls loadPage. The
 * HTTP reply arrives in onDone(HttpResponse), which stores the raw page, passes the title, URL and
 * stripped HTML to the listener, and speaks when running. getTitle and findLink share the stored
 * raw page and the baseUrl taken from the page URL; findLink resolves next and previous chapter
 * links from keyword lists in profile preferences.
 */
package com.ixlezo.accessimind.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.util.Log;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own HTTP callback and its own utterance progress listener, so fetch replies and
 * speech progress both arrive on this one object.
 */
public class HtmlUtil extends UtteranceProgressListener implements HttpUtil.HttpCallback {

    /**
     * Cleared by release, so the next getInstance builds a new engine.
     */
    private static HtmlUtil instance;
    private final Context context;
    private final TextToSpeech tts;
    private OnDoneListener doneListener;
    /**
     * Starts false. resume sets it and pause clears it; while it is false, pages are stored and
     * reported but not spoken.
     */
    private boolean running;
    private String pageUrl;
    /**
     * Protocol plus authority of the current page, used to make "/"-rooted links absolute and as
     * the title fallback.
     */
    private String baseUrl;
    /**
     * Unstripped body of the last page; getTitle and findLink read this copy, and resume processes
     * it again.
     */
    private String html;
    private Pattern textPattern = Pattern.compile("<p>([^<>]*)</p>|<h\\d>([^<>]*)</h\\d>", Pattern.MULTILINE);
    /**
     * "." does not cross line breaks here, because MULTILINE only changes ^ and $; these patterns
     * depend on newlines being removed first.
     */
    private Pattern scriptPattern = Pattern.compile("<script.*?</script>");
    private Pattern tagPattern = Pattern.compile("<.*?>", Pattern.MULTILINE);
    private Pattern metaPattern = Pattern.compile("<meta[^<>]*/>", Pattern.MULTILINE);
    private Pattern headPattern = Pattern.compile("<head.*?</head>", Pattern.MULTILINE);
    private String titleRegex = "<title>([^<>]*)</title>";
    private Pattern titlePattern = Pattern.compile(titleRegex);
    private Pattern onclickPattern = Pattern.compile("<[^<>]*onclick=[^<>]*>[^<>]*</[^<>]*>", Pattern.MULTILINE);
    /**
     * Group 1 is a double-quoted href value and group 2 is link text with no nested tags.
     */
    private String linkRegex = "<a[^<>]*href=\"([^'\"]*)\"[^<>]*>([^<>]*)</a>";
    private Pattern linkPattern = Pattern.compile(linkRegex);
    /**
     * Counts refetches after non-200 replies; processHtml and a 200 reply reset it to zero.
     */
    private int retryCount;
    private ArrayList<Object> pendingItems = new ArrayList<>();

    private HtmlUtil(Context context) {
        this.context = context;
        // Registering this object means speech start and finish are reported to onStart and
        // onDone(String).
        tts = new TextToSpeech(context, new InitListener());
        tts.setOnUtteranceProgressListener(this);
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static HtmlUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HtmlUtil(context);
        }
        return instance;
    }

    /**
     * Keywords are tried in list order, and for each one every link in the page is scanned, so an
     * earlier keyword wins over a link that appears earlier in the page. Returns null when no page
     * is stored or nothing matches.
     */
    private String findLink(String[] words) {
        if (this.html == null) {
            return null;
        }
        for (String word : words) {
            Matcher matcher = linkPattern.matcher(html);
            while (matcher.find()) {
                String link = matcher.group(1);
                // "*" becomes ".*", and matches() needs the whole trimmed text to fit: keyword
                // "Next*" matches link text " Next chapter ". Any other regex characters in a
                // keyword act as regex.
                if (matcher.group(2).trim().matches(word.replace("*",".*"))) {
                    if (!link.startsWith("/")) {
                        return link;
                    } else {
                        return baseUrl + link;
                    }
                }
            }
        }
        return null;
    }

    public String getNextChapterLink() {
        return findLink(getNextChapterKeywords());
    }

    public String[] getNextChapterKeywords() {
        // The stored value is one string of keywords separated by "|", escaped because split takes
        // a regex; "Next|Next chapter" gives two keywords.
        return PreferenceStore.getProfilePrefs(context).getString(context.getString(R.string.next_chapter), context.getString(R.string.next_chapter_default_value)).split("\\|");
    }

    public String getPreviousChapterLink() {
        return findLink(getPreviousChapterKeywords());
    }

    public String[] getPreviousChapterKeywords() {
        return PreferenceStore.getProfilePrefs(context).getString(context.getString(R.string.previous_chapter), context.getString(R.string.previous_chapter_default_value)).split("\\|");
    }

    /**
     * Needs a stored page: a null html makes matcher throw NullPointerException.
     */
    public String getTitle() {
        Matcher matcher = titlePattern.matcher(html);
        if (matcher.find()) {
            // group(1) is the text between the tags, such as "Foo" for "<title>Foo</title>".
            return matcher.group(1);
        }

        return baseUrl;
    }

    public boolean isRunning() {
        return running;
    }

    public void setOnDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * running must be set first, because processHtml does nothing while it is false.
     */
    public void resume() {
        running = true;
        if (html != null) {
            processHtml(html);
        }
    }

    /**
     * stop drops the current utterance; clearing running keeps later pages silent until resume.
     */
    public void pause() {
        tts.stop();
        running = false;
    }


    /**
     * baseUrl is set before fetching so that links found in the reply resolve against this page.
     * The reply comes back through onDone(HttpResponse).
     */
    public void loadPage(String pageUrl) {
        this.pageUrl = pageUrl;
        try {
            URL url = new URL(pageUrl);
            // Protocol, host and port; the path is dropped. On a malformed URL the previous
            // baseUrl stays.
            baseUrl = url.getProtocol() + "://" + url.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.i("luaj", "start: "+baseUrl);
        HttpUtil.fetch(this.pageUrl, this);
    }

    /**
     * Stores the raw page and resets the retry counter even when not running, so that resume can
     * replay the page later.
     */
    public void processHtml(String _html) {
        Log.i("accessimind", "start: " + _html);
        retryCount = 0;
        html = _html;
        if (running) {
            Matcher matcher;
            // This local copy shadows the field and is the one that gets stripped; the field keeps
            // the raw page for getTitle, which needs the title inside the head that is removed
            // below.
            String html = _html;
            // Lines are joined first so the dotted patterns below can match across what were line
            // breaks.
            html = html.replaceAll("\r?\n", "");
            // Removes every anchor with its text, so link labels are neither spoken nor passed to
            // the listener.
            html = html.replaceAll("<a.*?</a>","");
            matcher = scriptPattern.matcher(html);
            html = matcher.replaceAll("");

            matcher = metaPattern.matcher(html);
            html = matcher.replaceAll("");

            matcher = headPattern.matcher(html);
            html = matcher.replaceAll("");

            matcher = onclickPattern.matcher(html);
            html = matcher.replaceAll("");

            // Converts the remaining markup to plain text, decoding entities and dropping tags.
            String extracted = Html.fromHtml(html).toString().trim();

            Log.i("lua", "onDone: "+extracted);
            if (doneListener != null) {
                doneListener.onDone(getTitle(), pageUrl, html);
            }

            // speak returns ERROR while the engine cannot take the request, for example before
            // initialization ends. Counting this call, the chain makes at most six attempts one
            // second apart, and the last one is not checked. new Handler() uses the current
            // thread's Looper, so this thread must have one.
            if (speak(extracted) != TextToSpeech.SUCCESS) {
                new Handler().postDelayed(new SpeakChainOne(extracted)
                        ,1000L);
            }

        }
    }

    /**
     * Derives baseUrl the same way loadPage does but fetches nothing; it suits pages that are
     * handed to processHtml directly.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        try {
            URL url = new URL(pageUrl);
            baseUrl = url.getProtocol() + "://" + url.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once shut down, the engine cannot speak again, which is why the singleton is dropped first.
     */
    public void release() {
        instance = null;
        try {
            tts.stop();
            tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200 this stores the raw body and applies the same stripping as processHtml, except
     * onclick elements are kept. The listener is told whether or not speaking is on.
     */
    @Override
    public void onDone(HttpUtil.HttpResponse response) {
        Log.i("accessimind", "start: " + response.body);
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            retryCount = 0;
            html = response.body;

            String page = html.replaceAll("\r?\n", "");
            page = page.replaceAll("<a.*?</a>","");
            Matcher m = scriptPattern.matcher(page);
            page = m.replaceAll("");

            m = metaPattern.matcher(page);
            page = m.replaceAll("");
            m = headPattern.matcher(page);
            page = m.replaceAll("");

            String extracted = Html.fromHtml(page).toString().trim();

            Log.i("lua", "onDone: "+extracted);
            if (doneListener != null) {
                doneListener.onDone(getTitle(), pageUrl, page);
            }

            if (running && speak(extracted) != TextToSpeech.SUCCESS) {
                new Handler().postDelayed(new SpeakRepeatOne(extracted)
                        ,1000L);
            }

        } else {
            // The check comes before the increment, so counts 0 through 10 each allow a refetch:
            // up to eleven refetches.
            if (retryCount <= 10) {
                loadPage(pageUrl);
                retryCount++;
            }
        }
    }

    /**
     * Only logs; there is no refetch and the listener is not called.
     */
    @Override
    public void onError(String error) {
        Log.i("luaj", "onError: ");
    }


    @Override
    public void onStart(String utteranceId) {
        Log.i("luaj", "onStart: ");
    }

    /**
     * Fires for every utterance, since speak always uses the same id; the listener's no-argument
     * onDone marks the end of speech.
     */
    @Override
    public void onDone(String utteranceId) {
        Log.i("luaj", "onDone: ");
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    /**
     * QUEUE_FLUSH drops anything already playing or queued. The bundle keys match
     * TextToSpeech.Engine's utterance id, volume and stream constants: full volume on the music
     * stream. Returns SUCCESS or ERROR.
     */
    public int speak(String text) {
        Bundle param = new Bundle();
        param.putString("utteranceId", "123");
        param.putFloat("volume", 1.0f);
        param.putInt("streamType" , AudioManager.STREAM_MUSIC);

        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, param, "123");
    }

    /**
     * The three-argument form comes after a page is stripped and before it is spoken; the
     * no-argument form comes when an utterance finishes.
     */
    public interface OnDoneListener {
        void onDone();

        void onDone(String title, String pageUrl, String html);
    }

    /**
     * Ignores the init status, so an engine that is not ready shows up only as failed speak calls
     * and is handled by the retry chains.
     */
    public class InitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {

        }
    }

    // Retries speaking up to four more times, one second apart, while speak() fails.
    public class SpeakChainOne implements Runnable {
        /**
         * Shared by every nested level, so each retry speaks the same text.
         */
        final String text;

        public SpeakChainOne(final String text) {
            this.text = text;
        }

        @Override
        public void run() {
            if (owner().speak(text) != TextToSpeech.SUCCESS) {
                new Handler().postDelayed(new SpeakChainTwo()
                        ,1000L);
            }
        }

        public class SpeakChainTwo implements Runnable {
            @Override
            public void run() {
                if (owner().speak(text) != TextToSpeech.SUCCESS) {
                    new Handler().postDelayed(new SpeakChainThree()
                            ,1000L);
                }
            }

            public class SpeakChainThree implements Runnable {
                @Override
                public void run() {
                    if (owner().speak(text) != TextToSpeech.SUCCESS) {
                        new Handler().postDelayed(new SpeakChainFour()
                                ,1000L);
                    }
                }

                public class SpeakChainFour implements Runnable {
                    @Override
                    public void run() {
                        if (owner().speak(text) != TextToSpeech.SUCCESS) {
                            new Handler().postDelayed(new SpeakChainFive()
                                    ,1000L);
                        }
                    }

                    public class SpeakChainFive implements Runnable {
                        @Override
                        public void run() {
                            // Final attempt; its result is ignored, which ends the chain.
                            owner().speak(text);
                        }
                    }
                }
            }
        }

        /**
         * Lets each nested level reach the enclosing HtmlUtil to call speak.
         */
        final HtmlUtil owner() {
            return HtmlUtil.this;
        }
    }

    // Retries speaking up to four more times, one second apart, while speak() fails.
    public class SpeakRepeatOne implements Runnable {
        /**
         * Shared by every nested level; this chain is started from the HTTP reply path.
         */
        final String text;

        public SpeakRepeatOne(final String text) {
            this.text = text;
        }

        @Override
        public void run() {
            if (owner().speak(text) != TextToSpeech.SUCCESS) {
                new Handler().postDelayed(new SpeakRepeatTwo()
                        ,1000L);
            }
        }

        public class SpeakRepeatTwo implements Runnable {
            @Override
            public void run() {
                if (owner().speak(text) != TextToSpeech.SUCCESS) {
                    new Handler().postDelayed(new SpeakRepeatThree()
                            ,1000L);
                }
            }

            public class SpeakRepeatThree implements Runnable {
                @Override
                public void run() {
                    if (owner().speak(text) != TextToSpeech.SUCCESS) {
                        new Handler().postDelayed(new SpeakRepeatFour()
                                ,1000L);
                    }
                }

                public class SpeakRepeatFour implements Runnable {
                    @Override
                    public void run() {
                        if (owner().speak(text) != TextToSpeech.SUCCESS) {
                            new Handler().postDelayed(new SpeakRepeatFive()
                                    ,1000L);
                        }
                    }

                    public class SpeakRepeatFive implements Runnable {
                        @Override
                        public void run() {
                            // Final attempt; its result is ignored, which ends the chain.
                            owner().speak(text);
                        }
                    }
                }
            }
        }

        /**
         * Lets each nested level reach the enclosing HtmlUtil to call speak.
         */
        final HtmlUtil owner() {
            return HtmlUtil.this;
        }
    }
}
