/*
 * Adds an animation clock to an actor: setAnimation switches animations, move advances the clock
 * by one tick in seconds, and the box size comes from the frame shown now.
 */
package unnamed;

// an actor drawn from an animation
public class Entity extends Actor {

    public Animation currentAnimation;
    public int timer;
    private float time;

    public Entity(final int x, final int y) {
        super(x, y);
    }

    public void setAnimation(final Animation s) {
        // Setting the same animation again keeps its clock, so it can be set every frame without
        // restarting.
        if(s != currentAnimation) time = 0;
        currentAnimation = s;
    }

    public Frame getCurrentFrame() {
        return currentAnimation.frameAt(time);
    }

    // advances the animation clock by one step
    public void move() {
        // STEP / 1000 is about 0.0167 s, so frame durations are given in seconds.
        time += Game.STEP / 1000f;
    }

    public boolean hasFinished(final Animation a) {
        return a != null && a == currentAnimation && a.hasFinished(time);
    }

    /**
     * A current animation must be set before the size or frame is asked for.
     */
    @Override public int getWidth() { return getCurrentFrame().width; }
    @Override public int getHeight() { return getCurrentFrame().height; }
}
