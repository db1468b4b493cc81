/*
 * A plain actor placed by the map letter 'u', using Actor defaults.
 */
package unnamed;

public final class Bullet extends Actor {
    public Bullet(final int x, final int y) {
        super(x, y);
    }
}
