/*
 * Parses a text map into a column-major grid of solid tiles, water cells, runs of platform blocks
 * and letter-coded actors, and runs one frame of the world. Building a Level also makes it
 * Actor.level, the grid against which every actor moves. Each update rebuilds which actors stand
 * on each tile, then moves the blocks, then the player, then the actors. The player is given each
 * actor right after that actor moves. Dead actors and blocks are dropped at the end.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

// a level made from a text map, one character a 16 x 16 cell
public final class Level {

    public final Tile[][] tiles;
    public final List<Actor> actors = new ArrayList<>();
    public final List<Block> blocks = new ArrayList<>();
    // water, in tiles
    public final List<Rectangle> hitboxes = new ArrayList<>();

    public Level(final String map) {
        // Assigned first, so this level replaces any earlier one as the collision grid for every
        // actor.
        Actor.level = this;
        // Both \n and \r\n line ends are accepted; String.split drops trailing empty rows, so
        // blank lines at the end add no height.
        final String[] rows = map.split("\r?\n");
        int width = 0;
        // The grid is as wide as the longest row; cells past the end of a shorter row stay null,
        // which means empty.
        for(final String row : rows) width = Math.max(width, row.length());
        // Indexed [x][y]: tiles.length is the width in cells and tiles[0].length is the height.
        tiles = new Tile[width][rows.length];
        for(int y=0; y<rows.length; y++) {
            final String row = rows[y];
            for(int x=0; x<row.length(); x++) {
                final char c = row.charAt(x);
                switch(c) {
                    case '#' -> tiles[x][y] = new Tile(x, y);
                    case '%' -> tiles[x][y] = new BrickTile(x, y);
                    case '?' -> tiles[x][y] = new QuestionTile(x, y);
                    case '$' -> tiles[x][y] = new CoinBlock(x, y);
                    case '|' -> tiles[x][y] = new PoleTile(x, y);
                    // Water is not solid: it is kept as a 1 x 1 tile rectangle in hitboxes and
                    // never enters the grid.
                    case '~' -> hitboxes.add(new Rectangle(x, y, 1, 1));
                    case '=', '>', 'v', '-', 'X' -> {
                        // a run of one block letter is one block
                        if(x > 0 && row.charAt(x - 1) == c) break;
                        // Only the first letter of a run builds the block: in row "..===", x 2
                        // scans end to 5, giving a width of (5 - 2) * 16 = 48 pixels.
                        int end = x;
                        while(end < row.length() && row.charAt(end) == c) end++;
                        final int blockWidth = (end - x) * 16;
                        // Blocks are placed in pixels, unlike tiles; 'X' makes a Crate, and the
                        // other letters choose the Block kind.
                        blocks.add(c == 'X' ? new Crate(x * 16, y * 16, blockWidth) : new Block(x * 16, y * 16, blockWidth, c));
                    }
                    default -> {
                        // Letters with no actor, such as '.', give null and leave the cell empty.
                        final Actor actor = createActor(c, x * 16, y * 16);
                        if(actor != null) actors.add(actor);
                    }
                }
            }
        }
    }

    /**
     * Maps actor letters to their types at the cell's pixel corner; for a lower and capital pair,
     * the capital turns the boolean on, so 'T' makes a shelled Turtle and 'Q' an extra-life item.
     */
    private static Actor createActor(final char c, final int x, final int y) {
        return switch(c) {
            case 'g' -> new Goomba(x, y);
            case 'k' -> new Koopa(x, y);
            case 't', 'T' -> new Turtle(x, y, c == 'T');
            case 'e', 'E' -> new Beetle(x, y, c == 'E');
            case 's', 'S' -> new Spiny(x, y, c == 'S');
            case 'm' -> new Mushroom(x, y);
            case 'o' -> new Shell(x, y, false);
            case 'u' -> new Bullet(x, y);
            case 'W' -> new Bowser(x, y);
            case 'L' -> new Lava(x, y);
            case 'F' -> new Flagpole(x, y);
            case 'q', 'Q' -> new QuestionBlock(x, y, c == 'Q');
            case 'a' -> new Axe(x, y);
            default -> null;
        };
    }

    public Tile getTile(final int x, final int y) {
        // Coordinates outside the grid on any side read as empty, so actors can move past the
        // edges without an index error.
        if(x < 0 || y < 0 || x >= tiles.length || y >= tiles[0].length) return null;
        return tiles[x][y];
    }

    // one frame
    public void update(final Player player, final float dt) {
        // Standing lists are rebuilt from scratch every frame, and raised falls by one per frame,
        // so a bump from Tile.bump shows for 8 frames.
        for(final Tile[] column : tiles) {
            for(final Tile tile : column) {
                if(tile == null) continue;
                tile.actors.clear();
                if(tile.raised > 0) tile.raised--;
            }
        }
        for(final Actor actor : actors) {
            // Probing one pixel lower finds the tiles under an actor: at y 112 and 16 high, rows 7
            // and 8 are scanned, so a floor in row 8 records it.
            for(final TileHit hit : Collision.findTileHits(this, actor, actor.x, actor.y, actor.x, actor.y + 1)) {
                // Never null, because findTileHits lists only non-null tiles.
                getTile(hit.tileX, hit.tileY).actors.add(actor);
            }
        }
        // Blocks move before the player, so the player meets this frame's platform positions.
        for(final Block block : blocks) block.update(dt);
        player.update(this, dt);
        // the list grows while it runs
        for(int i=0; i<actors.size(); i++) {
            final Actor actor = actors.get(i);
            // handleContact sees each actor just after it moves; dead ones are removed only after
            // the loop, which keeps the indices valid.
            actor.update(dt);
            player.handleContact(this, actor);
        }
        actors.removeIf(actor -> actor.dead);
        blocks.removeIf(block -> block.dead);
    }
}
