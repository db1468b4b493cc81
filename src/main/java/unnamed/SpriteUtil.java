package unnamed;

import java.awt.image.BufferedImage;

public final class SpriteUtil {

    // cuts a sheet into 16-px-wide frames
    public static Frame[] toFrames(final BufferedImage sheet) {
        final Frame[] frames = new Frame[sheet.getWidth() / 16];
        for(int i=0; i<frames.length; i++) {
            frames[i] = new Frame(sheet.getSubimage(i * 16, 0, 16, sheet.getHeight()));
        }
        return frames;
    }

    // cols * rows frames, the given ones repeated in order
    public static Frame[] repeat(final Frame[] frames, final int cols, final int rows) {
        final Frame[] repeated = new Frame[cols * rows];
        for(int i=0; i<repeated.length; i++) repeated[i] = frames[i % frames.length];
        return repeated;
    }
}
