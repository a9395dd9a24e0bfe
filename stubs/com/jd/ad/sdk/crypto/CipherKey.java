/*
 * Stand-in for the JD ad SDK, which no registry serves: the key its URL cipher uses.
 */
package com.jd.ad.sdk.crypto;

public class CipherKey {
    public final byte[] key;

    public CipherKey(byte[] key) {
        this.key = key;
    }
}
