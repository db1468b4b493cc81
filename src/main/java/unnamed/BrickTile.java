/*
 * A solid tile placed by '%', with no behaviour beyond Tile.
 */
package unnamed;

public final class BrickTile extends Tile {
    public BrickTile(final int x, final int y) {
        super(x, y);
    }
}
