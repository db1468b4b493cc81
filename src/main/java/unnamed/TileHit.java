package unnamed;

// one tile that a move runs into
public final class TileHit {

    public final int tileX, tileY;

    public TileHit(final int tileX, final int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
