/*
 * Stand-in for the OAID (device identifier) SDK, which no registry serves: the listener that keeps
 * an identifier once one is read.
 */
package c.c.a.a;

public class b_2 implements d_2 {
    @Override
    public void a(String oaid) {
        a_2.b_2.a.b = oaid;
    }

    @Override
    public void b(Exception error) {
    }
}
