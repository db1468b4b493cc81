/*
 * An actor from 't' or 'T'; the capital makes it shelled.
 */
package unnamed;

public final class Turtle extends Actor {

    public final boolean shelled;

    public Turtle(final int x, final int y, final boolean shelled) {
        super(x, y);
        this.shelled = shelled;
    }
}
