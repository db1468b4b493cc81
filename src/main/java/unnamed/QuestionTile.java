/*
 * A solid tile placed by '?', with no behaviour beyond Tile.
 */
package unnamed;

public final class QuestionTile extends Tile {
    public QuestionTile(final int x, final int y) {
        super(x, y);
    }
}
