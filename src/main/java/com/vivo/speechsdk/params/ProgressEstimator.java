/*
 * Estimates how many audio frames a text-to-speech request will produce, so that a total frame
 * length and a progress value can be written into each AudioInfo. The estimate rests on wordSize,
 * the number of frames per text character. It is loaded from a "textLength|frameTotal" calibration
 * kept per sample rate, speaker and speed, both in a static map shared by all instances and in
 * SpUtil storage. updateProgress runs once per audio chunk. Once the real total is known,
 * saveCalibration folds it into that stored average; before any calibration exists, the total is
 * extrapolated from the engine's position in the text.
 */
package com.vivo.speechsdk.params;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ProgressEstimator {
    private static final String TAG = "TotalByteCalculator";
    private static final String PUNCTUATION_REGEX =
            "[\u3002\uFF1B;!\uFF01?\uFF1F\u2026\u201c\u201d\uFF08\uFF09]";
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile(PUNCTUATION_REGEX);
    private static final int MIN_ELAPSED_MS = 1000;
    private static final int MAX_CACHE_LENGTH = 10000;
    private static final Map<String, String> CACHE = new HashMap<>();

    private String text;
    private long startTime;
    private int wordSize;
    private int cachedTextLength;
    private int cachedFrameTotal;
    private boolean finished = false;
    private int frameCount = 0;
    private int lastEndPos = 0;
    private String cacheKey;
    private String cacheValue;
    private boolean firstUpdate = true;

    public ProgressEstimator(Bundle params, String text) {
        // Removing punctuation and line breaks and collapsing whitespace makes text.length() count
        // mostly spoken characters. "." replaces an empty result so that divisions by
        // text.length() never divide by zero.
        this.text = text.replaceAll(PUNCTUATION_REGEX, "").replaceAll("\r", "").replaceAll("\n", "").replaceAll("\\s+", " ");
        if (TextUtils.isEmpty(this.text)) {
            this.text = ".";
        }
        this.cacheKey = buildCacheKey(params.getInt("key_sample_rate"), params.getString("key_speaker"), params.getInt("key_speed"));
        if (CACHE.containsKey(this.cacheKey)) {
            cacheValue = CACHE.get(cacheKey);
        } else {
            cacheValue = SpUtil.getInstance().get(cacheKey, "");
            if (!TextUtils.isEmpty(cacheValue)) {
                CACHE.put(cacheKey, cacheValue);
            }
        }
        loadCalibration(cacheValue);
    }

    /**
     * 更新进度并返回当前单字帧数（int）。
     *
     * @param audioInfo 音频信息
     * @return 当前单字帧数
     */
    public int updateProgress(AudioInfo audioInfo) {
        if (frameCount == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        frameCount += audioInfo.mFrameLength;

        // A non-zero total from the engine is saved as calibration only on the first such chunk;
        // later chunks just return wordSize.
        if (audioInfo.mTotalFrameLength != 0) {
            if (firstUpdate) {
                firstUpdate = false;
                saveCalibration(audioInfo.mTotalFrameLength);
                finished = true;
            }
            return wordSize;
        }

        if (audioInfo.mStatus == AudioInfo.STATUS_LAST || audioInfo.mStatus == AudioInfo.STATUS_FINISH) {
            finished = true;
            saveCalibration(frameCount);
            audioInfo.mTotalFrameLength = frameCount;
            return wordSize;
        }

        if (wordSize > 0) {
            if (firstUpdate) {
                firstUpdate = false;
                audioInfo.mTotalFrameLength = text.length() * wordSize;
                finished = false;
            }
            return wordSize;
        }

        // Another instance with the same key may have stored a calibration since this one was
        // constructed, so the shared map is checked again.
        if (CACHE.containsKey(cacheKey)) {
            String value = CACHE.get(cacheKey);
            loadCalibration(value);
        }
        if (wordSize > 0) {
            return wordSize;
        }

        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Extrapolation needs a changed end position and at least MIN_ELAPSED_MS since the first
        // chunk. Because lastEndPos starts at 0, an end position of 0 never reaches the division
        // below.
        if (lastEndPos == audioInfo.mEndPos || elapsed < MIN_ELAPSED_MS) {
            return wordSize;
        }
        lastEndPos = audioInfo.mEndPos;
        // Example: end position 20 of 100 with 5000 frames so far gives a ratio of 0.2, a total of
        // 25000 frames and progress 20. For a 100-character text, wordSize becomes 250, so later
        // chunks take the wordSize branch above.
        double ratio = (lastEndPos * 1.0) / audioInfo.mTotalTextLength;
        int estimated = (int) (frameCount / ratio);
        audioInfo.mTotalFrameLength = estimated;
        int progress = frameCount >= audioInfo.mTotalFrameLength ? 100 :
                frameCount * 100 / audioInfo.mTotalFrameLength;
        // The estimate is capped at 99 so that it never reports completion.
        if (progress == 100) {
            progress = 99;
            audioInfo.mTotalFrameLength = estimated;
        }
        audioInfo.mProgress = progress;
        wordSize = audioInfo.mTotalFrameLength / text.length();
        firstUpdate = false;
        finished = false;
        return wordSize;
    }

    private void saveCalibration(int totalFrames) {
        // Reload the latest calibration for this voice before merging in the new sample
        if (CACHE.containsKey(cacheKey)) {
            String value = CACHE.get(cacheKey);
            cacheValue = value;
            loadCalibration(value);
        }

        // Samples that would push the stored character count past MAX_CACHE_LENGTH are dropped,
        // which freezes the calibration at that size.
        int newLength = cachedTextLength + text.length();
        if (newLength > MAX_CACHE_LENGTH) {
            return;
        }
        // A sample whose integer frames per character equals the current wordSize is not saved.
        // Example: stored 1000|250000 (wordSize 250) plus 200 characters over 60000 frames (300
        // each) gives 1200|310000 and wordSize 258.
        if (totalFrames / text.length() == wordSize) {
            return;
        }
        cachedTextLength = newLength;
        cachedFrameTotal += totalFrames;
        wordSize = cachedFrameTotal / cachedTextLength;
        cacheValue = cachedTextLength + "|" + cachedFrameTotal;

        LogUtil.i(TAG, "save to sdcard key = " + cacheKey + " value = " + cacheValue + " word size = " + wordSize);

        CACHE.put(cacheKey, cacheValue);
        SpUtil.getInstance().save(cacheKey, cacheValue);
    }

    private void loadCalibration(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] parts = value.split("\\|");
        // A value that does not split into exactly two parts leaves the fields unchanged.
        if (parts.length == 2) {
            cachedTextLength = Integer.parseInt(parts[0]);
            cachedFrameTotal = Integer.parseInt(parts[1]);
            wordSize = cachedFrameTotal / cachedTextLength;
        }
    }

    private String buildCacheKey(int sampleRate, String speaker, int speed) {
        return StringUtils.concat(sampleRate, speaker, speed);
    }

    public boolean isFinished() {
        return finished;
    }
}
