package com.vivo.speechsdk.common.utils;

/**
 * Conversion between 16-bit PCM bytes (little-endian) and samples.
 */
public class ByteUtils {

    public static short[] byteToShort(byte[] data) {
        short[] out = new short[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return out;
    }

    public static byte[] shortToByte(short[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = (byte) data[i];
            out[2 * i + 1] = (byte) (data[i] >> 8);
        }
        return out;
    }
}
