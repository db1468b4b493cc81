/*
 * A solid tile placed by '|', with no behaviour beyond Tile.
 */
package unnamed;

public final class PoleTile extends Tile {
    public PoleTile(final int x, final int y) {
        super(x, y);
    }
}
