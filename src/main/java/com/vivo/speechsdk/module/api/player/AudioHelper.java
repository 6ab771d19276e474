/*
 * Maps positions in a growing audio buffer to the span of synthesized text that produced them, and
 * to a playback percentage. setAudioInfo is fed each synthesized chunk in order and appends a
 * frame whose buffer range continues where the previous one ended. getAudioInfo then
 * binary-searches those frames by buffer index. State is static and shared by all callers, with
 * the frames list serving as the lock for lookups and appends. clear must run before a new
 * synthesis so that frames restart at buffer index zero.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.util.ArrayList;

public class AudioHelper {
    private final static ArrayList<AudioFrame> frames = new ArrayList<>();
    private static volatile boolean isFinished = false;
    private static AudioFrame lastFrame;
    private volatile static int accumulatedLength = 0;
    private static volatile int totalFrameCount = 0;
    private static volatile int maxPercent = 0;
    /**
     * Binary search that relies on frames being appended in ascending, contiguous buffer order;
     * ranges are inclusive at both ends, and callers hold the frames lock.
     */
    private static AudioFrame findFrame(final int index) {
        int low = 0;
        int high = frames.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            AudioFrame frame = frames.get(mid);
            if (frame.mEndBufferIndex < index) {
                low = mid + 1;
            } else if (frame.mStartBufferIndex > index) {
                high = mid - 1;
            } else {
                return frame;
            }
        }
        return null;
    }

    public static void clear() {
        synchronized (frames) {
            frames.clear();
            isFinished = false;
            accumulatedLength = 0;
            lastFrame = null;
            totalFrameCount = 0;
            maxPercent = 0;
        }
    }

    public static AudioFrame getAudioInfo(final int index) {
        synchronized (frames) {
            final AudioFrame frame = findFrame(index);
            if (frame != null) {
                // Until the last chunk arrives, the denominator is the larger of the estimated
                // total and the bytes seen so far; e.g. index 160 against an estimated 640 gives
                // 25.
                int total = isFinished ? accumulatedLength : Math.max(totalFrameCount, accumulatedLength);
                int percent = (int) (index * 100D / total);
                // Keeps the reported percentage from going backwards when a later estimate of the
                // total grows.
                percent = Math.max(percent, maxPercent);
                maxPercent = percent;
                frame.mPercent = maxPercent;
                return frame;
            }
            return null;
        }
    }

    public static void setAudioInfo(final AudioInfo audioInfo) {
        isFinished = (audioInfo.mStatus == AudioInfo.STATUS_LAST || audioInfo.mStatus == AudioInfo.STATUS_FINISH);
        if (audioInfo.mTotalFrameLength != 0) {
            accumulatedLength = audioInfo.mTotalFrameLength;
            totalFrameCount = audioInfo.mTotalFrameLength;
        } else {
            accumulatedLength += audioInfo.mFrameLength;
        }

        synchronized (frames) {
            AudioFrame frame = new AudioFrame();
            if (lastFrame == null) {
                frame.mStartBufferIndex = 0;
                frame.mEndBufferIndex = audioInfo.mFrameLength;
                frame.mStartTextIndex = 0;
                frame.mEndTextIndex = audioInfo.mEndPos;
                frame.mPercent = audioInfo.mProgress;
            } else {
                frame.mStartBufferIndex = lastFrame.mEndBufferIndex;
                frame.mEndBufferIndex = audioInfo.mFrameLength + lastFrame.mEndBufferIndex;
                frame.mPercent = audioInfo.mProgress;
                // A chunk ending at the same text position as the previous one belongs to the same
                // text span, so the span is copied rather than advanced.
                if (lastFrame.mEndTextIndex == audioInfo.mEndPos) {
                    frame.mStartTextIndex = lastFrame.mStartTextIndex;
                    frame.mEndTextIndex = lastFrame.mEndTextIndex;
                } else {
                    frame.mStartTextIndex = lastFrame.mEndTextIndex;
                    frame.mEndTextIndex = audioInfo.mEndPos;
                    // With no total from the engine, e.g. 3200 bytes covering text up to position
                    // 10 of 40, the estimate is 3200 / 0.25 = 12800.
                    if (audioInfo.mTotalFrameLength == 0) {
                        // Estimate the total audio length from the share of text synthesized so far
                        totalFrameCount = (int) (accumulatedLength / (audioInfo.mEndPos * 1D / audioInfo.mTotalTextLength));
                    }
                }
            }

            lastFrame = frame;

            frames.add(frame);
        }
    }
}
