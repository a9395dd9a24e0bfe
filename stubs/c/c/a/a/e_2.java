/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the mediation config cached by AdUtils.
 */
package c.c.a.a;

public class e_2 {
}
