package com.selrovan.usersdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the app-internal key and IV, for the locally stored ticket and the
 * strings handed to the market client.
 */
public class PasswordEncryptUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "yyhsdk-local-key".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "yyhsdk-local-iv0".getBytes(StandardCharsets.US_ASCII);

    private static byte[] run(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return null on failure
     */
    public static byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * @return null on failure
     */
    public static byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    /**
     * Base64 (NO_WRAP) of the encrypted UTF-8 bytes; null on failure
     */
    public static String encryptString(String text) {
        byte[] data = text == null ? null : encrypt(text.getBytes(StandardCharsets.UTF_8));
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Reverse of {@link #encryptString(String)}; null on failure
     */
    public static String decryptString(String text) {
        try {
            byte[] data = decrypt(Base64.decode(text, Base64.NO_WRAP));
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
