/*
 * Base position, velocity and tile movement shared by every game object, with velocity in pixels
 * per millisecond scaled by the dt given to update. Movement is tested one axis at a time against
 * the shared static level through Collision.findTileHits. The static helpers compare two boxes, or
 * an actor's centre with a tile's centre.
 */
package unnamed;

import java.util.ArrayList;

// base of every game object
public class Actor {

    /**
     * Shared by all actors and set by each new Level, so every update collides against the level
     * built last.
     */
    public static Level level;

    public float x, y, velX, velY;
    public boolean collidable = true, dead, harmless;

    public Actor(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public void setX(final float x) { this.x = x; }
    public void setY(final float y) { this.y = y; }
    public float getVelX() { return velX; }
    public float getVelY() { return velY; }
    public void setVelX(final float velX) { this.velX = velX; }
    public void setVelY(final float velY) { this.velY = velY; }
    public int getWidth() { return 16; }
    public int getHeight() { return 16; }

    public void destroy() {
        dead = true;
    }

    public void stomp() {
        destroy();
    }

    public void knockOut() {
        destroy();
    }

    // turns back at a wall
    public void onTileHit(final TileHit hit) {
        velX = -velX;
    }

    public void update(final float dt) {
        final float nx = x + velX * dt;
        final float ny = y + velY * dt;
        // X moves first with y held, so a wall stops only the horizontal step and the actor can
        // still fall beside it.
        final ArrayList<TileHit> xHits = Collision.findTileHits(level, this, x, y, nx, y);
        if(xHits.isEmpty()) x = nx;
        else onTileHit(xHits.get(0));
        // The vertical test uses the x just settled; a blocked step zeroes velY but leaves y where
        // it was, without snapping to the tile.
        if(Collision.findTileHits(level, this, x, y, x, ny).isEmpty()) y = ny;
        else velY = 0;
    }

    public static boolean overlaps(final Actor a, final Actor b) {
        // Strict inequalities: boxes that only share an edge, such as x 0 and x 16 with width 16,
        // do not overlap.
        return a.x < b.x + b.getWidth() && b.x < a.x + a.getWidth()
          && a.y < b.y + b.getHeight() && b.y < a.y + a.getHeight();
    }

    public static int contactSide(final Tile tile, final Actor actor) {
        // Compares centres: a 16-wide actor at x 40 has centre 48, which is left of 56, the centre
        // of tile column 3, so the result is LEFT.
        return actor.x + actor.getWidth() / 2f < tile.x * 16 + 8 ? Contact.LEFT : Contact.RIGHT;
    }

    public static int contactTop(final Tile tile, final Actor actor) {
        return actor.y + actor.getHeight() / 2f < tile.y * 16 + 8 ? Contact.TOP : Contact.BOTTOM;
    }
}
