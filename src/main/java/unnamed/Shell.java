package unnamed;

// rests until kicked, then slides and turns back at walls
public final class Shell extends Actor {

    public boolean moving;

    // an upside-down shell behaves as any other
    public Shell(final int x, final int y, final boolean upsideDown) {
        super(x, y);
    }

    // a resting shell slides away faster than the kick, a moving one stops
    public void kick(final boolean right, final float speed) {
        moving = !moving;
        if(!moving) velX = 0;
        else velX = (Math.abs(speed) + 0.15f) * (right ? 1 : -1);
    }
}
