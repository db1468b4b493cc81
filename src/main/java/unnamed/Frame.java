/*
 * Wraps an image together with its width and height, read once at construction; Entity uses these
 * as its box size.
 */
package unnamed;

import java.awt.image.BufferedImage;

public final class Frame {

    public final BufferedImage image;
    public final int width, height;

    public Frame(final BufferedImage image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }
}
