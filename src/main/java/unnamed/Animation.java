/*
 * Picks a frame by dividing elapsed time by the per-frame duration and wrapping with floorMod, so
 * the animation loops forever.
 */
package unnamed;

// loops through its frames, backwards when the duration is negative
public class Animation {

    public final float duration;
    public final Frame[] frames;

    public Animation(final float duration, final Frame... frames) {
        this.duration = duration;
        this.frames = frames;
    }

    public Frame frameAt(final float time) {
        // With duration 0 the division would give an infinite or undefined quotient, so the first
        // frame is held.
        if(duration == 0) return frames[0];
        // Negative duration counts down: duration -0.1, 3 frames, time 0.15 gives -1.5, cast to
        // -1, floorMod gives frame 2.
        return frames[Math.floorMod((int) (time / duration), frames.length)];
    }

    public boolean hasFinished(final float time) {
        return false;
    }

    public Animation mirrored() {
        return new Animation(duration, FrameUtil.mirror(frames));
    }
}
