/*
 * Plays sound effects and looping music, loaded by name from /sfx on the classpath. Each effect
 * call opens a fresh Clip and closes it when it stops, while the single music clip is replaced at
 * every level start. A missing resource or an audio failure makes the call do nothing.
 */
package unnamed;

import java.net.URL;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

// plays /sfx/<name>.wav where that clip exists; none ships, so the game is silent
public final class Sfx {

    /**
     * At most one music clip is held; startMusic closes the old one before opening a new one.
     */
    private static Clip music;

    public static void jump() { play("jump"); }
    public static void bump() { play("bump"); }
    public static void stomp() { play("stomp"); }
    public static void squish() { play("squish"); }
    public static void kick() { play("kick"); }
    public static void powerUp() { play("powerUp"); }
    public static void grow() { play("grow"); }
    public static void firePower() { play("firePower"); }
    public static void powerDown() { play("powerDown"); }
    public static void fireball() { play("fireball"); }
    public static void death() { play("death"); }
    public static void flagpole() { play("flagpole"); }

    // the level music loops from each level start
    public static void startMusic() {
        stopMusic();
        music = open("music");
        // LOOP_CONTINUOUSLY repeats until stopMusic closes the clip.
        if(music != null) music.loop(Clip.LOOP_CONTINUOUSLY);
    }

    public static void stopMusic() {
        if(music != null) music.close();
        music = null;
    }

    private static void play(final String name) {
        final Clip clip = open(name);
        if(clip == null) return;
        // Closing on STOP releases the line once playback ends, so a line is not held for every
        // effect played.
        clip.addLineListener(e -> { if(e.getType() == LineEvent.Type.STOP) clip.close(); });
        clip.start();
    }

    // a missing clip or audio line is no error
    private static Clip open(final String name) {
        // Gives null, not an exception, when no .wav of that name is on the classpath; any
        // exception from getting or opening a line also gives null.
        final URL url = Sfx.class.getResource("/sfx/" + name + ".wav");
        if(url == null) return null;
        try {
            final Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(url));
            return clip;
        } catch(final Exception e) {
            return null;
        }
    }
}
