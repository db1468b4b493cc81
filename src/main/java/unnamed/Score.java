/*
 * Game-wide totals in static fields, zeroed by clear on game over and by the tests.
 */
package unnamed;

public final class Score {

    public static int points, enemies;

    public static void add(final int amount) {
        points += amount;
    }

    public static void countEnemy() {
        enemies++;
    }

    public static void clear() {
        points = 0;
        enemies = 0;
    }
}
