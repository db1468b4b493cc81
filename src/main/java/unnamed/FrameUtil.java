package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

public final class FrameUtil {

    // a horizontally flipped copy
    public static Frame mirror(final Frame frame) {
        final AffineTransform flip = new AffineTransform(-1, 0, 0, 1, frame.width, 0);
        return new Frame(new AffineTransformOp(flip, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(frame.image, null));
    }

    public static Frame[] mirror(final Frame[] frames) {
        final Frame[] mirrored = new Frame[frames.length];
        for(int i=0; i<frames.length; i++) mirrored[i] = mirror(frames[i]);
        return mirrored;
    }

    // every flagpole of the level slides down until it rests on a tile
    public static void flagSlide(final double speed) {
        for(final Actor actor : Actor.level.actors) {
            if(actor instanceof Flagpole) actor.setVelY((float) speed);
        }
    }
}
