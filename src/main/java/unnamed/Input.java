package unnamed;

import java.awt.event.KeyEvent;

// the game's key codes, and the remaps of options.properties (key.<code>=<code>)
public final class Input {

    public static boolean remapping = Options.values.stringPropertyNames().stream().anyMatch(k -> k.startsWith("key."));

    public static int remap(final int k) {
        return Integer.parseInt(Options.values.getProperty("key." + k, String.valueOf(k)).trim());
    }

    // left 21, right 22, up 19, down 20, Space 62, Enter 23, Shift 59 left and 60 right, A-Z 29-54
    public static int code(final KeyEvent e) {
        final int k = e.getKeyCode();
        if(k >= KeyEvent.VK_A && k <= KeyEvent.VK_Z) return k - KeyEvent.VK_A + 29;
        return switch(k) {
            case KeyEvent.VK_LEFT -> 21;
            case KeyEvent.VK_RIGHT -> 22;
            case KeyEvent.VK_UP -> 19;
            case KeyEvent.VK_DOWN -> 20;
            case KeyEvent.VK_SPACE -> 62;
            case KeyEvent.VK_ENTER -> 23;
            case KeyEvent.VK_SHIFT -> e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT ? 60 : 59;
            default -> -1;
        };
    }
}
