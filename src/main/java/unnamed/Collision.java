/*
 * Converts between tile and pixel units and lists the solid grid cells that an actor's box would
 * cover at a given position.
 */
package unnamed;

import java.util.ArrayList;

public final class Collision {

    public static float tileToPixel(final int t) {
        // Column 3 starts at pixel 48.
        return t * 16f;
    }

    // the solid tiles that the actor's box overlaps at (x1, y1), edges exclusive
    public static ArrayList<TileHit> findTileHits(final Level level, final Actor actor,
      final float x0, final float y0, final float x1, final float y1) {
        final ArrayList<TileHit> hits = new ArrayList<>();
        // Cells from floor(x1/16) up to, but not including, ceil((x1+w)/16): x1 20 with w 16
        // covers columns 1 and 2; x1 16 covers only column 1.
        final int right = (int) Math.ceil((x1 + actor.getWidth()) / 16f);
        final int bottom = (int) Math.ceil((y1 + actor.getHeight()) / 16f);
        for(int tx = (int) Math.floor(x1 / 16f); tx < right; tx++) {
            for(int ty = (int) Math.floor(y1 / 16f); ty < bottom; ty++) {
                // Level.getTile returns null outside the grid, so cells past the edges count as
                // empty.
                if(level.getTile(tx, ty) != null) hits.add(new TileHit(tx, ty));
            }
        }
        return hits;
    }
}
