/*
 * Static helpers for loading ads through mediation, plus general utilities for file download, text
 * encoding, JSON, system properties and navigation bar detection. Adapters are found by name:
 * buildAdapterClassName turns a format and network name into a fully qualified class name, and
 * createAdapter instantiates that class by reflection. buildRequestParams collects credentials,
 * slot size, request-type values and caller extras into one map, and it uses getAdNetworkName to
 * match network ids against configured names. The only shared mutable state is two public static
 * fields, and getSortComparator fills sortComparator lazily on first use.
 */
package ads.mediation.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.i;
import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_new1.j0;

import app.bridge.base.Marker;
import c.c.a.a.e_2;

import com.bytedance.msdk.adapter.TTAbsAdLoaderAdapter;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTRequestExtraParams;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.base.TTBaseAd;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.gyf.immersionbar.NavigationBarType;
import com.gyf.immersionbar.OSUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告工具类
 */
public final class AdUtils {
    public static e_2 cachedConfig;

    /**
     * 创建广告adapter
     *
     * @param adapterMap      adapter Map
     * @param info            广告平台配置信息
     * @param adapterClassStr 广告平台adapter的类名
     * @return 广告平台adapter，创建失败时为null
     */
    public static TTAbsAdLoaderAdapter createAdapter(Map<String, TTAbsAdLoaderAdapter> adapterMap, i info, String adapterClassStr) {
        TTAbsAdLoaderAdapter adLoaderAdapter;
        // Loads the class by fully qualified name and calls its no-argument constructor. Any
        // failure is logged and returns null, so callers must check for null: a missing class, no
        // accessible no-arg constructor, or a class that is not a TTAbsAdLoaderAdapter.
        try {
            final Class adapterClass = Class.forName(adapterClassStr);
            adLoaderAdapter = (TTAbsAdLoaderAdapter) adapterClass.newInstance();
        } catch (Exception e) {
            adLoaderAdapter = null;
            Logger.e("TTMediationSDK", "创建广告网络adapter加载器失败：class=" + adapterClassStr + ",异常信息：" + e.toString());
        }
        return adLoaderAdapter;
    }

