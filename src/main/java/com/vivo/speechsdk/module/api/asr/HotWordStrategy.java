/*
 * Turns contact hot words from a Bundle, given either as a "key_hotword_content" string array or
 * as "key_hotword_json" with "0", "nicheng" and "beizhu" arrays, into an engine payload. It drops
 * empty words, the literal text "null" and words over 15 characters, and caps the count per
 * engine. For non-TC engines, a hash of the kept words and a per-engine success flag, both kept in
 * SpUtil, let an unchanged list be skipped. The TC path returns one joined string cut to a byte
 * limit. Filtering fills static statistics that updateUploadFlag later reports, so a parse should
 * come first; debug mode also dumps words to contact.txt.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.filestore.AppendFileStore;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.ISessionCollectFactory;
import com.vivo.speechsdk.perflog.PerformanceLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 热词更新策略工具
 * 单个热词字数超过15个自动过滤
 */
public class HotWordStrategy {
    private static final String TAG = "HotWordStrategy";
    /**
     * 单个热词最大长度
     */
    private static final int MAX_HOTWORD_LENGTH = 15;
    /**
     * TC引擎热词最大字节数
     */
    private static final int MAX_BYTE_SIZE = 10000;
    /**
     * TC引擎热词的限制条数
     */
    private static final int MAX_HOTWORD_COUNT = 3000;

    /**
     * Count of words dropped for exceeding 15 characters, per category. These are static, so every
     * instance shares them, and only resetCounters and recordStats write them.
     */
    private static int nameFilteredCount;
    private static int nickFilteredCount;
    private static int markFilteredCount;

    /**
     * Longest word seen per category, including words later dropped for length; reportSessionEvent
     * sends these as "name,nick,mark".
     */
    private static int nameMaxLength;
    private static int nickMaxLength;
    private static int markMaxLength;

    /**
     * Engine type strings. getEngineTimeout and getEngineCode branch on them, and the engineType
     * passed to updateUploadFlag and isFlagSet is itself the SpUtil key for that engine's
     * last-upload flag.
     */
    public static final String ASR_ENGINE_ONLINE = "ENGINE_ONLINE";
    public static final String ASR_ENGINE_OFFLINE = "ENGINE_OFFLINE";
    public static final String ASR_ENGINE_YM = "ENGINE_YM";
    public static final String ASR_ENGINE_IPC = "ENGINE_IPC";
    public static final String ASR_ENGINE_TC = "ENGINE_TC";

    /**
     * Source-only marker for engine type parameters; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {

    }

    /**
     * Opened lazily by getContactFile for debug dumps and set back to null by closeContactFile, so
     * the next dump starts a new file.
     */
    private AppendFileStore contactFileWriter;

    /**
     * @param engineType 热词所支持的引擎
     * @description: 解析用户联系人数据
     */
    public String getHotWords(Bundle bundle,@EngineType String engineType,boolean forceChange,UpdateHotwordListener listener) {
        // The debug timer started here is stopped by updateUploadFlag, and the counters are
        // cleared so the statistics reflect only this parse. For ASR_ENGINE_TC, forceChange and
        // listener are not used; every other type goes through the hash and flag check.
        logUploadEvent(true);
        resetCounters();
        if (engineType.equals(ASR_ENGINE_TC)) {
            return buildTcHotWords(bundle);
        } else {
            return parseHotWords(bundle,engineType,forceChange,listener);
        }
    }

    /**
     * Returns only the filtered names as a list, with no hash or flag check, so it never skips.
     * Nick and mark arrays in the JSON are ignored. On empty input or invalid JSON the listener
     * gets ERROR_HOT_WORD_PARAMS_INVAILD and an empty list is returned. Unlike getHotWords, the
     * debug timer starts only after the emptiness check.
     */
    public List<String> getHotWords2(Bundle bundle,@EngineType String engineType,UpdateHotwordListener listener) {
        resetCounters();
        if (isHotWordEmpty(bundle, listener)) {
            return Collections.emptyList();
        }
        LogUtil.d(TAG, "sdk start parse hot word, engineType name::" + engineType);
        logUploadEvent(true);
        List<String> newArray = null;
        try {
            String[] contents = bundle.getStringArray("key_hotword_content");
            String hotWordJson = bundle.getString("key_hotword_json");
            if (contents != null && contents.length > 0) {
                newArray = filterHotWords(getEngineTimeout(engineType), contents, "name");
            } else {
                // Reached only when the array is missing or empty, so isHotWordEmpty has ensured
                // the JSON text is non-empty. Malformed JSON or a missing "0" array throws
                // JSONException.
                JSONObject sdkUpdateHotWord = new JSONObject(hotWordJson);
                newArray = filterHotWords(getEngineTimeout(engineType), sdkUpdateHotWord.getJSONArray("0"), "name");
            }
            LogUtil.d(TAG, "sdk has filter and start upload");
        } catch (JSONException e) {
            LogUtil.e(TAG, "client hot word is illegal");
            if (listener != null){
                listener.onError(SpeechError.ERROR_HOT_WORD_PARAMS_INVAILD,null);
            }
            return Collections.emptyList();
        }
        return newArray;

    }

