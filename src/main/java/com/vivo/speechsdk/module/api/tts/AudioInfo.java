/*
 * Carries one chunk of synthesized audio together with its status, text positions and progress,
 * and can cross process boundaries as a Parcelable. Instances are taken with obtion and handed
 * back with recycle, which reuses them through a shared, lock-guarded pool instead of allocating a
 * new object for each chunk.
 */
package com.vivo.speechsdk.module.api.tts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class AudioInfo implements Parcelable {
    /**
     * Chunk status codes for mStatus; AudioHelper treats both STATUS_LAST and STATUS_FINISH as the
     * end of the stream.
     */
    public static final int STATUS_FIRST = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_LAST = 2;
    public static final int STATUS_FINISH = 3;
    public int mStatus;
    public int mSlice;
    public int mTotalTextLength;
    public int mBeginPos;
    public int mEndPos;
    public byte[] mFrame;
    public int mProgress;
    public int mFrameLength;
    public int mIsPreSynthesized;
    public int mEncodeType;
    public int mTotalFrameLength;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the frame bytes placed
     * between mEncodeType and mTotalFrameLength; changing one order without the other corrupts
     * every field after the change.
     */
    public AudioInfo(Parcel in) {
        mStatus = in.readInt();
        mSlice = in.readInt();
        mTotalTextLength = in.readInt();
        mBeginPos = in.readInt();
        mEndPos = in.readInt();
        mProgress = in.readInt();
        mFrameLength = in.readInt();
        mIsPreSynthesized = in.readInt();
        mEncodeType = in.readInt();
        mFrame = in.createByteArray();
        mTotalFrameLength = in.readInt();
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };


    /**
     * Count of pooled instances, kept in step with the list under poolLock.
     */
    private static int poolSize = 0;
    private static final Object poolLock = new Object();
    private static final LinkedList<AudioInfo> pool = new LinkedList<>();

    /**
     * Takes a pooled instance if one is available, otherwise allocates a new one; a pooled
     * instance carries whatever values recycle left in it.
     */
    public static AudioInfo obtion() {
        synchronized (poolLock) {
            if (poolSize > 0) {
                poolSize--;
                return pool.poll();
            } else {
                return new AudioInfo();
            }
        }
    }

    /**
     * Resets most fields, setting mEncodeType back to 1, and adds the instance to the pool; null
     * is ignored. mProgress and mFrameLength keep their old values, so callers set them after
     * obtion.
     */
    public static void recycle(AudioInfo info) {
        synchronized (poolLock) {
            if (info != null) {
                info.mStatus = STATUS_FIRST;
                info.mSlice = 0;
                info.mTotalTextLength = 0;
                info.mBeginPos = 0;
                info.mEndPos = 0;
                info.mFrame = null;
                info.mEncodeType = 1;
                info.mIsPreSynthesized = 0;
                info.mTotalFrameLength = 0;
                if (pool.offer(info)) {
                    poolSize++;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
        dest.writeInt(mSlice);
        dest.writeInt(mTotalTextLength);
        dest.writeInt(mBeginPos);
        dest.writeInt(mEndPos);
        dest.writeInt(mProgress);
        dest.writeInt(mFrameLength);
        dest.writeInt(mIsPreSynthesized);
        dest.writeInt(mEncodeType);
        dest.writeByteArray(mFrame);
        dest.writeInt(mTotalFrameLength);
    }

    /**
     * Uses the same field order as the Parcel constructor but fills an existing instance in place.
     */
    public void readFromParcel(Parcel in) {
        mStatus = in.readInt();
        mSlice = in.readInt();
        mTotalTextLength = in.readInt();
        mBeginPos = in.readInt();
        mEndPos = in.readInt();
        mProgress = in.readInt();
        mFrameLength = in.readInt();
        mIsPreSynthesized = in.readInt();
        mEncodeType = in.readInt();
        mFrame = in.createByteArray();
        mTotalFrameLength = in.readInt();
    }

    public AudioInfo() {
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "mStatus=" + mStatus +
                ", mSlice=" + mSlice +
                ", mTotal=" + mTotalTextLength +
                ", mBeginPos=" + mBeginPos +
                ", mEndPos=" + mEndPos +
                ", mProgress=" + mProgress +
                ", mFrameLength=" + mFrameLength +
                ", mEncodeType=" + mEncodeType +
                ", mIsPreSynthesized=" + mIsPreSynthesized +
                ", mTotalFrameLength=" + mTotalFrameLength +
                '}';
    }

    /**
     * Returns this instance to the shared pool, so the caller must not use it afterwards.
     */
    public void recycle() {
        recycle(this);
    }
}
