/*
 * Verifies a store purchase in three steps: it decodes the X.509 public key, runs SHA1withRSA over
 * the UTF-8 bytes of the JSON text, and compares the result with the decoded signature. Any
 * exception on the way becomes false, so callers only ever get a yes or a no.
 */
package app.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA (SHA1withRSA) signature of a purchase's JSON text against the Base64 public key
 * of the store listing.
 */
public abstract class SignatureVerifier {

    /**
     * False for empty input, a key or signature that cannot be decoded, or a signature that does
     * not match.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        if (isEmpty(base64PublicKey) || isEmpty(signedData) || isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // These must be the exact bytes that were signed; JSON re-serialised with other
            // spacing or key order fails.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Text made only of whitespace counts as empty, so it is rejected like null.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
