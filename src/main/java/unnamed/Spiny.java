/*
 * An actor from 's' or 'S'; the capital sets upsideDown.
 */
package unnamed;

public final class Spiny extends Actor {

    public final boolean upsideDown;

    public Spiny(final int x, final int y, final boolean upsideDown) {
        super(x, y);
        this.upsideDown = upsideDown;
    }
}
