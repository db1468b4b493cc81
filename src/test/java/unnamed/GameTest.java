/*
 * Drives whole Game instances, built from inline map strings or the packaged level resource,
 * through tick and keyPressed. The tests check respawns, game over, level completion, pausing, key
 * remapping and debug mode. Each test reads the outcome from the game's fields and from static
 * shared state such as Score, Options and Player.debugMode, and an after-each hook resets some of
 * that state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import javax.swing.JPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GameTest {

    /**
     * Game.paused, Player.debugMode, Options.values and Input.remapping are static, so a value one
     * test sets would otherwise carry into later tests.
     */
    @AfterEach void restoreDefaults() {
        Game.paused = false;
        Player.debugMode = false;
        Options.values.remove("snapToFlagpole");
        Options.values.remove("key.29");
        Input.remapping = false;
    }

    private static void tick(final Game game, final int frames) {
        for(int i=0; i<frames; i++) game.tick();
    }

    @Test void startsTheShippedLevelAndDrawsThePlayer() throws Exception {
        try(InputStream in = Game.class.getResourceAsStream("/level.txt")) {
            final Game game = new Game(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            tick(game, 10);
            // y 80 means the player is standing on row 7: its floor top is 7 * 16 = 112, minus a
            // player 32 pixels tall.
            assertEquals(80, game.player.getY());
            final BufferedImage image = new BufferedImage(Game.WIDTH, Game.HEIGHT, BufferedImage.TYPE_INT_RGB);
            game.draw(image.createGraphics());
            // Pixel (40, 100) lies inside the area the player occupies from (32, 80), so the red
            // value shows the player was drawn there.
            assertEquals(0xff0000, image.getRGB(40, 100) & 0xffffff);
        }
    }

    @Test void pitsCostLivesUntilGameOverThenAFreshGame() {
        // Nothing in this map is solid, so the player falls out of the level on every life; the
        // 100 points added next let the final check see the score reset.
        final Game game = new Game("\n\n\n\n\n\n\n\n..........");
        Score.add(100);
        final Player first = game.player;
        int frames = 0, restarts = 0;
        float y = first.getY();
        while(game.message == null && frames++ < 1000) {
            game.tick();
            // A respawn moves the player up by more than 50 pixels in one frame, which is how
            // restarts are counted; the 1000 frame cap ends the loop if no message ever appears.
            if(first.getY() < y - 50) restarts++;
            y = first.getY();
        }
        // The last fall ends in GAME OVER instead of a respawn, hence one restart fewer than
        // maxHealth.
        assertEquals(GameConfig.maxHealth - 1, restarts);
        assertEquals("GAME OVER", game.message);
        assertEquals(0, first.healthPoints);
        // 120 frames are enough for the message to clear and for a new Player with full health and
        // a zero score to replace the old one.
        tick(game, 120);
        assertNull(game.message);
        assertNotSame(first, game.player);
        assertEquals(GameConfig.maxHealth, game.player.healthPoints);
        assertEquals(0, Score.points);
    }

    @Test void theFlagpoleCompletesTheLevelAndKeepsTheScore() {
        Options.values.setProperty("snapToFlagpole", "true");
        // A goomba at column 3 and the flagpole at column 6 stand on a floor at row 7, with the
        // snap option set just above.
        final Game game = new Game("\n\n\n\n\n\n...g..F\n##########");
        game.keyPressed(22);
        int frames = 0;
        while(game.message == null && frames++ < 300) game.tick();
        assertEquals("LEVEL COMPLETE", game.message);
        // The player is snapped to the flagpole column: 6 * 16 = 96.
        assertEquals(6 * 16, game.player.getX());
        final int points = Score.points;
        assertTrue(points >= 100);
        tick(game, 120);
        assertNull(game.message);
        assertEquals(points, Score.points);
        // After the restart the player is back at the start tile's x 32, the score is carried
        // over, and the level holds exactly one goomba again.
        assertEquals(32, game.player.getX());
        assertEquals(1, Steps.count(game.level, Goomba.class));
    }

    @Test void pauseFreezesTheGameAndItsKeys() {
        final Game game = new Game("\n\n\n\n\n\n\n##########");
        tick(game, 5);
        final float y = game.player.getY();
        // Key 44 toggles pause, and key 22 pressed while paused must have no effect after the
        // second 44, so x stays at 32 and y stays where the player settled.
        game.keyPressed(44);
        game.keyPressed(22);
        tick(game, 30);
        game.keyPressed(44);
        tick(game, 30);
        assertEquals(32, game.player.getX());
        assertEquals(y, game.player.getY());
    }

    @Test void remappedKeysWalkAndShoot() {
        // With remapping on, this key.29 option is what lets the A key event below make the player
        // walk.
        Options.values.setProperty("key.29", "22");
        Input.remapping = true;
        final Game game = new Game("\n\n\n\n\n\n..a\n##########");
        tick(game, 5);
        // The player starts on the 'a' tile at column 2, row 6, and touching it sets fireForm
        // within 5 frames.
        assertTrue(game.player.fireForm);
        game.keyPressed(Input.code(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
        tick(game, 10);
        assertTrue(game.player.getX() > 32);
        // Key 19 in fire form adds exactly one Fireball actor.
        game.keyPressed(19);
        assertEquals(1, Steps.count(game.level, Fireball.class));
    }

    @Test void debugModeKeepsThePlayerAlive() {
        Player.debugMode = true;
        final Game game = new Game("\n\n\n\n\n\n...k\n#####");
        // The player walks while small into the koopa at column 3, and debug mode must leave alive
        // true after 30 frames.
        game.player.becomeSmall();
        game.keyPressed(22);
        tick(game, 30);
        assertTrue(game.player.alive);
    }
}
