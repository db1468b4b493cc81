package unnamed;

// an effect: moves without tiles, is never touched and is gone within a second
public class Particle extends Actor {

    private float life = 600f;

    public Particle(final int x, final int y, final float velX, final float velY) {
        super(x, y);
        this.velX = velX;
        this.velY = velY;
        harmless = true;
        collidable = false;
    }

    @Override public int getWidth() { return 3; }
    @Override public int getHeight() { return 3; }

    @Override public void update(final float dt) {
        x += velX * dt;
        y += velY * dt;
        life -= dt;
        if(life <= 0) destroy();
    }
}
