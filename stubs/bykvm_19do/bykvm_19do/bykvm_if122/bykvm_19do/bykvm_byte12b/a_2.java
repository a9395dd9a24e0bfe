/*
 * Stand-in for the ad-mediation SDK, which no registry serves: an ad network's app id and key from the mediation settings.
 */
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b;

public class a_2 {
    private final String appId;
    private final String appKey;

    public a_2(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return appKey;
    }
}
