package unnamed;

import java.util.ArrayList;
import java.util.List;

// a solid tile at its own tile position
public class Tile {

    public final int x, y;
    // the living actors that stand on it
    public final List<Actor> actors = new ArrayList<>();
    // frames left drawn raised after a bump
    public int raised;

    public Tile(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public void bump() {
        raised = 8;
    }
}
