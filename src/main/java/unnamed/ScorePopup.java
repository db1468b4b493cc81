/*
 * A harmless particle that rises 0.03 px per ms like Debris and shows one fixed label.
 */
package unnamed;

// a rising label
public final class ScorePopup extends Particle {

    private static final String[] LABELS = { "100", "1UP", "1000", "200" };
    public final String label;

    public ScorePopup(final int x, final int y, final int type) {
        super(x, y, 0f, -0.03f);
        // type must be 0 to 3; for example, 2 shows "1000".
        label = LABELS[type];
    }
}
