/*
 * Returns the 16-byte MD5 digest of data; a missing MD5 provider is wrapped in
 * IllegalStateException.
 */
package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashHelper {
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
