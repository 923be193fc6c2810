/*
 * Turns a string into a fixed-length hex fingerprint with the standard MessageDigest; one static
 * method and no state.
 */
package com.ralbenix.hnpuser.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Util {

    /**
     * SHA-1 of the UTF-8 bytes as lower-case hex (40 characters).
     */
    public static String shaEncrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte non-negative so %02x gives exactly two digits;
                // byte -1 becomes ff, not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected; rethrowing
            // unchecked spares callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
