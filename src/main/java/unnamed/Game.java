/*
 * Builds the game from the /level.txt map and opens a fixed-size Swing window. A Swing Timer calls
 * tick and then repaint about 60 times a second. tick advances the level unless the game is paused
 * or a banner is counting down. It turns a fall below the map into a restart or a game over, and a
 * finished level into a banner; when a banner runs out, the same map is rebuilt. draw paints
 * tiles, water, blocks, actors and the player through a horizontally scrolling camera, then the
 * HUD in screen space. Keys pass through Input.code before reaching keyPressed and keyReleased.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

// the start: the window, the loop, the keys and the drawing
public final class Game {

    /**
     * Milliseconds per tick, 1000/60, about 16.67; it is also the dt each tick passes to the
     * level, so velocities are in pixels per millisecond.
     */
    public static final float STEP = 1000f / 60;
    /**
     * The view is 16 x 15 tiles, or 256 x 240 pixels, drawn three times larger in a 768 x 720
     * panel.
     */
    public static final int WIDTH = 16 * 16, HEIGHT = 15 * 16, SCALE = 3;
    private static final String GAME_OVER = "GAME OVER", LEVEL_COMPLETE = "LEVEL COMPLETE";
    private static final Font FONT = new Font(Font.MONOSPACED, Font.BOLD, 10);
    public static boolean paused = false;

    /**
     * The map text is kept so that every restart rebuilds the level from its start.
     */
    private final String map;
    public Level level;
    public Player player;
    public String message;
    /**
     * Ticks left before the banner ends.
     */
    private int messageFrames;

    public Game(final String map) {
        this.map = map;
        player = new Player();
        startLevel();
    }

    private void startLevel() {
        level = new Level(map);
        Sfx.startMusic();
    }

    /**
     * The same Player object is reused here; only the game-over path in tick builds a new one.
     */
    private void restart() {
        startLevel();
        player.reset();
        player.placeAtTile(2, 6);
    }

    private void show(final String text) {
        message = text;
        // 120 ticks at 60 per second keep the banner up for about two seconds.
        messageFrames = 120;
    }

    public void tick() {
        // While paused, the world and any banner countdown are frozen.
        if(paused) return;
        if(message != null) {
            // Predecrement: the tick that brings the count to 0 ends the banner, so it lasts 120
            // ticks in all.
            if(--messageFrames > 0) return;
            // Only a game over makes a new player and clears the score; after a completed level,
            // the same map restarts with the points kept.
            if(message.equals(GAME_OVER)) {
                player = new Player();
                Score.clear();
            }
            message = null;
            restart();
            return;
        }
        // The level is updated first, so the checks below read the result of this frame.
        level.update(player, STEP);
        // A dead player is handled only once it has fallen below the map's bottom edge,
        // tiles[0].length * 16 pixels; 15 rows give 240.
        if(!player.alive && player.getY() > Collision.tileToPixel(level.tiles[0].length)) {
            // With health left the map is retried; with none, the game-over banner shows, followed
            // by a full reset when it ends.
            if(player.healthPoints > 0) restart();
            else show(GAME_OVER);
        } else if(player.levelComplete) show(LEVEL_COMPLETE);
    }

    // P (44) pauses, every other key goes to the player
    public void keyPressed(final int k) {
        if(k == 44) paused = !paused;
        else player.onKeyPressed(k);
    }

    public void keyReleased(final int k) {
        // The release of the pause key is dropped too, so the player never receives P.
        if(k != 44) player.onKeyReleased(k);
    }

    public void draw(final Graphics2D g) {
        // Centres the player's 16-pixel box: x 200 gives 200 + 8 - 128 = 80, clamped to 0 at the
        // left and to the level width minus 256 at the right.
        final int camera = Math.max(0, Math.min((int) player.getX() + 8 - WIDTH / 2, level.tiles.length * 16 - WIDTH));
        g.setColor(new Color(0x6b8cff));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setFont(FONT);
        // World drawing is shifted by the camera; translating back before the HUD keeps the text
        // fixed on screen.
        g.translate(-camera, 0);
        for(final Tile[] column : level.tiles) {
            for(final Tile tile : column) {
                if(tile == null) continue;
                g.setColor(colorOf(tile));
                // A bumped tile is drawn 4 pixels higher while its raised count is above 0.
                g.fillRect(tile.x * 16, tile.y * 16 - (tile.raised > 0 ? 4 : 0), 16, 16);
            }
        }
        g.setColor(new Color(0, 60, 200, 120));
        // Water rectangles are in tile units, so they are scaled by 16 and drawn translucent over
        // the tiles.
        for(final Rectangle water : level.hitboxes) g.fillRect(water.x * 16, water.y * 16, water.width * 16, water.height * 16);
        for(final Block block : level.blocks) {
            g.setColor(colorOf(block));
            // A hidden block is drawn only as an outline; the size minus 1 makes the outline cover
            // the same pixels a fill would.
            if(block.hidden) g.drawRect((int) block.getX(), (int) block.getY(), block.getWidth() - 1, block.getHeight() - 1);
            else g.fillRect((int) block.getX(), (int) block.getY(), block.getWidth(), block.getHeight());
        }
        for(final Actor actor : level.actors) {
            g.setColor(colorOf(actor));
            // Popups are drawn as their text, with the actor's position as the text baseline.
            if(actor instanceof ScorePopup) g.drawString(((ScorePopup) actor).label, (int) actor.getX(), (int) actor.getY());
            else g.fillRect((int) actor.getX(), (int) actor.getY(), actor.getWidth(), actor.getHeight());
        }
        // Skipping the player whenever frameHidden is set makes it blink.
        if(!player.frameHidden) g.drawImage(player.getCurrentFrame().image, (int) player.getX(), (int) player.getY(), null);
        g.translate(camera, 0);
        g.setColor(Color.WHITE);
        g.drawString("SCORE " + Score.points + "  ENEMIES " + Score.enemies + "  HEALTH " + player.healthPoints, 4, 12);
        final String banner = paused ? "PAUSED" : message;
        // The pause banner takes precedence over a message; the text is centred using the font's
        // measured width.
        if(banner != null) g.drawString(banner, (WIDTH - g.getFontMetrics().stringWidth(banner)) / 2, HEIGHT / 2);
    }

    // placeholder art: each class has a colour of its own
    private static Color colorOf(final Object o) {
        // Every object of a class gets the same colour: the hue comes from bits 16 to 23 of the
        // simple name's hash, and brightness is 0.5 plus up to 255/600, at most 0.925.
        final int hash = o.getClass().getSimpleName().hashCode();
        return Color.getHSBColor((hash >> 16 & 0xff) / 255f, 0.7f, 0.5f + (hash & 0xff) / 600f);
    }

    private void open() {
        final JPanel panel = new JPanel() {
            @Override protected void paintComponent(final Graphics g) {
                // Drawing on a copy keeps the scale from leaking into the panel's own Graphics;
                // disposing the copy frees it.
                final Graphics2D g2 = (Graphics2D) g.create();
                g2.scale(SCALE, SCALE);
                draw(g2);
                g2.dispose();
            }
        };
        panel.setPreferredSize(new Dimension(WIDTH * SCALE, HEIGHT * SCALE));
        // The panel must be focusable, and is given focus below, for key events to reach it.
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(final KeyEvent e) { Game.this.keyPressed(Input.code(e)); }
            @Override public void keyReleased(final KeyEvent e) { Game.this.keyReleased(Input.code(e)); }
        });
        final JFrame frame = new JFrame("unnamed");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        // A Swing Timer fires on the event dispatch thread, so ticks, key handling and painting
        // never run at the same time; round(16.67) gives a 17 ms delay.
        new Timer(Math.round(STEP), e -> {
            tick();
            panel.repaint();
        }).start();
    }

    public static void main(final String[] args) throws IOException {
        // Passing --debug on the command line turns on Player.debugMode.
        Player.debugMode = Arrays.asList(args).contains("--debug");
        // /level.txt must be on the classpath; it is read whole as UTF-8 and the Game is built
        // here, while the window opens on the event dispatch thread.
        try(InputStream in = Game.class.getResourceAsStream("/level.txt")) {
            final Game game = new Game(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            SwingUtilities.invokeLater(game::open);
        }
    }
}
