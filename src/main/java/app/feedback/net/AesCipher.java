/*
 * Wraps one AES/CBC/PKCS5Padding Cipher with a 32-byte key buffer and a 16-byte IV buffer that
 * crypt refills from strings on each call before initializing the cipher. decrypt derives a key
 * string with sha256Hex and takes an IV string from randomIv. It then runs crypt in DECRYPT mode
 * on Base64 input and strips a 16-character prefix from the plaintext. crypt writes into the
 * shared buffers and the shared Cipher, and only decrypt is synchronized, so only calls made
 * through decrypt are serialized.
 */
package app.feedback.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public Cipher cipher;
    /**
     * Reused across calls: crypt copies at most 32 key bytes in, and bytes past the copied length
     * keep whatever an earlier call left there.
     */
    public byte[] key;
    public byte[] iv;

    public enum CipherMode {
        ENCRYPT,
        DECRYPT
    }

    /**
     * Cipher.getInstance throws checked exceptions; sneakyThrow rethrows them unchanged, so the
     * constructor needs no throws clause.
     */
    public AesCipher() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.key = new byte[32];
            this.iv = new byte[16];
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String sha256Hex(String data, int cutTo) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(data.getBytes("UTF-8"));
        byte[] digest = messageDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("", Byte.valueOf(b)));
        }
        // Truncates to cutTo characters only when the built string is at least that long; a
        // shorter string comes back whole, e.g. cutTo 32 on a 20-character string returns all 20.
        return cutTo <= sb.toString().length() ? sb.toString().substring(0, cutTo) : sb.toString();
    }

    public synchronized String decrypt(String cipherText, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
        byte[] decrypted;
        decrypted = crypt(cipherText, sha256Hex(key, 32), CipherMode.DECRYPT, randomIv());
        String text = new String(decrypted);
        // Drops the first 16 characters of the decoded text; text shorter than 16 characters makes
        // substring throw StringIndexOutOfBoundsException.
        return text.substring(16, text.length());
    }

    public final byte[] crypt(String data, String key, CipherMode mode, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] input;
        int keyLength = key.getBytes("UTF-8").length;
        byte[] keyBuffer = this.key;
        // Copy lengths are capped at the buffer sizes, so a 40-byte UTF-8 key copies 32 bytes and
        // a 20-byte IV string copies 16.
        int keyCopyLength = key.getBytes("UTF-8").length > keyBuffer.length ? keyBuffer.length : keyLength;
        int ivLength = iv.getBytes("UTF-8").length;
        byte[] ivBuffer = this.iv;
        int ivCopyLength = iv.getBytes("UTF-8").length > ivBuffer.length ? ivBuffer.length : ivLength;
        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, keyCopyLength);
        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, ivCopyLength);
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(this.iv);
        if (mode.equals(CipherMode.ENCRYPT)) {
            this.cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            input = data.getBytes("UTF-8");
        } else {
            this.cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Decryption expects Base64 text while encryption takes raw UTF-8 bytes, and doFinal's
            // output is returned without Base64 encoding in either mode.
            input = Base64.decode(data.getBytes(), Base64.DEFAULT);
        }
        return this.cipher.doFinal(input);
    }

    /**
     * Draws 16 random bytes, formats each into the builder and keeps at most the first 16
     * characters; crypt then copies up to 16 UTF-8 bytes of the result into the IV buffer.
     */
    public String randomIv() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("", Byte.valueOf(b)));
        }
        return 16 <= sb.toString().length() ? sb.toString().substring(0, 16) : sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
