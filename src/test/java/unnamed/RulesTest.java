/*
 * Checks low-level rules in isolation: tile hit detection and contact sides from Collision and
 * Actor, and frame choice and completion in Animation, FlipAnimation and Entity. It also checks
 * how each map letter in a Level string becomes a tile, a water hitbox, a block or an actor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Test void tileHitsExcludeTouchingEdges() {
        // The only solid tile is at column 1, row 1, covering pixels 16 to 32 on both axes; the
        // assertions require edge contact to give no hit and the overlapping cases, down to 31,
        // 31, to return that single tile.
        final Level level = new Level("\n.#");
        final Actor actor = new Goomba(0, 0);
        assertTrue(Collision.findTileHits(level, actor, 0, 0, 16, 0).isEmpty());
        assertTrue(Collision.findTileHits(level, actor, 0, 0, 0, 16).isEmpty());
        assertTrue(Collision.findTileHits(level, actor, 0, 0, 32, 16).isEmpty());
        final List<TileHit> hits = Collision.findTileHits(level, actor, 0, 0, 8, 1);
        assertEquals(1, hits.size());
        assertEquals(1, hits.get(0).tileX);
        assertEquals(1, hits.get(0).tileY);
        assertEquals(1, Collision.findTileHits(level, actor, 0, 0, 31, 31).size());
    }

    @Test void contactSidesCompareCentres() {
        final Tile tile = new Tile(1, 1);
        // A goomba one pixel left or right of x 16 counts as LEFT or RIGHT, and one pixel above or
        // below y 16 counts as TOP or BOTTOM.
        assertEquals(Contact.LEFT, Actor.contactSide(tile, new Goomba(15, 16)));
        assertEquals(Contact.RIGHT, Actor.contactSide(tile, new Goomba(17, 16)));
        assertEquals(Contact.TOP, Actor.contactTop(tile, new Goomba(16, 15)));
        assertEquals(Contact.BOTTOM, Actor.contactTop(tile, new Goomba(16, 17)));
    }

    @Test void animationsLoopPlayBackwardsAndOnce() {
        final Frame[] f = SpriteUtil.repeat(new Frame[] {
            new Frame(new BufferedImage(16, 32, BufferedImage.TYPE_INT_ARGB)),
            new Frame(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)),
            new Frame(new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB)) }, 3, 1);
        final Animation loop = new Animation(0.1f, f);
        // At 0.1 s per frame, 0.15 falls in the second frame and 0.35 wraps round to the first.
        assertSame(f[1], loop.frameAt(0.15f));
        assertSame(f[0], loop.frameAt(0.35f));
        // A zero duration never advances, and a negative one runs backwards, so 0.15 gives the
        // last frame.
        assertSame(f[0], new Animation(0f, f).frameAt(5f));
        assertSame(f[2], new Animation(-0.1f, f).frameAt(0.15f));
        final Animation once = new FlipAnimation(0.1f, f);
        // FlipAnimation stops on its last frame and counts as finished from 0.3, which is three
        // frames of 0.1.
        assertSame(f[2], once.frameAt(5f));
        assertFalse(once.hasFinished(0.25f));
        assertTrue(once.hasFinished(0.3f));
        final Entity entity = new Entity(0, 0);
        entity.setAnimation(once);
        // Each move advances the entity's animation time; 17 moves fall short of 0.3 and 19 moves
        // reach it.
        for(int i=0; i<17; i++) entity.move();
        assertFalse(entity.hasFinished(once));
        entity.move();
        entity.move();
        assertTrue(entity.hasFinished(once));
        assertFalse(entity.hasFinished(loop));
        // The entity's height follows the current frame, here the last one, whose image is 8
        // pixels tall.
        assertEquals(8, entity.getHeight());
    }

    @Test void mapLettersMakeTilesWaterBlocksAndActors() {
        // Row 0 puts one letter in each column, so the column of each tile, block or actor is its
        // index in the string.
        final Level level = new Level("#%?$|~=>>v-XgktTeEsSmouWLFqQa.\n#");
        assertEquals(List.of(Tile.class, BrickTile.class, QuestionTile.class, CoinBlock.class, PoleTile.class),
          List.of(level.tiles[0][0].getClass(), level.tiles[1][0].getClass(), level.tiles[2][0].getClass(),
            level.tiles[3][0].getClass(), level.tiles[4][0].getClass()));
        assertNotNull(level.getTile(0, 1));
        assertNull(level.getTile(1, 1));
        assertNull(level.getTile(-1, 0));
        // The '~' at column 5 becomes a one-tile water rectangle in tile units.
        assertEquals(List.of(new Rectangle(5, 0, 1, 1)), level.hitboxes);
        assertEquals(5, level.blocks.size());
        final Block still = level.blocks.get(0), moving = level.blocks.get(1);
        assertEquals(0f, still.getVelX());
        // The two '>' letters at columns 7 and 8 form one moving block, 32 pixels wide, at x 112.
        assertTrue(moving.getVelX() > 0 && moving.getWidth() == 32 && moving.getX() == 7 * 16);
        assertTrue(level.blocks.get(2).isFallingPlatform() && !level.blocks.get(2).isFalling());
        assertTrue(level.blocks.get(3).hidden && !still.hidden);
        assertInstanceOf(Crate.class, level.blocks.get(4));
        // Actors follow map order; the pairs t/T, e/E, s/S and q/Q give the same class with a
        // flag, which is checked below.
        assertEquals(List.of(Goomba.class, Koopa.class, Turtle.class, Turtle.class, Beetle.class, Beetle.class,
          Spiny.class, Spiny.class, Mushroom.class, Shell.class, Bullet.class, Bowser.class, Lava.class, Flagpole.class,
          QuestionBlock.class, QuestionBlock.class, Axe.class), level.actors.stream().map(Object::getClass).toList());
        assertFalse(((Turtle) level.actors.get(2)).shelled);
        assertTrue(((Turtle) level.actors.get(3)).shelled);
        assertTrue(((Beetle) level.actors.get(5)).armored);
        assertTrue(((Spiny) level.actors.get(7)).upsideDown);
        assertTrue(((QuestionBlock) level.actors.get(15)).extraLife);
        // 'g' is at column 12, so x = 12 * 16 = 192.
        assertEquals(12 * 16, level.actors.get(0).getX());
    }
}
