/*
 * Performs RSA encryption with a public key and decryption with a private key, and turns encoded
 * key bytes into key objects. A static initializer tries to register the BouncyCastle provider by
 * reflection; when that works, PROVIDER is "BC" and both the shared KeyFactory and each Cipher
 * from getCipher come from it, otherwise the platform defaults are used. The encrypt and decrypt
 * methods run a single doFinal when the input fits in one cipher block, and otherwise cut it into
 * block-size pieces, run doFinal on each and join the outputs in order. Null arguments give an
 * empty array, and errors thrown while working are handed to Throwables.rethrow.
 */
package com.vivo.speechsdk.common.utils.security;

import com.ixlezo.accessimindsdk.internal.Throwables;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * 使用RSA算法实现了加密，解密，读取公私密钥
 */
public class RsaUtils {

    private static final String TAG = "RsaUtils";

    /**
     * RSA算法
     */
    private static final KeyFactory RSA_KEY_FACTORY;

    /**
     * X.509
     */
    public static final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczHSImsT7UywQemtIMOxX56Cq1gL3ubM43xDywXt0/DCPXbh8hVEA47fKNQDQpfgBw+wMq/SJFgy6vGcDZPW3bR7TW1qg8rwVAEn1YMY5U63tS/5ObOfQ68L7kpRTAOL+ooFtM6835r90uEPFkXPxbYpTprWjz35GxrHRf48x4wIDAQAB";

    /**
     * Holds "BC" after a successful BouncyCastle registration and null otherwise; getCipher and
     * the key factory lookup branch on it.
     */
    private static final String PROVIDER;

    static {
        String tempProvider = null;
        try {
            // Loading the provider through Class.forName makes BouncyCastle optional: any failure
            // is swallowed and tempProvider stays null.
            Security.addProvider(
                (Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
            tempProvider = "BC";
        } catch (Exception e) {
        }

        PROVIDER = tempProvider;

        KeyFactory tempKeyFactory = null;
        try {
            // If neither lookup succeeds, RSA_KEY_FACTORY is left null; the two read methods call
            // it directly.
            tempKeyFactory = PROVIDER == null ? KeyFactory.getInstance("RSA")
                : KeyFactory.getInstance("RSA", PROVIDER);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }
        RSA_KEY_FACTORY = tempKeyFactory;
    }

    /**
     * 公钥加密
     *
     * @param data      原始数据
     * @param publicKey publickKey公钥
     * @param algorithm algorithm公钥算法
     * @return 加密后的数据
     */
    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey, String algorithm) {
        // Any null argument returns an empty array instead of throwing, so an empty result can
        // also mean missing input.
        if (data == null || publicKey == null || algorithm == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = getCipher(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int inputLen = data.length;
            // Chunk size is the block size the cipher reports after init for this key and
            // transformation.
            int getBlockSize = cipher.getBlockSize();
            // 只有一个块
            if (inputLen <= getBlockSize) {
                try {
                    return cipher.doFinal(data);
                } catch (BadPaddingException e) {
                    // Checked exceptions from the cipher are wrapped in RuntimeException, which
                    // the outer catch then passes on.
                    throw new RuntimeException(e);
                }
            }
            // 分割加密内容
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                int length;
                // Each pass encrypts at most one block: with a block size of 128 and 300 input
                // bytes, the chunks are 128, 128 and 44 bytes, each encrypted separately and
                // appended in order.
                for (int offSet = 0; (length = inputLen - offSet) > 0; offSet = offSet + getBlockSize) {
                    byte[] cache = cipher.doFinal(data, offSet, Math.min(length, getBlockSize));
                    out.write(cache, 0, cache.length);
                }
                return out.toByteArray();
            } catch (IOException | BadPaddingException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
            // 其余异常原样抛出
            throw Throwables.rethrow(e);
        }
    }

    /**
     * 私钥解密
     *
     * @param data       加密的数据
     * @param privateKey PrivateKey 私钥
     * @param algorithm  algorithm 算法
     * @return 解密后的数据
     */
    public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey, String algorithm) {
        // Same null handling as encryption: an empty array, no exception.
        if (data == null || privateKey == null || algorithm == null) {
            return new byte[0];
        }

        try {
            Cipher cipher = getCipher(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            int cipherBlockSize = cipher.getBlockSize();
            int inputLen = data.length;
            // 只有一个块
            if (inputLen <= cipherBlockSize) {
                return cipher.doFinal(data);
            }
            // 分割解密内容
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                int offset = 0, length;
                int blockCount = 0;
                while ((length = inputLen - offset) > 0) {
                    // Pieces start at multiples of the block size: with 256-byte blocks and 512
                    // input bytes, doFinal runs at offsets 0 and 256 and the two outputs are
                    // joined.
                    byte[] cache = cipher.doFinal(data, offset, Math.min(length, cipherBlockSize));
                    out.write(cache, 0, cache.length);
                    blockCount++;
                    offset = blockCount * cipherBlockSize;
                }
                return out.toByteArray();
            } catch (IOException | RuntimeException | BadPaddingException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
            // 其余异常原样抛出
            throw Throwables.rethrow(e);
        }
    }


    private static Cipher getCipher(String algorithm)
        throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // Uses the provider picked in the static block, so ciphers and keys come from the same
        // provider when BouncyCastle is present.
        return PROVIDER == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, PROVIDER);
    }

    /**
     * 读密钥取数据
     *
     * @param key key
     * @return PrivateKey
     */
    public static PrivateKey readRSAPrivateKey(byte[] key) {
        try {
            // Expects PKCS#8 encoded private key bytes; a spec the factory rejects is logged and
            // rethrown unchecked.
            KeySpec keySpec = new PKCS8EncodedKeySpec(key);
            return RSA_KEY_FACTORY.generatePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            LogUtil.e(TAG, "readRSAPrivateKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }

    /**
     * 读密钥取数据
     *
     * @param key key
     * @return PublicKey
     */
    public static PublicKey readRSAPublicKey(byte[] key) {
        try {
            // Expects X.509 encoded public key bytes; a spec the factory rejects is logged and
            // rethrown unchecked.
            KeySpec keySpec = new X509EncodedKeySpec(key);
            return RSA_KEY_FACTORY.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            LogUtil.e(TAG, "readRSAPublicKey e=" + e.toString());
            throw new RuntimeException(e);
        }
    }
}
