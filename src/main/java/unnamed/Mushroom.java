/*
 * A plain actor from the map letter 'm', using Actor defaults.
 */
package unnamed;

public final class Mushroom extends Actor {
    public Mushroom(final int x, final int y) {
        super(x, y);
    }
}
