/*
 * Stand-in for the OAID (device identifier) SDK, which no registry serves: the cached identifier.
 */
package c.c.a.a;

public class c_2 {
    public static String a;
}
