/*
 * Stand-in for the OAID (device identifier) SDK, which no registry serves: the listener of an
 * identifier request.
 */
package c.c.a.a;

public interface d_2 {
    void a(String oaid);

    void b(Exception error);
}
