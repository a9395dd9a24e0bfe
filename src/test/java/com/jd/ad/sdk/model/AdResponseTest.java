/*
 * Builds an ad response from JSON and checks AdResponse's static helpers: the price, the ad items,
 * the exposal URLs, and the click monitor URLs, which arrive ciphered and are decoded with a
 * CipherKey. The second test feeds partial JSON to show what each helper gives when its part is
 * missing.
 */
package com.jd.ad.sdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jd.ad.sdk.crypto.CipherKey;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {
    /**
     * %s is filled with the ciphered click URL, so the plain URL the test expects never appears in
     * the JSON.
     */
    private static final String RESPONSE = "{\"statuscode\":0,\"id\":\"r1\",\"seatbid\":{\"bid\":[{\"id\":\"b1\",\"price\":12.5,"
            + "\"adm\":{\"items\":[{\"id\":\"i1\",\"title\":\"Shoes\",\"exposal_urls\":[\"http://e.test/1\",\"http://e.test/2\"],"
            + "\"click_monitor_urls\":[\"%s\"]}]}}]}}";

    @Test
    public void aResponseGivesItsPriceItemsAndUrls() throws Exception {
        // Byte n is XOR'd with key[n % 2], so for "http" the bytes become h^7, t^42, t^7, p^42.
        // XOR undoes itself, so decoding with the same key gives the text back.
        byte[] key = {7, 42};
        byte[] url = "http://c.test/1".getBytes(StandardCharsets.UTF_8);
        for (int n = 0; n < url.length; n++) {
            url[n] ^= key[n % 2];
        }
        // NO_WRAP keeps the Base64 free of line breaks, which a JSON string cannot hold raw, and
        // URL_SAFE uses '-' and '_' in place of '+' and '/'.
        AdResponse response = AdResponse.fromJson(String.format(RESPONSE, Base64.encodeToString(url, Base64.URL_SAFE | Base64.NO_WRAP)));

        assertEquals("r1", response.getId());
        // A delta of 0 means the price must come through as exactly 12.5.
        assertEquals(12.5, AdResponse.extractPrice(response), 0);
        List<AdItem> items = AdResponse.extractAdItems(response);
        assertEquals("Shoes", items.get(0).getTitle());
        assertArrayEquals(new String[]{"http://e.test/1", "http://e.test/2"}, AdResponse.toExposalUrlArray(items.get(0)));
        assertArrayEquals(new String[]{"http://c.test/1"}, AdResponse.decodeClickMonitorUrls(items.get(0), new CipherKey(key)));
    }

    @Test
    public void missingPartsGiveNaNZeroNullOrEmpty() throws Exception {
        // This bid has an id but no price and no adm: the price reads NaN, and the items are null
        // rather than an empty list.
        AdResponse noPrice = AdResponse.fromJson("{\"seatbid\":{\"bid\":[{\"id\":\"b1\"}]}}");
        assertTrue(Double.isNaN(AdResponse.extractPrice(noPrice)));
        assertNull(AdResponse.extractAdItems(noPrice));
        // With no seatbid at all the price is 0.0, not NaN, which tells this case apart from a bid
        // with no price.
        assertEquals(0.0, AdResponse.extractPrice(AdResponse.fromJson("{}")), 0);
        // An item without exposal_urls gives an empty array, while a null item gives null.
        assertEquals(0, AdResponse.toExposalUrlArray(AdItem.fromJson(new org.json.JSONObject("{}"))).length);
        assertNull(AdResponse.toExposalUrlArray(null));
        assertNull(AdResponse.decodeClickMonitorUrls(null, null));
    }
}
