/*
 * Holds the health limit of 3 that the tests compare health against.
 */
package unnamed;

public final class GameConfig {
    public static final int maxHealth = 3;
}
