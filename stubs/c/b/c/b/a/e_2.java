/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the default order of loaded ads, the highest price first.
 */
package c.b.c.b.a;

import com.bytedance.msdk.base.TTBaseAd;

import java.util.Comparator;

public class e_2 implements Comparator<TTBaseAd> {
    @Override
    public int compare(TTBaseAd first, TTBaseAd second) {
        return Double.compare(second.getCpm(), first.getCpm());
    }
}
