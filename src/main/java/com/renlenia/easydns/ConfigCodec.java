/*
 * Converts configuration strings: UTF-8 bytes to text, Base64 in both directions, and a URL whose
 * first host segment arrives Base64-encoded. It also compares the running app's package name with
 * one stored in EncodedConstants. Every method signals bad input or failure by returning null or
 * false instead of throwing. Most inputs are first screened by isValid.
 */
package com.renlenia.easydns;

import android.content.Context;
import android.util.Base64;

import app.licensing.EncodedConstants;

import java.nio.charset.Charset;

class ConfigCodec {
    private final Context context;

    ConfigCodec(Context context) {
        this.context = context;
    }

    /**
     * Rejects null, text that starts with a space, and text that is empty or the literal word null
     * after trimming. For example, " abc" fails even though trimming would leave valid text.
     */
    private boolean isValid(String str) {
        if (str == null || str.startsWith(" ")) {
            return false;
        }
        str = str.trim();
        return !str.isEmpty() && !str.equals("null");
    }

    String bytesToString(byte[] bytes) {
        try {
            // Any exception, including the NullPointerException from null bytes, becomes a null
            // return.
            return new String(bytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    String base64Decode(String encoded) {
        String decoded;
        if (isValid(encoded)) {
            try {
                // Input that cannot be decoded makes Base64.decode throw IllegalArgumentException,
                // and the catch turns that into null.
                decoded = new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
            } catch (Exception e) {
                decoded = null;
            }
        } else {
            decoded = null;
        }
        return decoded;
    }

    String base64Encode(String input) {
        String encoded;
        if (isValid(input)) {
            try {
                // Encoding uses the platform default charset, while decoding forces UTF-8. The
                // trim removes the line break that Base64.DEFAULT appends, and every = is
                // stripped, so "ab" gives YWI rather than YWI=.
                encoded = Base64.encodeToString(input.getBytes(), Base64.DEFAULT).trim().replace("=", "");
            } catch (Exception e) {
                encoded = null;
            }
        } else {
            encoded = null;
        }
        return encoded;
    }

    // Only the first path segment is Base64-encoded; the rest is appended as is.
    String buildUrl(String base64Host) {
        String result;
        if (!isValid(base64Host)) {
            return null;
        }
        String endpoint = bytesToString(EncodedConstants.urlPathData);
        if (!isValid(endpoint)) {
            return null;
        }
        // Joining and splitting on / puts the first segment of base64Host first, followed by its
        // other segments and then the endpoint's. For example, host "A/b" with endpoint "c/d"
        // gives [A, b, c, d], which is rebuilt as decode(A)/b/c/d. Split drops trailing empty
        // strings, so a trailing slash in the endpoint disappears.
        String[] parts = (base64Host + "/" + endpoint).split("/");
        StringBuilder sb = new StringBuilder();
        // Every segment except the last is followed by /, so the result has no trailing slash. The
        // exception is a single segment: there the i == 0 branch wins and the output ends in /.
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i == 0) {
                String decodedPart = base64Decode(part);
                // If the first segment does not decode to valid text, the whole build returns
                // null.
                if (!isValid(decodedPart)) {
                    return null;
                }
                sb.append(decodedPart);
                sb.append("/");
            } else if (parts.length - 1 == i) {
                sb.append(part);
            } else {
                sb.append(part);
                sb.append("/");
            }
        }
        result = String.valueOf(sb);
        return result;
    }

    // The expected package name is stored as reversed Base64 text.
    boolean verifyPackageName() {
        boolean valid;
        String appId = context.getPackageName();
        if (!isValid(appId)) {
            return false;
        }
        String encodedId = bytesToString(EncodedConstants.packageNameData);
        if (!isValid(encodedId)) {
            return false;
        }
        try {
            StringBuilder reversed = new StringBuilder();
            // Reversing the stored text character by character turns it back into ordinary Base64
            // before decoding; for example, "cba" becomes "abc".
            for (int i = encodedId.length() - 1; i >= 0; i--) {
                reversed.append(encodedId.charAt(i));
            }
            String decodedId = new String(Base64.decode(reversed.toString(), Base64.DEFAULT), Charset.forName("UTF-8"));
            // The comparison is exact and case-sensitive. Any decode failure lands in the catch
            // and counts as a mismatch.
            valid = appId.equals(decodedId);
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }
}
