/*
 * Loads images from the classpath root by name and falls back to a drawn placeholder, so callers
 * always get a non-null image.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.imageio.ImageIO;

public final class SpriteSheet {

    // the image resource of that name; missing art gives a blank 16 x 32 placeholder
    public static BufferedImage load(final String name) {
        // An empty name skips the lookup; ImageIO.read gives null for an unreadable format, which
        // also falls through to the placeholder.
        final URL url = name.isEmpty() ? null : SpriteSheet.class.getResource("/" + name);
        try {
            final BufferedImage image = url == null ? null : ImageIO.read(url);
            if(image != null) return image;
        } catch(final Exception e) {
            // missing art
        }
        // The fallback is 16 x 32 and filled solid red.
        final BufferedImage placeholder = new BufferedImage(16, 32, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = placeholder.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 16, 32);
        g.dispose();
        return placeholder;
    }
}
