package com.vivo.speechsdk.common.utils.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simple Encryption / Decryption Class
 */
public class AesUtil {

    /**
     * encrypto and decrypto algorithm
     */
    public static final String KEY_ALGORITHM = "AES";

    /**
     * init secretkey
     *
     * @param secretkeyLen secretkeyLen
     * @return SecretKey
     */
    public static SecretKey initkey(int secretkeyLen) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(KEY_ALGORITHM);
            kgen.init(secretkeyLen);
            return kgen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * tokey
     *
     * @param key key
     * @return Key
     */
    public static Key toKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);

    }

    /**
     * encrypt
     *
     * @param data           data
     * @param key            key
     * @param cipherMode     cipherMode
     * @param algorithmParam algorithmParam
     * @return encypt bytes
     */
    public static byte[] encrypt(byte[] data, Key key, String cipherMode, AlgorithmParameterSpec algorithmParam) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, key, algorithmParam);
        return cipher.doFinal(data);
    }

    /**
     * decrypt
     *
     * @param data       data
     * @param key        key
     * @param cipherMode ciphermode
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, Key key, String cipherMode)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * do decrypt
     *
     * @param data            data
     * @param encryptKeyBytes encryptKeyBytes
     * @param cipherMode      ciphermode
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, byte[] encryptKeyBytes, String cipherMode)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key key = toKey(encryptKeyBytes);
        return decrypt(data, key, cipherMode);
    }

    /**
     * decrypt
     *
     * @param data            data
     * @param encryptKeyBytes encryptKeyBytes
     * @param cipherMod       ciphermode
     * @param algorithmPara   algParam
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, byte[] encryptKeyBytes, String cipherMod,
                                 AlgorithmParameterSpec algorithmPara) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key key = toKey(encryptKeyBytes);
        Cipher cipher = Cipher.getInstance(cipherMod);
        cipher.init(Cipher.DECRYPT_MODE, key, algorithmPara);
        return cipher.doFinal(data);
    }

    /**
     * encrypt
     *
     * @param data           data
     * @param encryptKeyByte encryptKeyByte
     * @param cipherMode     cipherMode
     * @param v              iv
     * @return byte
     */
    public static byte[] encrypt(byte[] data, byte[] encryptKeyByte, String cipherMode,
                                 byte[] v) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key key = toKey(encryptKeyByte);
        return encrypt(data, key, cipherMode, v);
    }

    /**
     * encrypt
     *
     * @param data           data
     * @param encyptKey      ecry key
     * @param cipherMode     cipher
     * @param algorithmSpac  iv for GCM
     * @return byte
     */
    public static byte[] encrypt(byte[] data, Key encyptKey, String cipherMode, byte[] algorithmSpac)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, algorithmSpac);
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, encyptKey, gcmParameterSpec);
        return cipher.doFinal(data);
    }
}
