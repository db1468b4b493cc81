/*
 * A solid tile placed by '$', behaving like any other Tile.
 */
package unnamed;

public final class CoinBlock extends Tile {
    public CoinBlock(final int x, final int y) {
        super(x, y);
    }
}