    /**
     * Runs at the start of each parse, so a category absent from this input reports 0 instead of a
     * previous call's value.
     */
    private static void resetCounters() {
      nameFilteredCount = 0;
      nickFilteredCount = 0;
      markFilteredCount = 0;
      nameMaxLength = 0;
      nickMaxLength = 0;
      markMaxLength = 0;
    }


    /**
     * @param forceSend 为true时不论热词是否变更都返回待上传内容
     * @return 返回解析好的热词json, 热词未变更且上次上传成功时返回空串
     * @description: 解析客户端上传的热词
     */
    private String parseHotWords(Bundle bundle,@EngineType String engineType, boolean forceSend,UpdateHotwordListener listener) {
        // Returns an empty string when there is nothing to upload, when the input is invalid, or
        // when the list is unchanged and the engine's last upload succeeded (the listener then
        // gets onSuccess). Otherwise it returns a JSON object string.
        try {
            if (isHotWordEmpty(bundle,listener)) {
                return "";
            }
            LogUtil.d(TAG, "sdk start parse hot word, engineType name::" + engineType);
            String[] contents = bundle.getStringArray("key_hotword_content");
            String hotWordJson = bundle.getString("key_hotword_json");

            List<String> contactName;
            List<String> contactNick = new ArrayList<>();
            List<String> contactBeizhu = new ArrayList<>();
            List<List<String>> contactWords;
            JSONObject sdkUpdateHotWord;
            if (contents != null && contents.length > 0) {
                // The array form carries names only, so the hash covers one list and the payload
                // has just the "0" key.
                contactWords = new ArrayList<>(1);
                contactName = filterHotWords(getEngineTimeout(engineType), contents, "name");
                contactWords.add(contactName);
                LogUtil.d(TAG, "client upload contact name count is ::" + contents.length + " , after filter count is :: " + contactName.size());
                // Because !forceSend is tested first, a forced send skips isHashChanged and leaves
                // the stored hash as it was.
                if (!forceSend && !isHashChanged(contactWords) && isFlagSet(engineType)) {
                    if (listener != null){
                        listener.onSuccess();
                    }
                    return "";
                }
                sdkUpdateHotWord = new JSONObject();
                sdkUpdateHotWord.put("0", new JSONArray(contactName));
                return sdkUpdateHotWord.toString();
            } else {
                // Names under "0" are required; "nicheng" and "beizhu" are optional and join
                // contactWords only when present, so the hash covers one to three lists.
                contactWords = new ArrayList<>(3);
                sdkUpdateHotWord = new JSONObject(hotWordJson);
                JSONArray contactNames = sdkUpdateHotWord.getJSONArray("0");
                dumpHotWords("客户端上传用户名字", contactNames);
                contactName = filterHotWords(getEngineTimeout(engineType), contactNames, "name");
                contactWords.add(contactName);
                dumpHotWords("SDK过滤之后的名字", contactName);
                LogUtil.d(TAG, "client upload contact name count is ::" + contactNames.length() + " , after filter count is :: " + contactName.size());

                if (!sdkUpdateHotWord.isNull("nicheng")) {
                    JSONArray nicks = sdkUpdateHotWord.getJSONArray("nicheng");
                    dumpHotWords("客户端上传用户昵称", nicks);
                    contactNick = filterHotWords(getEngineTimeout(engineType), nicks, "nick");
                    contactWords.add(contactNick);
                    dumpHotWords("SDK过滤后的昵称", contactNick);
                    LogUtil.d(TAG, "client upload contact nick count is ::" + nicks.length() + " , after filter count is :: " + contactNick.size());
                }

                if (!sdkUpdateHotWord.isNull("beizhu")) {
                    JSONArray beizhus = sdkUpdateHotWord.getJSONArray("beizhu");
                    dumpHotWords("客户端上传用户备注", beizhus);
                    contactBeizhu = filterHotWords(getEngineTimeout(engineType), beizhus, "mark");
                    contactWords.add(contactBeizhu);
                    dumpHotWords("SDK过滤的用户备注", contactBeizhu);
                    LogUtil.d(TAG, "client upload contact mark count is ::" + beizhus.length() + " , after filter count is :: " + contactBeizhu.size());
                }
            }
            LogUtil.d(TAG, "client upload data format is right");
            // Ends the debug dump written by the dumpHotWords calls above.
            closeContactFile();


            // isHashChanged is evaluated first here, so the new hash is saved even when forceSend
            // is true. Example: with the same words as last time, the engine flag true and
            // forceSend false, the listener gets onSuccess and the result is an empty string. If
            // the previous upload failed, the flag is false and the payload is rebuilt.
            if (!isHashChanged(contactWords) && isFlagSet(engineType) && !forceSend) {
                if (listener != null){
                    listener.onSuccess();
                }
                return "";
            } else {
                // The payload always has all three keys; a category missing from the input becomes
                // an empty array.
                sdkUpdateHotWord = new JSONObject();
                sdkUpdateHotWord.put("0", new JSONArray(contactName));
                sdkUpdateHotWord.put("nicheng", new JSONArray(contactNick));
                sdkUpdateHotWord.put("beizhu", new JSONArray(contactBeizhu));
                return sdkUpdateHotWord.toString();
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "client hot word is illegal::" + e.getMessage());
            // Closes the dump only if one was opened, so no contact.txt is created just to close
            // it.
            if (contactFileWriter != null) {
                closeContactFile();
            }
            if (listener != null){
                listener.onError(SpeechError.ERROR_HOT_WORD_PARAMS_INVAILD,null);
            }
        }

        return "";
    }

