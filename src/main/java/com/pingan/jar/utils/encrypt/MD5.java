/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits.
 */
package com.pingan.jar.utils.encrypt;

import java.security.MessageDigest;

public class MD5 {

    /** UTF-8 字节的 MD5，32 位小写十六进制 */
    public static String getMD5MessageDigest(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255 and %02x pads to two digits, so -1
                // gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked errors, and a null input's NullPointerException, come out as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
