/*
 * Unit tests that pin down AdUtils behavior under Robolectric, which makes Android classes such as
 * Settings and the application's cache dir usable on the JVM. Each test calls static AdUtils
 * methods with fixed inputs and checks exact results. They cover adapter class naming and
 * reflective creation, type and network labels, and the merge order of request parameters. They
 * also cover sorting, text helpers, a resumable download against a local HttpServer, the
 * navigation bar state read from a secure setting, and JSON parsing.
 */
package ads.mediation.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.a_2;
import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.i;

import com.bytedance.msdk.adapter.TTAbsAdLoaderAdapter;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTRequestExtraParams;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.base.TTBaseAd;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.gyf.immersionbar.NavigationBarType;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * A real adapter class on the test classpath, so createAdapter can find it by getName, the
     * binary name with $ that reflection lookups take.
     */
    public static class DemoAdapter extends TTAbsAdLoaderAdapter {
    }

    @Test
    public void adapterClassesAreNamedAndCreatedOrNullWhenMissing() {
        // For GDT the package segment is the lowercased network name followed by the formatted
        // pattern; Other keeps its case in both places, giving Other.Other.OtherSplashAdapter.
        assertEquals("com.bytedance.msdk.adapter.gdt.GDT.BannerAdapter", AdUtils.buildAdapterClassName("%s.%sAdapter", "GDT", "Banner"));
        assertEquals("com.bytedance.msdk.adapter.Other.Other.OtherSplashAdapter", AdUtils.buildAdapterClassName("%s.%sSplashAdapter", "Other", "Other"));
        // Nulls for the first two arguments are enough when the class exists; a name with no class
        // behind it gives null rather than an exception.
        assertTrue(AdUtils.createAdapter(null, null, DemoAdapter.class.getName()) instanceof DemoAdapter);
        assertNull(AdUtils.createAdapter(null, null, "com.bytedance.msdk.adapter.none.NoAdapter"));
    }

    @Test
    public void adTypeNamesLabelsAndNetworkNames() {
        // The expected strings fix the mapping by first argument: 4 gives Splash, 5 a Native
        // label, and 10 with second argument 2 the combined full-video label. Codes without a
        // label, such as 6, or 10 with 3, give null.
        assertEquals("Splash", AdUtils.getAdTypeName(4, 0, null, 0));
        // The two Native labels differ: with an i argument, its third value decides (1 and 0 give
        // different labels here); with null, the last argument 1 gives the same label as third
        // value 1.
        assertEquals("Native-模板渲染", AdUtils.getAdTypeName(5, 0, new i("gdt", 0, 1, 0), 2));
        assertEquals("Native-自渲染", AdUtils.getAdTypeName(5, 0, new i("gdt", 0, 0, 0), 2));
        assertEquals("Native-模板渲染", AdUtils.getAdTypeName(5, 0, null, 1));
        assertEquals("InterstitialFull—FullVideo", AdUtils.getAdTypeName(10, 2, null, 0));
        assertNull(AdUtils.getAdTypeName(10, 3, null, 0));
        assertNull(AdUtils.getAdTypeName(6, 0, null, 0));
        // getAdTypeLabel is a separate mapping from getAdTypeName: 10 with 1 gives Interstitial
        // here, and an unmapped second argument such as 5 gives null.
        assertEquals("Draw", AdUtils.getAdTypeLabel(9, 0));
        assertEquals("Interstitial", AdUtils.getAdTypeLabel(10, 1));
        assertNull(AdUtils.getAdTypeLabel(10, 5));
        // Unknown network codes give the empty string, not null, unlike the type lookups above.
        assertEquals("gdt", AdUtils.getAdNetworkName(3));
        assertEquals("custom", AdUtils.getAdNetworkName(-1));
        assertEquals("", AdUtils.getAdNetworkName(42));
    }

    @Test
    public void requestParamsTakeConfigOrFallbackCredentialsThenExtrasThenLocalExtraLast() {
        // Puts pid and pkey under the pangle key so the config path supplies the credentials; no
        // fallback info is passed in this call.
        a_2.f().settings.put("pangle", new bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a_2("pid", "pkey"));
        TTRequestExtraParams extras = new TTRequestExtraParams();
        // Both extras are set so the assertions show which source wins: the origin type survives,
        // while key_is_from_developer_req is replaced by the boolean argument true.
        extras.getExtraObject().put("tt_ad_origin_type", 9);
        extras.getExtraObject().put("key_is_from_developer_req", "extra");
        // ad_width is set here and the AdSlot carries -5 and 200. The result's ad_width is the
        // local 1 and ad_height the slot's 200, so local extras are applied last.
        Map<String, Object> local = new HashMap<>();
        local.put("ad_width", 1);

        Map<String, Object> params = AdUtils.buildRequestParams(new i("pangle", 0, 1, 2), new AdSlot(extras, -5, 200, 7), local, null, 1, 2, true, 30L);
        assertEquals("pid", params.get("tt_ad_network_config_appid"));
        assertEquals("pkey", params.get("tt_ad_network_config_appKey"));
        assertEquals(9, params.get("tt_ad_origin_type"));
        assertEquals(2, params.get("tt_ad_sub_type"));
        assertEquals(true, params.get("key_is_from_developer_req"));
        assertEquals(1, params.get("ad_width"));
        assertEquals(200, params.get("ad_height"));
        // The final long argument passes through unchanged under key_requestwfb_ms.
        assertEquals(30L, params.get("key_requestwfb_ms"));

        // Fallback credentials for network code 3, which getAdNetworkName maps to gdt above.
        GMNetworkRequestInfo gdt = new GMNetworkRequestInfo(3, "gid", "gkey");
        // Only the gdt call with -4 as the second i value takes the fallback id. The same network
        // with 0, or ks with -4, sets no app id at all.
        assertEquals("gid", AdUtils.buildRequestParams(new i("gdt", -4, 1, 0), null, null, gdt, 0, 0, false, 0).get("tt_ad_network_config_appid"));
        assertFalse(AdUtils.buildRequestParams(new i("gdt", 0, 1, 0), null, null, gdt, 0, 0, false, 0).containsKey("tt_ad_network_config_appid"));
        assertFalse(AdUtils.buildRequestParams(new i("ks", -4, 1, 0), null, null, gdt, 0, 0, false, 0).containsKey("tt_ad_network_config_appid"));
    }

    @Test
    public void integersAndAdsAreSorted() {
        // Duplicates are kept, and the list is sorted in place in ascending order.
        List<Integer> numbers = new ArrayList<>(Arrays.asList(3, 1, 2, 5, 4, 1));
        AdUtils.sortIntegers(numbers);
        assertEquals(Arrays.asList(1, 1, 2, 3, 4, 5), numbers);

        TTBaseAd low = new TTBaseAd(1.0), mid = new TTBaseAd(5.0), high = new TTBaseAd(9.0);
        List<TTBaseAd> ads = new ArrayList<>(Arrays.asList(mid, low, high));
        // A null comparator puts the highest cpm first, the same order getSortComparator gives
        // after the shuffle below; a passed comparator replaces that default, here giving
        // ascending order.
        AdUtils.sortAds(ads, null);
        assertEquals(Arrays.asList(high, mid, low), ads);
        AdUtils.sortAds(ads, Comparator.comparingDouble(TTBaseAd::getCpm));
        assertEquals(Arrays.asList(low, mid, high), ads);
        // Shuffling first makes the last check independent of the order the previous sort left.
        Collections.shuffle(ads);
        AdUtils.sortAds(ads, AdUtils.getSortComparator());
        assertEquals(Arrays.asList(high, mid, low), ads);
    }

    @Test
    public void textHelpers() {
        // The first character is upper-cased and the rest lower-cased; an empty string comes back
        // as is.
        assertEquals("Admob", AdUtils.capitalize("aDMOB"));
        assertEquals("", AdUtils.capitalize(""));
        // Each of the two CJK characters takes 3 bytes in UTF-8, plus 1 for the space and 2 for
        // "ad": 3+3+1+2 = 9.
        assertEquals("广告 ad", AdUtils.fromUtf8Bytes(AdUtils.toUtf8Bytes("广告 ad")));
        assertEquals(9, AdUtils.toUtf8Bytes("广告 ad").length);
        assertNull(AdUtils.toUtf8Bytes(null));
        // ro.build.version.sdk holds the API level of the Robolectric run; a missing property
        // returns the given default.
        assertEquals("35", AdUtils.getSystemProperty("ro.build.version.sdk", "x"));
        assertEquals("x", AdUtils.getSystemProperty("no.such.property", "x"));
    }

    @Test
    public void downloadFileFreshResumedExistingAndNotFound() throws Exception {
        // Bytes 0..255 repeating, so data copied from a wrong offset differs from the body: 5000
        // mod 256 = 136, so misplaced bytes would not line up.
        byte[] body = new byte[20000];
        for (int n = 0; n < body.length; n++) {
            body[n] = (byte) n;
        }
        // Records every Range header the server receives, which shows which download calls reached
        // the network.
        List<String> ranges = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // createContext("/file") also matches /file/whole; other paths such as /missing get
            // the server's default 404.
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // "/file/whole" ignores the range and sends the whole body.
            int from = exchange.getRequestURI().getPath().endsWith("/whole") ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // 206 for a resumed range and 200 otherwise, with the length of what remains: starting
            // at 5000, it sends 15000 bytes.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body, from, body.length - from);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try {
            File fresh = new File(dir, "fresh.bin");
            // A one-element array lets the lambda keep the last progress value; the final report
            // must be 1.0.
            float[] last = {0};
            assertTrue(AdUtils.downloadFile(url + "/file", fresh, progress -> last[0] = progress));
            assertArrayEquals(body, Files.readAllBytes(fresh.toPath()));
            assertEquals(1.0f, last[0], 0.0001f);

            File resumed = new File(dir, "resumed.bin");
            // A 5000-byte .tmp file next to the target makes the download resume: it sends
            // bytes=5000- and appends the 15000 bytes it receives.
            Files.write(new File(dir, "resumed.bin.tmp").toPath(), Arrays.copyOf(body, 5000));
            assertTrue(AdUtils.downloadFile(url + "/file", resumed, null));
            assertArrayEquals(body, Files.readAllBytes(resumed.toPath()));

            // fresh.bin already exists, so this call succeeds without a request, and the list
            // still holds only the first two headers.
            assertTrue(AdUtils.downloadFile(url + "/file", fresh, null));
            assertEquals(Arrays.asList("bytes=0-", "bytes=5000-"), ranges);

            File whole = new File(dir, "whole.bin");
            // The same partial .tmp, but the server answers 200 with the whole body. The result
            // must equal the body, so a 200 replaces the partial data instead of appending to it,
            // which would give 25000 bytes.
            Files.write(new File(dir, "whole.bin.tmp").toPath(), Arrays.copyOf(body, 5000));
            assertTrue(AdUtils.downloadFile(url + "/file/whole", whole, null));
            assertArrayEquals(body, Files.readAllBytes(whole.toPath()));

            // A 404 returns false and leaves no file at the target path.
            assertFalse(AdUtils.downloadFile(url + "/missing", new File(dir, "missing.bin"), null));
            assertFalse(new File(dir, "missing.bin").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void navigationBarStateFromTheGenericSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes the secure setting that getNavigationBarState reads; the test expects 2 to give
        // the gesture state with the hint flag set, and 1 the DOUBLE bar.
        Settings.Secure.putInt(context.getContentResolver(), "navigation_mode", 2);
        GestureBean gestures = AdUtils.getNavigationBarState(context);
        assertTrue(gestures.isGesture);
        assertTrue(gestures.checkNavigation);
        assertEquals(NavigationBarType.GESTURES, gestures.type);

        Settings.Secure.putInt(context.getContentResolver(), "navigation_mode", 1);
        GestureBean buttons = AdUtils.getNavigationBarState(context);
        assertFalse(buttons.isGesture);
        assertEquals(NavigationBarType.DOUBLE, buttons.type);
    }

    @Test
    public void parseJsonReadsADocumentAnEmptyInputAndRejectsMalformedOnes() {
        // parseJson returns a Gson JsonElement: an object document is read in full, and an empty
        // reader gives JsonNull.INSTANCE instead of an error.
        assertEquals(1, AdUtils.parseJson(new JsonReader(new StringReader("{\"a\":1}"))).getAsJsonObject().get("a").getAsInt());
        assertEquals(JsonNull.INSTANCE, AdUtils.parseJson(new JsonReader(new StringReader(""))));
        // A truncated array and a lone closing brace must both throw JsonSyntaxException;
        // fail(bad) names the input that parsed without one.
        for (String bad : new String[]{"[1,", "}"}) {
            try {
                AdUtils.parseJson(new JsonReader(new StringReader(bad)));
                fail(bad);
            } catch (JsonSyntaxException expected) {
            }
        }
    }
}
