/*
 * Stand-in for the OAID (device identifier) SDK, which no registry serves. A device without an
 * identifier provider, as this one is, answers every request with the failure path.
 */
package c.c.a.a;

import android.content.Context;

public class a_2 {

    /** The last identifier read, held by b_2.a.b. */
    public static class b_2 {
        public static final b_2 a = new b_2();
        public String b;
    }

    public static void c(Context context, d_2 listener) {
        listener.b(new Exception("no OAID provider on this device"));
    }
}
