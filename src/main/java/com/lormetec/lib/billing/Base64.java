package com.lormetec.lib.billing;

/**
 * Standard base64 (RFC 4648 alphabet, padded, one line), as the keys and signatures of the
 * billing service are encoded.
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad base64: " + e.getMessage(), e);
        }
    }
}
