package unnamed;

// an item: grows a small player, or adds a life
public final class QuestionBlock extends Actor {

    public boolean collectable = true;
    public final boolean extraLife;

    public QuestionBlock(final int x, final int y, final boolean extraLife) {
        super(x, y);
        this.extraLife = extraLife;
        harmless = true;
    }
}