    private String buildTcHotWords(Bundle bundle) {
        // With a null listener, empty input on the TC path produces no error callback.
        if (isHotWordEmpty(bundle, null)) {
            return "";
        }
        String[] contents = bundle.getStringArray("key_hotword_content");
        if (contents == null) {
            LogUtil.w(TAG, "tc engine hot words need key_hotword_content");
            return "";
        }
        // First caps the count at MAX_HOTWORD_COUNT (3000), then caps the joined string's UTF-8
        // size at MAX_BYTE_SIZE. Unlike filterHotWords, no per-word length or empty check is
        // applied.
        if (contents.length > MAX_HOTWORD_COUNT) {
            contents = Arrays.copyOfRange(contents, 0, MAX_HOTWORD_COUNT);
        }
        String returnHotWords = TextJoiner.join(",", contents);
        byte[] hotWordByte = returnHotWords.getBytes(StandardCharsets.UTF_8);
        int sdkSize = hotWordByte.length;
        // Over the limit, the first 10000 bytes are decoded and everything from the last comma
        // onward is removed, so a word cut at the boundary is dropped whole. Example: if byte
        // 10000 falls inside "def" in "...,abc,def", the result ends with "abc".
        if (sdkSize > MAX_BYTE_SIZE) {
            String result = new String(Arrays.copyOfRange(hotWordByte, 0, MAX_BYTE_SIZE));
            int index = result.lastIndexOf(",");
            result = result.substring(0,index);
            LogUtil.w(TAG,"your hotword size : " + sdkSize +" max size : " + MAX_BYTE_SIZE +" byte");
            return  result;
        }
        return returnHotWords;
    }

    /**
     * @description: 解析热词完毕关闭文件流
     */
    private void closeContactFile() {
        // Dumps are written only in debug mode. Here getContactFile returns the writer the dumps
        // opened, and clearing the field makes the next parse start a fresh file.
        if (ModuleManager.getInstance().getSpeechContext().isDebugMode()) {
            getContactFile().finishWriting(false);
            contactFileWriter = null;
        }
    }

    /**
     * @description: 热词dump文件写入
     */
    private void writeToContactFile(String content) {
        getContactFile().writeString(content, "utf-8");
    }

