/*
 * A harmless actor placed by 'F'; fireballs pass through it.
 */
package unnamed;

// the goal
public final class Flagpole extends Actor {
    public Flagpole(final int x, final int y) {
        super(x, y);
        harmless = true;
    }
}
