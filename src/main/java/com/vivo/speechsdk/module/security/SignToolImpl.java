/*
 * Implements the sign tool by passing signature, hash and sign calls to the native Sign class, and
 * builds nonces in Java from a secure random source.
 */
package com.vivo.speechsdk.module.security;

import com.vivo.speechsdk.module.api.security.ISignTool;

import java.security.SecureRandom;
import java.util.Random;

public class SignToolImpl implements ISignTool {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;


    @Override
    public byte[] generateSignature(String data, String appKey) {
        return Sign.generateSignature(data, appKey);
    }

    @Override
    public String hash(String data) {
        // Without the native library, the hash is the decimal text of String.hashCode, so null
        // data throws NullPointerException on that path.
        if (Sign.isLibraryLoaded()) {
            return Sign.hash(data);
        } else {
            return String.valueOf(data.hashCode());
        }
    }

    @Override
    public String nonce(int length) {
        return randomAlphanumeric(length);
    }

    @Override
    public String sign(String[] data, String appKey) {
        // The two-argument form uses mode 0.
        return sign(data, appKey, MODE_DEFAULT);
    }

    @Override
    public String sign(String[] data, String appKey, int type) {
        return Sign.sign(data, appKey, type);
    }

    /**
     * Each character is drawn from 62 digits and letters, using a new SecureRandom per call; a
     * length of 0 gives an empty string, and a negative length makes the StringBuilder constructor
     * throw NegativeArraySizeException.
     */
    private String randomAlphanumeric(int length) {
        final String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