    /**
     * 广告类型的展示名称，原生广告区分模板渲染与自渲染
     */
    public static String getAdTypeName(int slotAdType, int slotRitType, i adConfig, int nativeAdType) {
        // Maps slot ad-type codes to display names. Codes 3 and 4 both give Splash. Code 6 and any
        // unknown code give null.
        switch (slotAdType) {
            case 1:
                return "Banner";
            case 2:
                return "Interstitial";
            case 3:
            case 4:
                return "Splash";
            case 5:
                // For native slots a non-null config decides first, where s() of 1 or 2 chooses
                // the name directly. Any other s() value, or a null config, falls back to
                // nativeAdType, and only 1 there means template rendering. For example, s() = 2
                // with nativeAdType = 1 gives the self-rendered name.
                if (null != adConfig) {
                    final int originAdType = adConfig.s();
                    if (originAdType == 1) {
                        return "Native-模板渲染";
                    } else if (originAdType == 2) {
                        return "Native-自渲染";
                    }
                }
                if (nativeAdType == 1) {
                    return "Native-模板渲染";
                }
                return "Native-自渲染";
            case 7:
                return "RewardVideo";
            case 8:
                return "FullVideo";
            case 9:
                return "NativeDraw";
            case 10:
                // Type 10 has a name only for slotRitType 1 or 2. Any other value breaks out and
                // returns null.
                switch (slotRitType) {
                    case 1:
                        return "InterstitialFull—Interstitial";
                    case 2:
                        return "InterstitialFull—FullVideo";
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 构造adapter类的类名
     *
     * @param classNameFormat 类名格式串
     * @param networkSdkName 广告平台
     * @param className      类名
     * @return 类的全路径名称
     */
    public static String buildAdapterClassName(String classNameFormat, String networkSdkName, String className) {
        String networkPackage;
        // Example: format "%s%sAdapter", network "Xyz" and class "Banner" give "XyzBannerAdapter".
        // Xyz is not a listed name, so the result is the fixed prefix plus "Xyz.XyzBannerAdapter".
        final String adapterFullClassName = String.format(classNameFormat, networkSdkName, className);
        final StringBuilder qualifiedName = new StringBuilder("com.bytedance.msdk.adapter.");
        // A listed name matched in any letter case is replaced by its lower-case package segment,
        // while the format still receives the name as given. Other names, including empty ones,
        // are used unchanged. StringBuilder appends a null name as the text "null".
        if (!TextUtils.isEmpty(networkSdkName)) {
            if (networkSdkName.equalsIgnoreCase("gdt")) {
                networkPackage = "gdt";
            } else if (networkSdkName.equalsIgnoreCase("admob")) {
                networkPackage = "admob";
            } else if (networkSdkName.equalsIgnoreCase("pangle")) {
                networkPackage = "pangle";
            } else if (networkSdkName.equalsIgnoreCase("mintegral")) {
                networkPackage = "mintegral";
            } else if (networkSdkName.equalsIgnoreCase("unity")) {
                networkPackage = "unity";
            } else if (networkSdkName.equalsIgnoreCase("baidu")) {
                networkPackage = "baidu";
            } else if (networkSdkName.equalsIgnoreCase("ks")) {
                networkPackage = "ks";
            } else if (networkSdkName.equalsIgnoreCase("sigmob")) {
                networkPackage = "sigmob";
            } else if (networkSdkName.equalsIgnoreCase("klevin")) {
                networkPackage = "klevin";
            } else {
                networkPackage = networkSdkName;
            }
        } else {
            networkPackage = networkSdkName;
        }
        qualifiedName.append(networkPackage)
                .append(".")
                .append(adapterFullClassName);
        return qualifiedName.toString();
    }

    /**
     * 构建请求需要的参数
     *
     * @param info               广告平台配置信息
     * @param adSlot             广告位
     * @param localExtra         额外传递参数
     * @param networkRequestInfo 网络请求信息
     * @param reqBiddingType     请求类型
     * @param rewardSrc          请求类型来源
     * @param isFromDeveloper    开发者请求
     * @param requestWfbMs       wfb网络请求耗时
     * @return 请求需要的参数
     */
    public static Map<String, Object> buildRequestParams(i info, AdSlot adSlot, Map<String, Object> localExtra, GMNetworkRequestInfo networkRequestInfo, int reqBiddingType, int rewardSrc, boolean isFromDeveloper, long requestWfbMs) {
        final Map<String, Object> requestParams = new HashMap<>();
        // The settings entry looked up with info.e() supplies the app id and key when it exists.
        // networkRequestInfo is consulted only when no entry is found.
        final bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a_2 sdkSetting = bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.a_2.f().a(info.e());
        if (null != sdkSetting) {
            requestParams.put("tt_ad_network_config_appid", sdkSetting.a());
            requestParams.put("tt_ad_network_config_appKey", sdkSetting.b());
        } else {
            final String adNetworkPlatformId = info.e();
            final String networkSdkName = (null != networkRequestInfo) ? getAdNetworkName(networkRequestInfo.getAdNetworkFlatFromId()) : null;
            if (null != networkRequestInfo) {
                // Fallback credentials are copied only when networkRequestInfo is non-null,
                // info.p() is -4 and info.e() exactly equals the name derived from the request
                // info's id. For example, id 7 maps to "ks" and matches only info.e() "ks". In
                // every other case no app id or key is put.
                if (info.p() == -4) {
                    if (!TextUtils.isEmpty(adNetworkPlatformId)) {
                        if (adNetworkPlatformId.equals(networkSdkName)) {
                            requestParams.put("tt_ad_network_config_appid", networkRequestInfo.getAppId());
                            requestParams.put("tt_ad_network_config_appKey", networkRequestInfo.getAppKey());
                        }
                    }
                }
            }
        }
        requestParams.put("tt_ad_origin_type", info.s());
        requestParams.put("tt_ad_sub_type", info.z());
        // The slot's extra object goes in first, so the ad_height, ad_width and ad_type values
        // written next replace any extras with the same keys.
        if (null != adSlot) {
            final TTRequestExtraParams requestExtraParams = adSlot.getReuestParam();
            if (null != requestExtraParams) {
                requestParams.putAll(requestExtraParams.getExtraObject());
            }
            int acceptedWidth = adSlot.getImgAcceptedWidth();
            int acceptedHeight = adSlot.getImgAcceptedHeight();
            // Negative accepted sizes are clamped, so a width of -1 is sent as 0.
            if (acceptedWidth < 0) {
                acceptedWidth = 0;
            }
            if (acceptedHeight < 0) {
                acceptedHeight = 0;
            }
            requestParams.put("ad_height", acceptedHeight);
            requestParams.put("ad_width", acceptedWidth);
            requestParams.put("ad_type", adSlot.getAdType());
        }
        requestParams.put("key_mediation_rit_req_type", reqBiddingType);
        requestParams.put("key_mediation_rit_req_type_src", rewardSrc);
        requestParams.put("key_is_from_developer_req", isFromDeveloper);
        requestParams.put("key_requestwfb_ms", requestWfbMs);
        // localExtra is merged last, so its entries replace any key set above, including
        // credentials and request-type values. A null or empty map adds nothing.
        if (null != localExtra && localExtra.size() > 0) {
            requestParams.putAll(localExtra);
        }
        return requestParams;
    }

    /**
     * Filled by getSortComparator on first use. sortAds does not read this field and uses only the
     * comparator passed to it.
     */
    public static Comparator<TTBaseAd> sortComparator;

    public static void sortAds(List<TTBaseAd> wrapperAds, Comparator<TTBaseAd> comparator) {
        // Dispatches to j0's one-argument overload when no comparator is given, otherwise to the
        // overload that takes the comparator.
        if (comparator == null) {
            // 使用默认排序
            j0.a(wrapperAds);
        } else {
            // 使用自定义排序算法
            j0.a(wrapperAds, comparator);
        }
    }

    /**
     * 首字母大写，其余字母小写
     */
    public static String capitalize(String str) {
        // Null or empty input is returned as is. Example: "hELLO" becomes "H" + "ello" = "Hello".
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        final char first = str.charAt(0);
        final String first_str = String.valueOf(first);
        final String other_str = str.substring(1);
        return first_str.toUpperCase().concat(other_str.toLowerCase());
    }

    public static Comparator<TTBaseAd> getSortComparator() {
        // The first call creates and stores a comparator. Later calls return the stored one,
        // including a comparator assigned directly to the field.
        return sortComparator != null ? sortComparator : (sortComparator = new c.b.c.b.a.e_2());
    }

    /*
     * Verifies that {@code condition} is true.
     *
     * @throws IllegalArgumentException if {@code condition} is false
     */
    public static void checkArgument(boolean condition) {
        // Throws without a message, so the stack trace is the only clue to which check failed.
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns true at once if saveFile already exists, without looking at its content. Otherwise
     * bytes go to a sibling "<saveFile>.tmp", which is renamed only after the stream has been read
     * to its end. A status other than 200 or 206, or any exception, returns false and leaves the
     * temp file for a later resume.
     */
    public static boolean downloadFile(String url, File saveFile, final Marker progress) {
        if (saveFile.exists()) {
            return true;
        }

        final File tempFile = new File(String.format("%s%s", saveFile.getAbsoluteFile(), ".tmp"));
        long finishedLength = 0;
        // An existing temp file's length becomes the resume offset. A directory with that name is
        // deleted, and the download then starts at 0.
        if (tempFile.exists()) {
            if (tempFile.isFile()) {
                finishedLength = tempFile.length();
            } else {
                tempFile.delete();
            }
        }

        HttpURLConnection connection = null;
        InputStream netInput = null;
        FileOutputStream fileInput = null;
        try {
            final URL fileUrl = new URL(url);
            connection = (HttpURLConnection) fileUrl.openConnection();
            // Timeouts in milliseconds: 5 s to connect and 20 s between reads.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);

            // Asks for bytes from the resume offset on. For example, 4096 stored bytes send
            // "bytes=4096-", and with nothing stored the request is "bytes=0-".
            connection.setRequestProperty("Range", String.format("bytes=%s-", finishedLength));
            connection.connect();

            final int code = connection.getResponseCode();
            if (!(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)) {
                return false;
            }

            long contentLength = 0;
            // The long form of the content length exists from API 24 (N); older levels use the int
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentLength = connection.getContentLengthLong();
            } else {
                contentLength = connection.getContentLength();
            }

            // Appends only when data was already stored and the server sent the rest (206); a 200
            // carries the whole body, so the temp file is truncated.
            final boolean append = finishedLength > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            fileInput = new FileOutputStream(tempFile, append);
            netInput = connection.getInputStream();

            // Reads in 8 KiB chunks. read returns -1 at end of stream, which ends the loop.
            int bulkLen = 8 * 1024;
            byte[] buffer = new byte[bulkLen];
            int len = 0;
            // bytes received by this request only
            long downloadedLength = 0;
            while ((len = netInput.read(buffer)) > 0) {
                fileInput.write(buffer, 0, len);
                downloadedLength += len;
                if (progress != null) {
                    // Progress is this request's bytes over the reported content length. For
                    // example, 2048 bytes of 8192 reports 0.25.
                    progress.onProgress((float) downloadedLength / (float) contentLength);
                }
            }
            tempFile.renameTo(saveFile);
            return true;
        } catch (Exception e) {
        } finally {
            // Each close failure is swallowed, so cleanup always goes on to disconnect the
            // connection.
            if (netInput != null) {
                try {
                    netInput.close();
                } catch (Exception e) {
                }
            }
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /*
     * Encode a string into bytes using UTF-8
     * @param str string to code
     * @return utf8 bytes
     */
    public static byte[] toUtf8Bytes(String str) {
        try {
            // A null string passes through as null and is never encoded.
            return str == null ? null : str.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw wrapEncodingError("UTF-8", e);
        }
    }

    /**
     * Builds the exception but does not throw it, so callers throw the result. The message is the
     * encoding name, a colon and the cause's text.
     */
    public static IllegalStateException wrapEncodingError(
            final String encoding,
            final UnsupportedEncodingException unsupportedEx) {
        return new IllegalStateException(encoding + ": " + unsupportedEx);
    }

    /**
     * Decode a string into bytes using UTF-8
     * @param bytes bytes to code
     * @return utf8 string
     */
    public static String fromUtf8Bytes(final byte[] bytes) {
        try {
            // Null bytes pass through as null.
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw wrapEncodingError("UTF-8", e);
        }
    }

    /**
     * Reads the navigation bar mode from the vendor specific system settings,
     * falling back to the generic "navigation_mode" setting.
     *
     * @param context The ui context.
     * @return The navigation bar state.
     */
    public static GestureBean getNavigationBarState(final Context context) {
        final NavigationBarType DEFAULT_NAVIGATION_STATE = NavigationBarType.CLASSIC;
        // The bean gets isGesture from state, checkNavigation from hideBackHint and type from
        // mode. With a null context or resolver it is returned with the fields that new
        // GestureBean() gave it.
        final GestureBean result = new GestureBean();
        if (null != context && null != context.getContentResolver()) {
            final ContentResolver resolver = context.getContentResolver();
            boolean state = false;
            boolean hideBackHint = false;
            // Each vendor branch reads its own key with -1 as the missing-value default, and 0
            // means CLASSIC. A stored value outside a branch's listed cases leaves state false and
            // mode UNKNOWN, and it skips the generic fallback unless it is -1.
            NavigationBarType mode = NavigationBarType.UNKNOWN;
            int value;
            // Branches are tested in order, and only the first matching OS check reads its
            // settings.
            if (OSUtils.isHuaWei() || OSUtils.isEMUI()) {
                if (OSUtils.isEMUI3_x() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // On the older system version, or below API 21, this key is read from System
                    // settings instead of Global.
                    value = Settings.System.getInt(resolver, "navigationbar_is_min", -1);
                } else {
                    value = Settings.Global.getInt(resolver, "navigationbar_is_min", -1);
                }
                switch (value) {
                    case 0:
                        mode = DEFAULT_NAVIGATION_STATE;
                        break;
                    case 1:
                        state = true;
                        mode = NavigationBarType.GESTURES;
                        break;
                }
            } else if (OSUtils.isXiaoMi() || OSUtils.isMIUI()) {
                value = Settings.Global.getInt(resolver, "force_fsg_nav_bar", -1);
                switch (value) {
                    case 0:
                        mode = DEFAULT_NAVIGATION_STATE;
                        break;
                    case 1:
                        state = true;
                        // hideBackHint is true unless hide_gesture_line is exactly 1, so a missing
                        // key (-1) also gives true.
                        hideBackHint = Settings.Global.getInt(resolver, "hide_gesture_line", -1) != 1;
                        mode = NavigationBarType.GESTURES;
                        break;
                }
            } else if (OSUtils.isVivo() || OSUtils.isFuntouchOrOriginOs()) {
                value = Settings.Secure.getInt(resolver, "navigation_gesture_on", -1);
                switch (value) {
                    case 0:
                        mode = DEFAULT_NAVIGATION_STATE;
                        break;
                    case 1:
                        state = true;
                        mode = NavigationBarType.GESTURES_THREE_STAGE;
                        break;
                    case 2:
                        state = true;
                        mode = NavigationBarType.GESTURES;
                        break;
                }
            } else if (OSUtils.isOppo() || OSUtils.isColorOs()) {
                value = Settings.Secure.getInt(resolver, "hide_navigationbar_enable", -1);
                switch (value) {
                    case 0:
                        mode = DEFAULT_NAVIGATION_STATE;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        state = true;
                        mode = NavigationBarType.GESTURES;
                        break;
                }
            } else if (OSUtils.isSamsung()) {
                value = Settings.Global.getInt(resolver, "navigation_bar_gesture_while_hidden", -1);
                // If the first key is absent, a second key is read. If that is absent too, value
                // stays -1 and the generic fallback below runs.
                if (value != -1) {
                    switch (value) {
                        case 0:
                            mode = DEFAULT_NAVIGATION_STATE;
                            break;
                        case 1:
                            state = true;
                            mode = NavigationBarType.GESTURES_THREE_STAGE;
                            // A missing detail key counts as 1 and gives GESTURES. Any other
                            // stored value keeps GESTURES_THREE_STAGE.
                            if (Settings.Global.getInt(resolver, "navigation_bar_gesture_detail_type", 1) == 1) {
                                mode = NavigationBarType.GESTURES;
                            }
                            // A missing hint key counts as 1, so hideBackHint defaults to true.
                            hideBackHint = Settings.Global.getInt(resolver, "navigation_bar_gesture_hint", 1) == 1;
                            break;
                    }
                } else {
                    value = Settings.Global.getInt(resolver, "navigationbar_hide_bar_enabled", -1);
                    switch (value) {
                        case 0:
                            mode = DEFAULT_NAVIGATION_STATE;
                            break;
                        case 1:
                            state = true;
                            mode = NavigationBarType.GESTURES;
                            break;
                    }
                }
            } else {
                // No OS check matched, so -1 forces the generic fallback.
                value = -1;
            }
            // no vendor setting found: use the generic navigation mode
            if (value == -1) {
                final int mode2 = Settings.Secure.getInt(resolver, "navigation_mode", -1);
                // 0 gives CLASSIC, 1 gives DOUBLE, and 2 gives GESTURES with hideBackHint set. Any
                // other value leaves state false and mode UNKNOWN.
                switch (mode2) {
                    case 0:
                        state = false;
                        mode = DEFAULT_NAVIGATION_STATE;
                        break;
                    case 1:
                        state = false;
                        mode = NavigationBarType.DOUBLE;
                        break;
                    case 2:
                        state = true;
                        hideBackHint = true;
                        mode = NavigationBarType.GESTURES;
                        break;
                }
            }
            result.isGesture = state;
            result.checkNavigation = hideBackHint;
            result.type = mode;
        }
        return result;
    }

    /**
     * Each check below is true on the named API level and every later one.
     */
    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Turns reader failures into Gson's unchecked exceptions. Input that ends before the first
     * token gives JsonNull. An EOF after that point, malformed JSON or a bad number gives
     * JsonSyntaxException, and any other I/O failure gives JsonIOException.
     */
    public static JsonElement parseJson(JsonReader reader)
            throws JsonParseException {
        boolean isEmpty = true;
        try {
            reader.peek();
            // Cleared only once reader.peek() returns, so an EOF raised by JSON_ELEMENT.read is reported as a
            // syntax error rather than an empty document.
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // input that ends before the first token is an empty document
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Get android system properties
     *
     * @param key
     *            This represents the system properties key value
     * @param def
     *            If you can not obtain an alternate value, the value is returned
     *
     * @return Returns the corresponding value according to the parameter key
     */
    public static String getSystemProperty(String key, String def) {
        String value = null;
        try {
            // The class is reached by reflection. Its get method is static, so the Class object
            // passed as receiver is ignored.
            final Class systemProperties = Class.forName("android.os.SystemProperties");
            final Class[] paramTypes = new Class[]{ String.class, String.class };
            final Object[] params = new Object[]{ key, def };
            final Method get = systemProperties.getMethod("get", paramTypes);
            value = (String) get.invoke(systemProperties, params);
        } catch (Exception exception) {
        }
        // Any reflective failure, or a null result, yields the empty string rather than def.
        return (value == null ? "" : value);
    }

    public static String getAdNetworkName(int id) {
        // Maps numeric network ids to the lower-case names that buildAdapterClassName lists. An id
        // of -1 is "custom", and any other unlisted id gives the empty string.
        if (id == 3) {
            return "gdt";
        } else if (id == 2) {
            return "admob";
        } else if (id == 1) {
            return "pangle";
        } else if (id == 4) {
            return "mintegral";
        } else if (id == 5) {
            return "unity";
        } else if (id == 6) {
            return "baidu";
        } else if (id == 7) {
            return "ks";
        } else if (id == 8) {
            return "sigmob";
        } else if (id == 9) {
            return "klevin";
        } else if (id == -1) {
            return "custom";
        }
        return "";
    }

    public static String getAdTypeLabel(int adType, int subType) {
        // Like getAdTypeName without the native rendering split, and code 9 is labelled Draw. Type
        // 10 uses subType 1 or 2, and anything else falls through to null.
        switch (adType) {
            case 1:
                return "Banner";
            case 2:
                return "Interstitial";
            case 3:
            case 4:
                return "Splash";
            case 5:
                return "Native";
            case 7:
                return "RewardVideo";
            case 8:
                return "FullVideo";
            case 9:
                return "Draw";
            case 10:
                switch (subType) {
                    case 1:
                        return "Interstitial";
                    case 2:
                        return "FullVideo";
                }
                break;

        }
        return null;
    }

    public static void sortIntegers(List<Integer> list) {
        // A null list or one with fewer than two elements is left alone. Elements are unboxed into
        // an int array, so a null element throws NullPointerException.
        if (list != null && list.size() > 1) {
            final int[] array = new int[list.size()];
            for (int j = 0; j < array.length; j++) {
                array[j] = list.get(j);
            }
            // insertion sort, ascending
            final int n = array.length;
            // x ends at the slot freed by the last shift, or stays at i when nothing is shifted.
            // Equal values are never shifted, so their order is kept. Trace for [3,1,2]: i=1 moves
            // 3 right to give [1,3,2], then i=2 moves 3 right to give [1,2,3].
            for (int i = 1; i < n; i++) {
                final int k = array[i];
                int x = i;
                for (int j = i - 1; j >= 0 && array[j] > k; j--) {
                    array[j + 1] = array[j];
                    x = j;
                }
                array[x] = k;
            }
            // Refilled in place, so holders of this list see the sorted order. The list must
            // support clear and add.
            list.clear();
            for (int j = 0; j < array.length; j++) {
                list.add(array[j]);
            }
        }
    }
}
