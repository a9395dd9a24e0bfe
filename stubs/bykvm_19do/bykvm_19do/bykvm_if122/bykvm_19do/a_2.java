/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the mediation settings, the networks' credentials by network name.
 */
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public final Map<String, bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a_2> settings = new HashMap<>();

    public static a_2 f() {
        return INSTANCE;
    }

    /** The credentials of the named network, or null when the settings have none. */
    public bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a_2 a(String networkName) {
        return settings.get(networkName);
    }
}
