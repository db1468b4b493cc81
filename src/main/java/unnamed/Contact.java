/*
 * Side codes returned by Actor.contactSide and Actor.contactTop.
 */
package unnamed;

public final class Contact {
    public static final int LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3;
}
