/*
 * Wraps the JCE RC4 cipher, which the trade packet framing uses on frame bodies.
 */
package com.android.dazhihui.trade.protocol;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
    // RC4 under the given key; the same call enciphers and deciphers.
    public static byte[] rc4(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            // RC4 is a stream cipher, so the output is as long as the input.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
            byte[] result = cipher.doFinal(data);
            return result == null ? new byte[0] : result;
        } catch (GeneralSecurityException e) {
            // Provider or key errors are rethrown unchecked, so callers declare no checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
