/*
 * A plain actor from the map letter 'L', using Actor defaults.
 */
package unnamed;

public final class Lava extends Actor {
    public Lava(final int x, final int y) {
        super(x, y);
    }
}
