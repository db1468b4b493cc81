package unnamed;

// a block that breaks when landed on
public final class Crate extends Block {
    public Crate(final int x, final int y, final int width) {
        super(x, y, width, 'X');
    }
}
