package com.vivo.speechsdk.module.api.lasr.bean;

/**
 * One stored slice of a long-audio (LASR) upload: the audio it belongs to, its index and the
 * upload session's id, sent with the slice's request.
 */
public class LasrSqlEntity {

    private final String audioId;
    private final int sliceIndex;
    private final String uuid;

    public LasrSqlEntity(String audioId, int sliceIndex, String uuid) {
        this.audioId = audioId;
        this.sliceIndex = sliceIndex;
        this.uuid = uuid;
    }

    public String getAudioId() {
        return audioId;
    }

    /**
     * Counted from 0; the request sends it counted from 1.
     */
    public int getSliceIndex() {
        return sliceIndex;
    }

    public String getUuid() {
        return uuid;
    }
}
