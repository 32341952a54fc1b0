/*
 * Turns text into Base64 ciphertext and back with AES, using the bytes of the seed string directly
 * as the key. The public String methods convert between text, bytes and Base64, and pass the byte
 * work to private helpers that build a fresh cipher on each call.
 */
package com.selrifen.v5.commons;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    /**
     * Encrypt
     *
     * @param seed:      Password
     * @param cleartext: Content you need encrypt
     */
    public static String encrypt(String seed, String cleartext) throws Exception {
        byte[] rawKey = seed.getBytes();
        byte[] result = encrypt(rawKey, cleartext.getBytes());
        // Base64.DEFAULT adds line breaks to long output; decrypt decodes with the same flag, so
        // such text reads back.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }

    /**
     * Decrypt
     *
     * @param seed:      Password
     * @param encrypted: Content you need decrypt
     */
    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] rawKey = seed.getBytes("UTF-8");
        byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] result = decrypt(rawKey, enc);
        return new String(result, "UTF-8");
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        // The seed bytes are the key as they are, with no derivation, so cipher.init throws unless
        // the seed gives 16, 24 or 32 bytes.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }
}
