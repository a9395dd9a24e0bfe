/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the id of this SDK instance.
 */
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_new1;

import java.util.UUID;

public class m0 {
    public static String c() {
        return UUID.randomUUID().toString();
    }
}
