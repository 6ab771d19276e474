package com.iflytek.msc;

/**
 * One voice: id, voice code, type (0 purextts, 1 local, other cloud), the param text
 * "appId,channelId,code", and its speed and volume.
 */
public class Speaker {
    public String id;
    public String code;
    public String param;
    public int type;
    public float speed;
    public float volume;
}
