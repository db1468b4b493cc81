/*
 * An actor from 'e' or 'E'; the capital makes it armored.
 */
package unnamed;

public final class Beetle extends Actor {

    public final boolean armored;

    public Beetle(final int x, final int y, final boolean armored) {
        super(x, y);
        this.armored = armored;
    }
}
