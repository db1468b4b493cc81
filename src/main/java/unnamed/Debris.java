/*
 * A harmless particle rising 0.03 pixels per millisecond until it expires.
 */
package unnamed;

// a rising bubble
public final class Debris extends Particle {
    public Debris(final int x, final int y) {
        super(x, y, 0f, -0.03f);
    }
}
