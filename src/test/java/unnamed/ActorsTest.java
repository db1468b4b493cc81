/*
 * Drives small levels built from map strings through Steps.step and checks the outcomes for
 * scoring, shells, items, fireballs, harm, the pole and effects. Checks read the public fields of
 * Player, Score and the actors. Score is static and shared, so cases that count points clear it
 * first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Steps.count;
import static unnamed.Steps.step;

import org.junit.jupiter.api.Test;

// the player starts at tile (2, 6) and stands on row 7
class ActorsTest {

    // the player drops onto the actor of this letter at tile (2, 7)
    private static Level dropOnto(final char letter) {
        // Rows 0 to 6 are empty, the letter sits at column 2 of row 7, row 8 is empty and row 9 is
        // a ten-tile floor.
        return new Level("\n\n\n\n\n\n\n.." + letter + "\n\n##########");
    }

    @Test void stompingDefeatsEnemiesForTheirPoints() {
        // letter, points, leaves a shell, bounces the player, hurts the player
        final Object[][] cases = {
            {'k', 200, false, true, false}, {'e', 200, false, true, false}, {'E', 100, false, true, false},
            {'u', 200, false, true, false}, {'W', 1000, false, true, false}, {'t', 200, true, true, false},
            {'T', 100, false, true, false}, {'s', 0, true, true, false}, {'g', 100, false, false, false},
            {'m', 0, false, false, true}, {'L', 0, false, false, true}};
        // Every case gets a fresh level, player and score; 'L' is the only actor expected to
        // survive, 'g' the only one counted as an enemy, and 'm' and 'L' the ones that leave the
        // player small.
        for(final Object[] c : cases) {
            final Level level = dropOnto((char) c[0]);
            // The letter's actor is the level's only actor, so it is at index 0.
            final Actor enemy = level.actors.get(0);
            final Player player = new Player();
            Score.clear();
            step(level, player, 3);
            final String letter = c[0].toString();
            assertEquals(c[1], Score.points, letter);
            assertEquals(!letter.equals("L"), enemy.dead, letter);
            assertEquals(c[2], count(level, Shell.class) == 1, letter);
            assertEquals(c[3], player.getVelY() < 0, letter);
            assertEquals(c[4], player.smallForm, letter);
            assertEquals(letter.equals("g") ? 1 : 0, Score.enemies, letter);
        }
        // met from the side, a goomba hurts
        final Level level = new Level("\n\n\n\n\n\n...g\n#####");
        final Player player = new Player();
        step(level, player, 5);
        // 22 is the right-arrow code from Input.code, so the player walks into the goomba at
        // column 3.
        player.onKeyPressed(22);
        step(level, player, 20);
        assertFalse(level.actors.get(0).dead);
        assertTrue(player.smallForm);
    }

    @Test void shellsAreKickedSlideTurnBackHurtAndStop() {
        // A shell at column 5 of row 6, a wall at column 12 and a floor in row 7.
        Level level = new Level("\n\n\n\n\n\n.....o......#\n#############");
        final Player player = new Player();
        final Shell shell = (Shell) level.actors.get(0);
        step(level, player, 5);
        player.onKeyPressed(22);
        // Walk right until contact sets the shell moving, giving up after 60 single steps.
        for(int i=0; i<60 && !shell.moving; i++) step(level, player, 1);
        // Shell.kick adds 0.15 to the kicker's speed, so the shell outruns the player.
        assertTrue(shell.getVelX() > player.getVelX());
        player.onKeyReleased(22);
        step(level, player, 40);
        // The shell has reached the wall and Actor.onTileHit has reversed its velocity.
        assertTrue(shell.getVelX() < 0);
        step(level, player, 40);
        // Coming back, the shell hurts the player.
        assertTrue(player.smallForm);

        level = dropOnto('o');
        final Shell moving = (Shell) level.actors.get(0);
        // kick(true, 0) starts the shell sliding at 0.15; the player landing on it is expected to
        // stop it.
        moving.kick(true, 0f);
        step(level, new Player(), 3);
        assertFalse(moving.moving);
        assertEquals(0f, moving.getVelX());
    }

    @Test void itemsGrowAddLivesAndGiveFire() {
        final Player player = new Player();
        player.becomeSmall();
        player.healthPoints = 1;
        Score.clear();
        // A small player with 1 health collects one item per fresh level: a growth 'q', three
        // extra-life 'Q' and the axe.
        for(final String item : new String[] {"q", "Q", "Q", "Q", "a"}) {
            player.placeAtTile(2, 6);
            step(new Level("\n\n\n\n\n\n.." + item + "\n#####"), player, 1);
        }
        assertFalse(player.smallForm);
        // 1 plus three extra lives would pass 3, so the total is expected to be capped at
        // maxHealth.
        assertEquals(GameConfig.maxHealth, player.healthPoints);
        assertTrue(player.fireForm);
        // Five items at 1000 points each.
        assertEquals(5000, Score.points);
    }

    @Test void fireballsKnockOutEnemiesVanishAtWallsAndRunOut() {
        // The axe is at column 2 under the start, a koopa at column 5 and a wall at column 6.
        final Level level = new Level("\n\n\n\n\n\n..a..k#\n#######");
        final Player player = new Player();
        step(level, player, 5);
        // 60 is the right Shift code, which fires.
        player.onKeyPressed(60);
        player.onKeyReleased(60);
        assertEquals(1, count(level, Fireball.class));
        step(level, player, 20);
        assertEquals(0, count(level, Koopa.class) + count(level, Fireball.class));
        for(int i=0; i<3; i++) {
            player.onKeyPressed(60);
            player.onKeyReleased(60);
        }
        // Three presses give only two fireballs, because canShoot allows two on screen.
        assertEquals(2, count(level, Fireball.class));
        step(level, player, 30);
        assertEquals(0, count(level, Fireball.class));
        // Both fireballs vanish at the wall, and the on-screen count returns to 0.
        assertEquals(0, Fireball.activeCount);
        // Three shots are already spent; firing continues until fire form ends, which is expected
        // after exactly maxShots shots, leaving the player big.
        int shots = 3;
        while(player.fireForm && shots < 50) {
            player.onKeyPressed(60);
            player.onKeyReleased(60);
            step(level, player, 30);
            shots++;
        }
        assertEquals(Fireball.maxShots, shots);
        assertFalse(player.smallForm);
    }

    @Test void harmPowersDownBlinksAndKills() {
        final Level level = new Level("\n\n\n\n\n\n..ak\n#####");
        final Player player = new Player();
        // The player takes the axe at its start tile.
        step(level, player, 45);
        assertTrue(player.fireForm);
        player.onKeyPressed(22);
        step(level, player, 1);
        player.onKeyReleased(22);
        // One hit from the koopa drops fire form to big, not small.
        assertFalse(player.fireForm || player.smallForm);
        boolean blinked = false;
        // For 119 frames after the hit, the player blinks and is not hurt again despite touching
        // the koopa.
        for(int i=0; i<119; i++) {
            step(level, player, 1);
            blinked |= player.frameHidden;
            assertFalse(player.smallForm);
        }
        assertTrue(blinked);
        step(level, player, 2);
        // Two frames later, the next hit makes the player small.
        assertTrue(player.smallForm);
        step(level, player, 122);
        // A third hit, after another blinking spell, kills the player and costs one health.
        assertFalse(player.alive);
        assertEquals(GameConfig.maxHealth - 1, player.healthPoints);
    }

    @Test void poleTileKillsAndSlidesTheFlagDown() {
        // The flag is at column 6 of row 2, and a pole tile lies under the player at column 2 of
        // the row 7 floor.
        final Level level = new Level("\n\n......F\n\n\n\n\n##|#####");
        final Player player = new Player();
        final Actor flag = level.actors.get(0);
        step(level, player, 3);
        assertFalse(player.alive);
        step(level, player, 60);
        assertEquals(0f, flag.getVelY());
        // The flag rests on the floor: the top of row 7 is at 112, and minus the flag's 16-pixel
        // height that gives 96.
        assertEquals(96, flag.getY(), 2);
    }

    @Test void effectsMoveUntouchedAndFade() {
        final Level level = dropOnto('k');
        final Player player = new Player();
        step(level, player, 3);
        final Actor popup = level.actors.stream().filter(a -> a instanceof ScorePopup).findFirst().orElseThrow();
        final float y = popup.getY();
        // Stomping the koopa left a popup and more than 8 particles.
        assertTrue(count(level, Particle.class) > 8);
        // Every remaining actor is an effect: harmless and not collidable.
        assertTrue(level.actors.stream().allMatch(a -> a.harmless && !a.collidable));
        step(level, player, 1);
        assertTrue(popup.getY() < y);
        step(level, player, 60);
        // Particles live 600 ms, about 36 frames of 16.67 ms, so all are gone.
        assertTrue(level.actors.isEmpty());
    }
}
