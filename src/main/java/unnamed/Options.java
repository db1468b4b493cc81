/*
 * Reads options.properties from the working directory into shared Properties, once, when the class
 * is first used.
 */
package unnamed;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

// options.properties in the working directory; absent file: defaults
public final class Options {

    public static final Properties values = new Properties();

    static {
        try(Reader reader = new FileReader("options.properties")) {
            values.load(reader);
        } catch(final IOException e) {
            // defaults
        }
    }

    public static boolean snapToFlagpole() {
        // Only "true", in any letter case, enables it; a missing or other value gives false.
        return Boolean.parseBoolean(values.getProperty("snapToFlagpole", "false"));
    }
}
