/*
 * Steps a single Player through small inline levels with Steps.step, pressing and releasing key
 * codes directly on the player, to check walking, running, braking, jump height, brick bumps,
 * swimming and block interactions. One Player is reused across several levels in a test through
 * placeAtTile. Positions are checked in pixels with 16 pixel tiles, so a standing player's top is
 * at 80 on a row 7 floor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Steps.step;

import org.junit.jupiter.api.Test;

// the player starts at tile (2, 6) and stands on row 7
class PlayerTest {

    @Test void walksRunsBrakesAndStopsAtWallsAndEdges() {
        // The level has a floor of 40 tiles on row 7 and a wall tile at column 30 of row 6, in the
        // player's path.
        final Level level = new Level("\n\n\n\n\n\n..............................#\n" + "#".repeat(40));
        final Player player = new Player();
        step(level, player, 5);
        player.onKeyPressed(22);
        step(level, player, 20);
        final float walk = player.getVelX();
        assertTrue(walk > 0 && player.getX() > 32);
        // Holding 59 together with 22 must raise the speed above the walking speed.
        player.onKeyPressed(59);
        step(level, player, 60);
        final float run = player.getVelX();
        assertTrue(run > walk);
        player.becomeSmall();
        // A negative duration plays the animation frames backwards, as RulesTest checks.
        assertTrue(player.currentAnimation.duration < 0);
        player.onKeyReleased(22);
        player.onKeyReleased(59);
        // One frame after release the speed has only dropped, not reached zero; 60 frames later it
        // is exactly zero.
        step(level, player, 1);
        assertTrue(player.getVelX() > 0 && player.getVelX() < run);
        step(level, player, 60);
        assertEquals(0f, player.getVelX());
        player.onKeyPressed(22);
        step(level, player, 200);
        // 464 leaves a 16 pixel wide box flush against the wall's left edge at 30 * 16 = 480.
        assertEquals(30 * 16 - 16, player.getX());
        player.onKeyReleased(22);
        player.onKeyPressed(21);
        step(level, player, 300);
        // Walking left for 300 frames ends within 3 pixels of x 0, the level's left edge.
        assertEquals(0, player.getX(), 3);
    }

    @Test void jumpIsCutByAnEarlyReleaseAndBumpsTheBrickAbove() {
        // A koopa sits on the brick at column 2, row 2, directly above the player's start column,
        // and the brick's underside is at y 48.
        final Level level = new Level("\n..k\n..%\n\n\n\n\n########");
        final Player player = new Player();
        step(level, player, 5);
        player.onKeyPressed(62);
        step(level, player, 3);
        player.onKeyReleased(62);
        float top = player.getY();
        for(int i=0; i<60; i++) {
            step(level, player, 1);
            top = Math.min(top, player.getY());
        }
        // Released after 3 frames, the jump peaks between 48 and 70, which is below the brick's
        // underside, so the koopa survives.
        assertTrue(top > 48 && top < 70);
        assertEquals(80, player.getY());
        assertEquals(1, Steps.count(level, Koopa.class));

        Score.clear();
        // Releasing first makes the next press a fresh jump.
        player.onKeyReleased(62);
        player.onKeyPressed(62);
        // The loop stops as soon as the koopa is gone, after at most 60 frames.
        for(int i=0; i<60 && Steps.count(level, Koopa.class) == 1; i++) step(level, player, 1);
        assertEquals(0, Steps.count(level, Koopa.class));
        // The score was cleared above, so these 200 points come only from this bump, which also
        // leaves the brick raised and adds one score popup.
        assertEquals(200, Score.points);
        assertTrue(level.getTile(2, 2).raised > 0);
        assertEquals(1, Steps.count(level, ScorePopup.class));
        step(level, player, 120);
        assertEquals(80, player.getY());
    }

    @Test void swimsWithLowerGravityShortStrokesAndBubbles() {
        // Water fills rows 3 to 6 of columns 0 to 5, over a floor on row 7.
        final Level level = new Level("\n\n\n~~~~~~\n~~~~~~\n~~~~~~\n~~~~~~\n######");
        final Player player = new Player();
        step(level, player, 60);
        assertEquals(80, player.getY());
        player.onKeyPressed(62);
        final float stroke = player.getVelY();
        // In water a press sets the vertical speed at once to one stroke, jumpPowerScale times
        // baseJumpPower.
        assertEquals(player.jumpPowerScale * player.baseJumpPower, stroke, 1e-4);
        step(level, player, 1);
        // One frame later the speed has grown by less than 0.0007 * Game.STEP / 2, a far smaller
        // gravity step than on land.
        assertTrue(player.getVelY() - stroke < 0.0007f * Game.STEP / 2);
        boolean bubbles = false;
        for(int i=0; i<600 && !bubbles; i++) {
            step(level, player, 1);
            // Bubbles show up as Debris actors, and up to 600 frames are allowed for the first
            // one.
            bubbles = Steps.count(level, Debris.class) > 0;
        }
        assertTrue(bubbles);
    }

    // a level whose row 7 holds the given blocks, with a floor at row 12
    private static Level onBlocks(final String row) {
        return new Level("\n\n\n\n\n\n\n" + row + "\n\n\n\n\n##########");
    }

    @Test void landsOnRidesAndBreaksBlocks() {
        Level level = onBlocks("=====");
        final Player player = new Player();
        // Standing on the still blocks at row 7 gives the same y of 80 as a floor.
        step(level, player, 30);
        assertEquals(80, player.getY());

        level = onBlocks(".>>>.....#");
        player.placeAtTile(2, 6);
        step(level, player, 30);
        assertEquals(80, player.getY());
        // The moving blocks carry the player to the right of its start at x 32.
        assertTrue(player.getX() > 40);

        level = onBlocks("vvvvv");
        player.placeAtTile(2, 6);
        step(level, player, 20);
        final Block platform = level.blocks.get(0);
        // After 20 frames the falling platform has dropped below its row 7 top of 112, and the
        // player rides it with its top 32 pixels above the platform.
        assertTrue(platform.isFalling() && platform.getY() > 112);
        assertEquals(platform.getY() - 32, player.getY());

        level = onBlocks("XXXXX");
        player.placeAtTile(2, 6);
        step(level, player, 10);
        // Standing on the X blocks for 10 frames removes all of them.
        assertTrue(level.blocks.isEmpty());

        // a hidden block lets the player through from below and from the side, and holds it from above
        level = new Level("\n\n\n..-\n\n\n...-\n#######");
        player.placeAtTile(2, 6);
        step(level, player, 5);
        player.onKeyPressed(22);
        step(level, player, 30);
        // Walking right passes through the hidden block at column 3, row 6.
        assertTrue(player.getX() > 3 * 16);
        player.onKeyReleased(22);
        player.onKeyPressed(21);
        step(level, player, 60);
        player.onKeyReleased(21);
        step(level, player, 60);
        player.placeAtTile(2, 6);
        step(level, player, 5);
        player.onKeyPressed(62);
        step(level, player, 120);
        // The jump goes up through the hidden block at column 2, row 3 and then lands on it: 3 *
        // 16 - 32 = 16.
        assertEquals(3 * 16 - 32, player.getY());
    }
}
