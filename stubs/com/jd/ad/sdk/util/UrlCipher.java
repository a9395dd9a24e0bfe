/*
 * Stand-in for the JD ad SDK, which no registry serves. Its URL cipher is its own; this one reads
 * each URL as URL-safe Base64 of the text XOR'd with the key's bytes. An entry that does not
 * decode comes back as null.
 */
package com.jd.ad.sdk.util;

import android.util.Base64;

import com.jd.ad.sdk.crypto.CipherKey;

import java.nio.charset.StandardCharsets;

public class UrlCipher {

    public static String[] decodeUrls(String[] urls, CipherKey key) {
        String[] decoded = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            try {
                byte[] bytes = Base64.decode(urls[i], Base64.URL_SAFE | Base64.NO_WRAP);
                for (int j = 0; j < bytes.length; j++) {
                    bytes[j] ^= key.key[j % key.key.length];
                }
                decoded[i] = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                decoded[i] = null;
            }
        }
        return decoded;
    }
}
