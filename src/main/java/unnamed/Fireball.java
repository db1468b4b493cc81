/*
 * A short-lived projectile whose per-frame speed is turned into pixels per millisecond; it falls
 * slowly unless in water. It disappears at the first tile or level edge it would touch. On the way
 * it knocks out the first touchable actor it overlaps, and then it removes itself. Static counters
 * shared by all fireballs track how many are on screen and how many shots remain.
 */
package unnamed;

public final class Fireball extends Actor {

    // on screen; shots left of this fire power; shots a fire power gives
    public static int activeCount, shotsLeft, maxShots = 10;
    /**
     * Pixels per ms squared: out of water, velY grows by 0.05 every 1000 ms.
     */
    private final float gravity = 0.00005f;
    private final boolean inWater;

    // speed in pixels per frame
    public Fireball(final int x, final int y, final float speed, final boolean inWater) {
        super(x, y);
        this.inWater = inWater;
        // 4 px per frame gives 4 / 16.67 = 0.24 px per ms, which is 4 px again at each tick of dt
        // = STEP.
        velX = speed / Game.STEP;
        harmless = true;
        // Each new fireball counts as on screen and uses one shot; destroy gives back only the
        // on-screen count.
        activeCount++;
        shotsLeft--;
    }

    public static boolean canShoot() {
        // At most two on screen at once, and none once shotsLeft is 0 or below.
        return activeCount < 2 && shotsLeft > 0;
    }

    @Override public int getWidth() { return 8; }
    @Override public int getHeight() { return 8; }

    @Override public void update(final float dt) {
        if(!inWater) velY += gravity * dt;
        final float nx = x + velX * dt;
        final float ny = y + velY * dt;
        // The whole move is tested before any of it is applied, so a fireball is never left
        // standing inside a tile.
        if(nx < 0 || nx > Collision.tileToPixel(level.tiles.length) || ny > Collision.tileToPixel(level.tiles[0].length)
          || !Collision.findTileHits(level, this, x, y, nx, ny).isEmpty()) {
            destroy();
            return;
        }
        x = nx;
        y = ny;
        for(final Actor actor : level.actors) {
            // Harmless actors such as items, effects and other fireballs are passed over, as are
            // uncollidable and already dead ones.
            if(!actor.harmless && !actor.dead && actor.collidable && overlaps(this, actor)) {
                actor.knockOut();
                destroy();
                return;
            }
        }
    }

    @Override public void destroy() {
        // The dead check keeps activeCount from dropping twice if destroy is called again.
        if(!dead) activeCount--;
        super.destroy();
    }
}
