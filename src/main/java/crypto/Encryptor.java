/*
 * Encrypts a string with AES/GCM under a fresh random 12-byte seed and returns both Base64-encoded
 * as (seed, ciphertext), so a caller can store them and later decrypt through AesGcmUtil.
 */
package crypto;

import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Provides the encryption for AES/GCM/NoPadding
 *
 */
public final class Encryptor {
    public static Pair<String, String> encrypt(SecretKey secretKey, String text) throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException {
        // Each call draws a new seed, and the seed must be kept with the ciphertext because
        // decryption needs it.
        byte[] seed = new SecureRandom().generateSeed(12);
        Cipher cipher = AesGcmUtil.createCipher(Cipher.ENCRYPT_MODE, seed, secretKey);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        CipherOutputStream outStream = new CipherOutputStream(buffer, cipher);

        outStream.write(text.getBytes("UTF-8"));

        // Closing finishes the cipher, which flushes the last bytes and appends the 16-byte tag;
        // reading the buffer before this would miss them. For "hello" the buffer then holds 5 + 16
        // = 21 bytes.
        outStream.close();

        byte[] encodedBytes = buffer.toByteArray();
        buffer.close();

        String encodedText = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        String encodedSeed = Base64.encodeToString(seed, Base64.DEFAULT);
        return new Pair<>(encodedSeed, encodedText);
    }
}
