/*
 * A large actor whose 32 x 32 box, twice the default, is used for overlap and tile tests.
 */
package unnamed;

public final class Bowser extends Actor {

    public Bowser(final int x, final int y) {
        super(x, y);
    }

    @Override public int getWidth() { return 32; }
    @Override public int getHeight() { return 32; }
}
