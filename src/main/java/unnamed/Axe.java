package unnamed;

// an item that gives the fire form
public final class Axe extends Actor {

    public boolean active = true;

    public Axe(final int x, final int y) {
        super(x, y);
        harmless = true;
    }
}
