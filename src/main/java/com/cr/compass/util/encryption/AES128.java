package com.cr.compass.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a 128 bit key. The key is the MD5 digest of the given key string, so the
 * same key string and text always give the same cipher text (AES/ECB/PKCS5Padding). The cipher
 * text is returned Base64 encoded, so it can be stored as a string.
 */
public class AES128 {

    public String encrypt(String key, String text) throws Exception {
        // MD5 yields 16 bytes, which is exactly an AES-128 key. A null key or text throws
        // NullPointerException.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // Decryption must use the same MD5 key derivation and this same transformation.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
