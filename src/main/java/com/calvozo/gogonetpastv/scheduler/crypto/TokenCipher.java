/*
 * Encrypts and decrypts API payload strings with AES in CBC mode, carrying the IV inside the token
 * itself. encrypt draws a fresh IV from one shared SecureRandom, so the same plain text gives a
 * different token on every call, and decrypt reads that IV back from the first 16 bytes. Failures
 * in encrypt surface as IllegalStateException. Decoding, length and cipher failures in decrypt all
 * surface as IllegalArgumentException, so a caller of decrypt need catch only that one type.
 */
package com.calvozo.gogonetpastv.scheduler.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API transport encoding: AES/CBC/PKCS5Padding under one fixed 16-byte key, a random 16-byte
 * IV in front of the cipher bytes, all in URL-safe Base64 without padding; text is UTF-8.
 */
public final class TokenCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "gN7q2Lx9Vb4Tz1Kc".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private TokenCipher() {
    }

    public static String encrypt(String plain) {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes, so the body is the next multiple of 16
            // above the UTF-8 length: 5 bytes give 16, and exactly 16 bytes give 32.
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Throws IllegalArgumentException when the text is not a cipher text made by encrypt.
     */
    public static String decrypt(String cipherText) {
        byte[] in;
        // Surrounding whitespace is trimmed first. The URL decoder accepts input without padding
        // but rejects '+', '/' and any whitespace left inside the text.
        try {
            in = Base64.getUrlDecoder().decode(cipherText.trim());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("not URL-safe Base64", e);
        }
        // A token must hold the 16-byte IV plus at least one whole 16-byte block. A 40-byte input
        // fails because 24 is not a multiple of 16, while 48 bytes passes with two blocks.
        if (in.length < IV_LENGTH * 2 || (in.length - IV_LENGTH) % 16 != 0) {
            throw new IllegalArgumentException("cipher text has a wrong length: " + in.length);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A key or IV mismatch usually shows up as a padding error in doFinal, and that lands
            // here as well.
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }
}
