/*
 * A plain actor from the map letter 'g', using Actor defaults.
 */
package unnamed;

public final class Goomba extends Actor {
    public Goomba(final int x, final int y) {
        super(x, y);
    }
}
