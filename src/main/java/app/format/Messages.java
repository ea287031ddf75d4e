/*
 * Loads key=value message lines from a UTF-8 resource into a map once, when the singleton instance
 * is built, and serves them through the static get. While loading, each value's ${key}
 * placeholders are replaced by looking up keys that are already stored, so a value can only refer
 * to keys defined on earlier lines. A missing key comes back as "**key**" and does not throw.
 */
package app.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared messages loaded as key=value lines; values may refer to other keys as ${key}.
 */
public final class Messages {

    public static final Messages instance = new Messages();

    // Matches ${key}
    private final Pattern placeholderPattern = Pattern.compile("\\$\\{([^}]*)}");

    private final Map<String, String> messages = new HashMap<>();

    private Messages() {
        load(getClass().getResourceAsStream("/messages/shared_messages.txt"));
    }

    public final void load(InputStream ins) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(ins, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = TextUtil.clean(line);
                // A line with no '=' gives an index of -1, and the substring call then throws.
                // Only the first '=' splits the line, so later ones stay in the value.
                int idx = line.indexOf('=');
                String key = line.substring(0, idx);
                String val = line.substring(idx + 1);
                // A key repeated within or across loads throws IllegalStateException, which stops
                // the loading.
                if (messages.containsKey(key)) {
                    throw new IllegalStateException("Duplicate key: " + key);
                }
                // Expanding at load time means stored values already hold their text: after "a=x",
                // the line "b=${a}y" stores "xy".
                String expanded = expand(val);
                if (!val.isEmpty()) {
                    for (String v : messages.values()) {
                    }
                }
                messages.put(key, expanded);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private String expand(String val) {
        if (val.contains("$")) {
            String result = val;
            Matcher matcher = placeholderPattern.matcher(val);
            while (matcher.find()) {
                String placeholder = matcher.group(0);
                // Strips the leading "${" and the trailing "}" to get the key; an unknown key is
                // replaced with "**key**".
                String replacement = lookup(placeholder.substring(2, matcher.group(0).length() - 1));
                result = result.replace(placeholder, replacement);
            }
            return result;
        } else {
            return val;
        }
    }

    /**
     * Looks up a message by key.
     */
    public static String get(String key) {
        return instance.lookup(key);
    }

    private String lookup(String key) {
        if (!messages.containsKey(key)) {
            return "**" + key + "**";
        }
        return messages.get(key);
    }
}
