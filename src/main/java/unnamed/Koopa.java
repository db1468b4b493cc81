/*
 * A plain actor from the map letter 'k', using Actor defaults.
 */
package unnamed;

public final class Koopa extends Actor {
    public Koopa(final int x, final int y) {
        super(x, y);
    }
}
