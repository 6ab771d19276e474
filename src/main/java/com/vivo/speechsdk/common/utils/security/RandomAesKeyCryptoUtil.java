/*
 * Encrypts and decrypts payloads with AES/GCM using a 128-bit tag, in two schemes. In the hybrid
 * scheme, encrypt(byte[], PublicKey) makes a fresh 128-bit AES key and a random IV, encrypts the
 * data through AesUtil, wraps the raw key bytes with RsaUtils under RSA/NONE/NoPadding, and
 * returns all parts in a RandomAesKeyCryptoResult; decrypt(byte[], byte[], byte[], PrivateKey)
 * unwraps the key with the private key and reverses the AES step. In the shared-key scheme,
 * encrypt(byte[], byte[]) puts a 12-byte random IV in front of the ciphertext and decrypt(byte[],
 * Key) splits it back off. Each of the four methods catches every exception, logs a warning and
 * reports failure through nulls instead of throwing.
 */
package com.vivo.speechsdk.common.utils.security;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.GCMParameterSpec;

/**
 * 随机aeskey加密工具类
 * 操作原理：随机产生一个AES密钥，通过该AES密钥对需要加密的数据进行AES加密；再利用RSA公钥对该随机AES密钥进行加密。
 *
 */
public class RandomAesKeyCryptoUtil {

    /**
     * 日志TAG
     */
    private static final String TAG = "RandomAesKeyCryptoUtil";

    /**
     * RSA加密算法
     */
    private static final String RSA_ENCRYPTION_ALGORITHM = "RSA/NONE/NoPadding";

    /**
     * AES加密算法
     */
    private static final String AES_ENCRYPTION_ALGORITHM = "AES/GCM/NoPadding";

    /**
     * encrypt
     *
     * @param data      原始数据
     * @param publicKey RSA公钥
     * @return result
     */
    public static RandomAesKeyCryptoResult encrypt(byte[] data, PublicKey publicKey) {
        // The IV here is 128 bytes long, not the 12 used by the shared-key scheme, and the
        // receiver needs this exact array, which is why it is returned inside the result.
        try {
            //随机产生一个AES密钥
            Key aesKey = AesUtil.initkey(128);
            //产生iv
            byte[] iv = new byte[128];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);
            //对传入的数据进行AES加密
            byte[] aesEncryptedData = AesUtil.encrypt(data, aesKey, AES_ENCRYPTION_ALGORITHM, iv);

            //利用RSA公钥对AES密钥进行加密
            byte[] encryptDataBytes = RsaUtils.encryptByPublicKey(aesKey.getEncoded(), publicKey, RSA_ENCRYPTION_ALGORITHM);

            return new RandomAesKeyCryptoResult(aesKey, aesEncryptedData, encryptDataBytes, iv);
        } catch (Exception e) {
            LogUtil.w(TAG, "encrypt failed !!! ", e);
            // On any failure the result is built with all four fields null, so callers must check
            // the fields rather than expect an exception.
            return new RandomAesKeyCryptoResult(null, null, null, null);
        }
    }

    /**
     * encrypt2
     *
     * @param data   原始数据
     * @param aesKey 已规定的AES秘钥
     * @return byte 加密结果，前12字节为iv
     */
    public static byte[] encrypt(byte[] data, byte[] aesKey) {
        // The caller supplies the raw AES key bytes, which AesUtil turns into a key; a new IV is
        // drawn for every call.
        try {
            //产生iv
            byte[] iv = new byte[12];
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.nextBytes(iv);
            //对传入的数据进行AES加密，iv放在结果前面
            byte[] encrypted = AesUtil.encrypt(data, aesKey, AES_ENCRYPTION_ALGORITHM, iv);
            // Copying the IV to the combined length leaves zeroed room after it, which the next
            // line fills: a 12-byte IV and 5 bytes of data give a 21-byte GCM output (data plus
            // 16-byte tag) and a 33-byte result.
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception e) {
            LogUtil.w(TAG, "encrypt2 failed !!! ", e);
            return null;
        }
    }

    /**
     * decrypt
     *
     * @param encryptedData           已加密的数据
     * @param encryptedAesKeyBytes    随机产生的AES秘钥（已通过RSA进行加密）
     * @param iv         加密时产生的iv（即flag）
     * @param privateKey RSA私钥
     * @return byte[] 解密结果
     */
    public static byte[] decrypt(byte[] encryptedData, byte[] encryptedAesKeyBytes, byte[] iv, PrivateKey privateKey) {
        try {
            //利用RSA私钥对AES秘钥进行解密
            byte[] aesKeyBytes = RsaUtils.decryptByPrivateKey(encryptedAesKeyBytes, privateKey, RSA_ENCRYPTION_ALGORITHM);
            //如果AES秘钥的长度不足16，进行AES解密会报错
            if (aesKeyBytes.length < 16) {
                // The unwrapped key is left-padded with zero bytes to 16 bytes, keeping its own
                // bytes at the end: a 14-byte result becomes two zero bytes followed by those 14
                // bytes. A result of 16 bytes or more passes through unchanged.
                byte[] newAesKeyBytes = new byte[16];
                int numberOfZeroBytes = 16 - aesKeyBytes.length;
                for (int i = 0; i < numberOfZeroBytes; i++) {
                    newAesKeyBytes[i] = 0;
                }
                for (int i = numberOfZeroBytes; i < 16; i++) {
                    newAesKeyBytes[i] = aesKeyBytes[i - numberOfZeroBytes];
                }
                aesKeyBytes = newAesKeyBytes;
            }
            //利用AES秘钥对已加密的数据进行解密
            return AesUtil.decrypt(encryptedData, aesKeyBytes, AES_ENCRYPTION_ALGORITHM, new GCMParameterSpec(128, iv));
        } catch (Exception e) {
            // A failed RSA unwrap and a failed GCM tag check both end here and yield null.
            LogUtil.w(TAG, "decrypt failed !!! ", e);
            return null;
        }
    }

    /**
     * decrypt2
     *
     * @param encryptedData 已加密的数据，前12字节为iv
     * @param key           AES秘钥
     * @return byte[] 解密结果
     */
    public static byte[] decrypt(byte[] encryptedData, Key key) {
        try {
            // The expected layout is the 12-byte IV followed by ciphertext and tag, as written by
            // encrypt(byte[], byte[]); input shorter than 12 bytes makes copyOfRange throw, which
            // is caught and returns null.
            return AesUtil.decrypt(Arrays.copyOfRange(encryptedData, 12, encryptedData.length), key.getEncoded(),
                    AES_ENCRYPTION_ALGORITHM, new GCMParameterSpec(128, encryptedData, 0, 12));
        } catch (Exception e) {
            LogUtil.w(TAG, "decrypt2 failed !!! ", e);
            return null;
        }
    }

}
