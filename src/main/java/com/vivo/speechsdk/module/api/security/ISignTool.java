package com.vivo.speechsdk.module.api.security;

/**
 * Request signing of the Security module (SignToolImpl over the native Sign library).
 */
public interface ISignTool {

    /**
     * HMAC-style signature of the text to sign, keyed by the app key.
     */
    byte[] generateSignature(String key, String data);

    String hash(String data);

    /**
     * Random letters and digits of the given length.
     */
    String nonce(int length);

    /**
     * Signature over "name=value" pairs with the app key, mode 0.
     */
    String sign(String[] data, String appKey);

    String sign(String[] data, String appKey, int type);
}
