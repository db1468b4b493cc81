/*
 * An Animation that clamps at the end instead of wrapping, and ignores the sign of the duration.
 */
package unnamed;

// plays once and stays on its last frame
public final class FlipAnimation extends Animation {

    public FlipAnimation(final float duration, final Frame[] frames) {
        super(duration, frames);
    }

    @Override public Frame frameAt(final float time) {
        // Duration 0.1 with 3 frames at time 0.45 gives index 4, clamped to 2; hasFinished is true
        // from time 0.3.
        return frames[Math.min((int) (time / Math.abs(duration)), frames.length - 1)];
    }

    @Override public boolean hasFinished(final float time) {
        return time >= frames.length * Math.abs(duration);
    }
}
