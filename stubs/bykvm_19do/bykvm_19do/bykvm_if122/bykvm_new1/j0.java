/*
 * Stand-in for the ad-mediation SDK, which no registry serves: sorts loaded ads in place.
 */
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_new1;

import c.b.c.b.a.e_2;

import com.bytedance.msdk.base.TTBaseAd;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class j0 {
    /** The default order: the highest price first. */
    public static void a(List<TTBaseAd> ads) {
        a(ads, new e_2());
    }

    public static void a(List<TTBaseAd> ads, Comparator<TTBaseAd> comparator) {
        if (ads != null && ads.size() > 1) {
            Collections.sort(ads, comparator);
        }
    }
}