    /**
     * @param resultCode 错误码
     * @description: 更新上传标志位 true代表成功 false代表失败
     */
    public static void updateUploadFlag(String engineType, int resultCode, String message, int sessionType) {
        // Only resultCode 0 counts as success, and it is stored under the engineType string that
        // isFlagSet reads on the next parse. This also stops the debug timer and reports the
        // statistics left by the latest parse, so call it after the matching getHotWords.
        boolean isSuccess = resultCode == 0;
        SpUtil.getInstance().save(engineType, isSuccess);
        logUploadEvent(false);
        reportSessionEvent(resultCode, message,getEngineCode(engineType),sessionType);
    }

    /**
     * @description: 该引擎上次热词上传是否成功
     */
    private boolean isFlagSet(String engineType) {
        // Defaults to false, so an engine with no recorded upload always gets its words sent.
        return SpUtil.getInstance().get(engineType, false);
    }


    /**
     * @description： 根据引擎类型获得热词个数上限
     */
    private int getEngineTimeout(String engineType) {
        // The result is the cap on kept words that filterHotWords takes as its timeout argument.
        // An unrecognized engine string falls back to the same 5000 used for offline and IPC.
        if (engineType.equals(ASR_ENGINE_ONLINE)) {
            return 10000;
        } else if (engineType.equals(ASR_ENGINE_YM)) {
            return 2000;
        } else if (engineType.equals(ASR_ENGINE_OFFLINE) || engineType.equals(ASR_ENGINE_IPC)) {
            return 5000;
        } else if (engineType.equals(ASR_ENGINE_TC)) {
            return 3000 ;
        } else {
            return 5000;
        }
    }

