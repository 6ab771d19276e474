package com.vivo.speechsdk.common.utils.security;

import java.security.Key;

/**
 * Output of RandomAesKeyCryptoUtil.encrypt: the data under a random AES key, that key encrypted
 * with the RSA public key, and the iv (sent as "flag"). All null when encryption failed.
 */
public class RandomAesKeyCryptoResult {

    private final Key aesKey;
    private final byte[] encryptedData;
    private final byte[] encryptedKey;
    private final byte[] flag;

    public RandomAesKeyCryptoResult(Key aesKey, byte[] encryptedData, byte[] encryptedKey, byte[] flag) {
        this.aesKey = aesKey;
        this.encryptedData = encryptedData;
        this.encryptedKey = encryptedKey;
        this.flag = flag;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public byte[] getFlag() {
        return flag;
    }
}
