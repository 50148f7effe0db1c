/*
 * Derives a 256-bit AES key from the SHA-256 digest of the config text and uses it for both
 * directions. seal writes a fresh random 12-byte IV followed by the GCM cipher text and its
 * 16-byte tag. open splits the decoded bytes at 12 to reverse this, and a key from other config
 * text fails the tag check and throws.
 */
package security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An AES key derived (SHA-256) from the config text; seals values as Base64 of IV and AES/GCM
 * cipher text.
 */
public class StoreKey {
    private final SecretKeySpec key;

    public StoreKey(String configData) throws Exception {
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(configData.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public String seal(String value) throws Exception {
        byte[] iv = new byte[12];
        // A new IV on every call, so sealing the same value twice gives different text.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String open(String sealed) throws Exception {
        byte[] in = Base64.decode(sealed, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
        // Input shorter than 12 bytes, or with any changed byte, throws instead of returning text.
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
