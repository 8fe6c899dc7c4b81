/*
 * Builds AES/GCM ciphers and decrypts Base64 text with them. To read what Encryptor wrote, call
 * createCipher in decrypt mode with the same key and the decoded seed, then pass that cipher to
 * decryptString.
 */
package crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Holds utility methods for AES/GCM encryption and decryption
 *
 */
public abstract class AesGcmUtil {
    /**
     * Base64-decodes the input and pulls plaintext through the cipher one byte at a time until end
     * of stream. It then copies the collected bytes into an array and decodes them as UTF-8.
     */
    public static String decryptString(Cipher cipher, String input) throws IOException {
        byte[] encryptedBytes = Base64.decode(input, Base64.DEFAULT);
        ByteArrayInputStream inStream = new ByteArrayInputStream(encryptedBytes);
        CipherInputStream cipherInputStream = new CipherInputStream(inStream, cipher);

        final ArrayList<Byte> values = new ArrayList<>();

        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            byte b = (byte) nextByte;
            values.add(b);
        }

        byte[] bytes = new byte[values.size()];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return new String(bytes, "UTF-8");
    }

    public static Cipher createCipher(int opmode, byte[] seed, SecretKey secretKey) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException {

        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        // The seed is the GCM nonce and 128 is the tag length in bits, so decryption needs the
        // exact seed used to encrypt.
        c.init(opmode, secretKey, new GCMParameterSpec(128, seed));
        return c;
    }
}
