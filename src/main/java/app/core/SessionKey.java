package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.common.Log2;

/**
 * The session's user key: a label and a short hash of the raw id
 */
public class SessionKey {

    public final String label;
    public final String shortHash;

    public SessionKey(String raw, String label) {
        this.label = label;

        String hash = "";
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            final byte[] digest = md.digest(raw.getBytes(Charsets.UTF8));
            // The first 10 hex characters cover 40 bits of the 256-bit digest.
            hash = Hex.toHexString(digest).substring(0, 10);
        } catch (final NoSuchAlgorithmException e) {
            // If SHA-256 is not available, shortHash stays an empty string.
            Log2.logException(e);
        }
        shortHash = hash;
    }
}
