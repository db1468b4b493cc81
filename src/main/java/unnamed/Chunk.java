package unnamed;

// a bit of a squished enemy
public final class Chunk extends Particle {
    public Chunk(final int x, final int y) {
        super(x, y, (float) (Math.random() - 0.5) / 10, (float) -Math.random() / 10);
    }
}
