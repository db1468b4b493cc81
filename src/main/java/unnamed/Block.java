/*
 * A platform whose pixel width comes from the level and whose height is the default 16. It moves
 * through Actor.update, so a '>' block reverses when it hits a tile.
 */
package unnamed;

// a platform: '=' still, '>' moving, 'v' falling once stood on, '-' hidden
public class Block extends Actor {

    /**
     * After update these hold the position from before this frame's move, so the difference gives
     * the step just taken.
     */
    public float prevX, prevY;
    public final boolean hidden;
    private final boolean fallingPlatform;
    private boolean falling;
    private final int width;

    public Block(final int x, final int y, final int width, final char letter) {
        super(x, y);
        this.width = width;
        prevX = x;
        prevY = y;
        hidden = letter == '-';
        fallingPlatform = letter == 'v';
        // 0.05 px per ms, about 0.83 px per 16.67 ms tick.
        if(letter == '>') velX = 0.05f;
    }

    @Override public int getWidth() { return width; }

    public boolean isFallingPlatform() { return fallingPlatform; }
    public boolean isFalling() { return falling; }

    public void startFalling() {
        falling = true;
        // Falls at 0.06 px per ms until Actor.update finds a tile below and zeroes velY.
        velY = 0.06f;
    }

    @Override public void update(final float dt) {
        prevX = x;
        prevY = y;
        super.update(dt);
    }
}