    private static int getEngineCode(String engineType) {
        // This code becomes HotwordInfo.engineName; ASR_ENGINE_TC and unknown types both map to 0.
        switch (engineType) {
            case ASR_ENGINE_ONLINE:
                return 1;
            case ASR_ENGINE_OFFLINE:
                return 2;
            case ASR_ENGINE_YM:
                return 4;
            case ASR_ENGINE_IPC:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * @param jsonArray 待上报的热词
     * @return 返回过滤后的热词
     * @description: 过滤空热词和超长热词
     */
    private List<String> filterHotWords(int timeout, JSONArray jsonArray, String key) {
        // A null array returns an empty list without calling recordStats, so that category keeps
        // the zeros from resetCounters. A JSONException on one entry is logged and that entry is
        // skipped. The capacity is min(length, timeout) because the loop stops once timeout words
        // are kept.
        if (jsonArray == null) {
            return new ArrayList<>();

        }
        ArrayList<String> fliterHotWordList = new ArrayList<>(Math.min(jsonArray.length(), timeout));
        int maxLength = 0;
        int filterHotWordSize = 0;
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                String hotword = jsonArray.getString(j);
                if (hotword != null) {
                    // maxLength covers every non-null entry examined, including ones dropped
                    // below, but not entries after the cap is reached.
                    maxLength = Math.max(hotword.length(), maxLength);
                    if (isInvalidWord(HotWordStrategy.MAX_HOTWORD_LENGTH, hotword)) {
                        // Only over-length words count as filtered; empty and literal "null"
                        // entries are skipped without counting. Example: ["Alice", "", a
                        // 16-character name] keeps ["Alice"] and records filtered 1 with maxLength
                        // 16.
                        if (hotword.length() > MAX_HOTWORD_LENGTH) {
                            filterHotWordSize++;
                        }
                        continue;
                    }
                    fliterHotWordList.add(hotword);
                    if (fliterHotWordList.size() == timeout) {
                        break;
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "client hot word is illegal::" + e.getMessage());
            }
        }
        recordStats(filterHotWordSize, maxLength, key);
        return fliterHotWordList;
    }

    /**
     * @param contents 待上报的热词
     * @return 返回过滤后的热词
     * @description: 过滤空热词和超长热词
     */
    private List<String> filterHotWords(int timeout, String[] contents, String key) {
        // Uses the same rules as the JSONArray overload; null elements are skipped without
        // touching maxLength or the filtered count.
        if (contents == null) {
            return new ArrayList<>();
        }

        ArrayList<String> filterHotWordList = new ArrayList<>(Math.min(contents.length, timeout));
        int maxLength = 0;
        int filterHotWordSize = 0;
        for (String content : contents) {
            if (content != null) {
                maxLength = Math.max(content.length(), maxLength);
                if (isInvalidWord(MAX_HOTWORD_LENGTH, content)) {
                    if (content.length() > MAX_HOTWORD_LENGTH) {
                        filterHotWordSize++;
                    }
                    continue;
                }
                filterHotWordList.add(content);
                if (filterHotWordList.size() == timeout) {
                    break;
                }
            }
        }
        recordStats(filterHotWordSize, maxLength, key);
        return filterHotWordList;
    }

    private void recordStats(int filterHotWordSize, int maxLength, String key) {
        // key selects the category; an unknown key records nothing.
        switch (key) {
            case "name":
                nameFilteredCount = filterHotWordSize;
                nameMaxLength = maxLength;
                break;
            case "nick":
                nickFilteredCount = filterHotWordSize;
                nickMaxLength = maxLength;
                break;
            case "mark":
                markFilteredCount = filterHotWordSize;
                markMaxLength = maxLength;
                break;
        }
    }

    /**
     * @param resultCode 错误码
     * @description: 上报热词上传事件
     */
    private static void reportSessionEvent(int resultCode, String message, int engineName, int sessionId) {
        // If the Session factory or the collector for sessionId is missing, the method only logs
        // and the report is dropped.
        ISessionCollectFactory asrFactory = (ISessionCollectFactory) ModuleManager.getInstance()
                .getFactory("Session");
        if (asrFactory == null) {
            LogUtil.e(TAG, "session module not found ");
            return;
        }
        ISessionCollect iSessionCollect = asrFactory.getAsrSessionCollect(sessionId);
        if (iSessionCollect == null) {
            LogUtil.e(TAG, "asr session module not found ");
            return;
        }
        HotwordInfo hotwordInfo = new HotwordInfo();
        hotwordInfo.mError = resultCode;
        hotwordInfo.mMessage = message;
        hotwordInfo.engineName = String.valueOf(engineName);
        // A positive resultCode sends empty statistics; 0 or below sends the stored ones. Example:
        // name filtered 2, nick 0 and mark 1 give mOutstripLimitedNum "2,0,1".
        if (resultCode > 0) {
            hotwordInfo.mStrMaxLength = "";
            hotwordInfo.mOutstripLimitedNum = "";
        } else {
            hotwordInfo.mOutstripLimitedNum =
                    nameFilteredCount + "," + nickFilteredCount + "," + markFilteredCount;
            hotwordInfo.mStrMaxLength = nameMaxLength + "," + nickMaxLength + "," + markMaxLength;
        }
        iSessionCollect.event(18, 0, 0, hotwordInfo);
    }

    /**
     * @param jsonArray 待dump的热词
     * @description: dump热词到文件
     */
    private void dumpHotWords(String contentKey, List<String> jsonArray) {
        // Runs in debug mode only. It writes the label line, then each word followed by a comma,
        // and starts a new line before indices 0, 10, 20 and so on, giving ten words per line. A
        // write error is logged and ends the dump.
        if (ModuleManager.getInstance().getSpeechContext().isDebugMode()) {
            try {
                writeToContactFile(contentKey + "::" + "\n");
                String content;
                for (int i = 0; i < jsonArray.size(); i++) {
                    content = jsonArray.get(i);
                    if (i % 10 == 0) {
                        content = "\n" + content;
                    }
                    writeToContactFile(content);
                    writeToContactFile(",");
                }
                writeToContactFile("\n\n");
            } catch (Exception e) {
                LogUtil.e(TAG, "jsonArray 解析异常::" + e.getMessage());
            }
        }
    }

    /**
     * @param jsonArray 待dump的热词
     * @description: dump热词到文件
     */
    private void dumpHotWords(String contentKey, JSONArray jsonArray) {
        // Same layout as the list overload, reading entries through getString; a JSONException on
        // any entry ends the dump for the whole array.
        if (ModuleManager.getInstance().getSpeechContext().isDebugMode()) {
            try {
                writeToContactFile(contentKey + "::" + "\n");
                String content;
                for (int i = 0; i < jsonArray.length(); i++) {
                    content = jsonArray.getString(i);
                    if (i % 10 == 0) {
                        content = "\n" + content;
                    }
                    writeToContactFile(content);
                    writeToContactFile(",");
                }
                writeToContactFile("\n\n");
            } catch (Exception e) {
                LogUtil.e(TAG, "jsonArray 解析异常::" + e.getMessage());
            }
        }
    }


    /**
     * @param logStart true moduleEventStart false moduleEventStop
     * @description: 热词上传事件开始和结束事件
     */
    private static void logUploadEvent(boolean logStart) {
        // Starts or stops the same named timer, and only in debug mode. getHotWords and
        // getHotWords2 start it; updateUploadFlag stops it.
        if (ModuleManager.getInstance().getSpeechContext().isDebugMode()) {
            if (logStart) {
                PerformanceLog.startTimerDefault("sdk upload hot word");
            } else {
                PerformanceLog.stopTimerQuiet("sdk upload hot word");
            }
        }
    }

    /**
     * 判断热词是错误热词
     *
     * @param maxLength 最大字符串长度
     * @param word      检测热词
     * @return 错误返回true，否则返回false
     */
    private static boolean isInvalidWord(int maxLength, String word) {
        // A word is invalid when it is null, empty, the literal text "null", or longer than
        // maxLength. With maxLength 15, a 15-character word passes and a 16-character word fails.
        if ("null".equals(word) || null == word || TextUtils.isEmpty(word)
                || word.length() > maxLength) {
            return true;
        }
        return false;
    }

    /**
     * 判断热词是否为空
     *
     * @return true代表为空, false为不为空
     */
    private static boolean isHotWordEmpty(Bundle bundle, UpdateHotwordListener listener) {
        // Input counts as empty only when both sources are missing or empty. An empty array with
        // non-empty JSON is parsed from the JSON. An empty result also sends the listener
        // ERROR_HOT_WORD_PARAMS_INVAILD.
        String[] contents = bundle.getStringArray("key_hotword_content");
        String hotWordJson = bundle.getString("key_hotword_json");
        if ((contents == null || contents.length == 0) && (hotWordJson == null || TextUtils.isEmpty(hotWordJson))) {
            if (listener != null){
                listener.onError(SpeechError.ERROR_HOT_WORD_PARAMS_INVAILD,null);
            }
            LogUtil.e(TAG, "client hot word is null");
            return true;
        }
        return false;
    }

    /**
     * 比较hash值，如果热词内容变更，就更新存入sp的内容
     */
    private boolean isHashChanged(List<List<String>> allHotWord) {
        // Each list is copied before sorting so the caller's order is kept. The stable
        // Collections.sort orders by length only, so equal-length words keep their input order,
        // and reordering them changes the digest. The digest is String.hashCode of the joined list
        // texts. A new digest is saved under "HOT_WORD_HASH" as a side effect, so a second call
        // with the same words reports no change.
        StringBuilder cacheBuilder = new StringBuilder();
        for (List<String> hotWord : allHotWord) {
            List<String> sortHotWord = new ArrayList<>(hotWord.size());
            sortHotWord.addAll(hotWord);
            sortHotWords(sortHotWord);
            cacheBuilder.append(sortHotWord);
        }
        String currentHash = String.valueOf(cacheBuilder.toString().hashCode());
        String cacheHash = SpUtil.getInstance().get("HOT_WORD_HASH", "");
        if (!Objects.equals(cacheHash, currentHash)) {
            SpUtil.getInstance().save("HOT_WORD_HASH", currentHash);
        }
        boolean hasChanged = !Objects.equals(cacheHash, currentHash);
        LogUtil.d(TAG, hasChanged ? ("hash not same ::" + cacheHash + " ,new hash is::" + currentHash) : ("already upload ::" + currentHash));
        return hasChanged;
    }

    private static void sortHotWords(List<String> hotWords) {
        Collections.sort(hotWords, (o1, o2) -> compareByLength(o1, o2));
    }

    /**
     * Negative, zero or positive as str1 is shorter than, as long as, or longer than str2.
     */
    public static int compareByLength(String str1, String str2) {
        return str1.length() - str2.length();
    }

    private AppendFileStore getContactFile() {
        // Opened on first use, and an existing contact.txt is deleted first so each dump session
        // starts empty.
        if (contactFileWriter == null) {
            String contactPath = ModuleManager.getInstance().getSpeechContext().getContext().getExternalCacheDir()
                    + File.separator + "contact.txt";
            LogUtil.d(TAG, "contact file path ::" + contactPath);
            File file = new File(contactPath);
            if (file.exists()) {
                LogUtil.d(TAG, "delete contact file success::" + file.delete());
            }
            contactFileWriter = new AppendFileStore(contactPath, true);
        }
        return contactFileWriter;
    }
}
