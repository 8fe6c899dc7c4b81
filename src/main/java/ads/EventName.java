/*
 * Describes an analytics event by its name, a scene, an optional source, an optional numeric
 * placement and extra parameters. It turns these into joined name strings and into a flat
 * key/value parameter array. The public name methods pick a layout (flat, scene, source or full)
 * and a separator: '_' for names and ':' for keyed names. Each of them delegates to a private
 * builder that writes into one static StringBuilder shared by all instances.
 */
package ads;

import java.util.Arrays;

public class EventName {
    /**
     * Every build method clears this builder with setLength(0) before writing and returns a new
     * String through toString, so no result keeps a link to the builder.
     */
    private static final StringBuilder sharedBuilder = new StringBuilder();
    public final String eventName;
    public final String scene;
    public final String source;
    /**
     * Name of the parameter key that sceneParams pairs with the placement number.
     */
    public final String valueKey;
    /**
     * Integer.MIN_VALUE marks that there is no placement; see hasPlacement.
     */
    public final int placement;
    public final String[] extras;

    public EventName(String eventName, String scene) {
        this(eventName, scene, (String)null);
    }

    /**
     * Writes the separator before each part, so parts "a","b" with '_' add "_a_b". A null or empty
     * array adds nothing, and the branch for a single part gives the same output as the loop.
     */
    private void appendParts(char separator, String... parts) {
        if (parts != null && parts.length != 0) {
            if (parts.length == 1) {
                EventName.sharedBuilder.append(separator).append(parts[0]);
            } else {
                for (String part : parts) {
                    EventName.sharedBuilder.append(separator).append(part);
                }
            }
        }
    }

    /**
     * Gives the optional key, then the event name, then the parts; eventName "show" with parts
     * "a","b" gives "show_a_b", or "k_show_a_b" when the key is "k".
     */
    private String buildFlat(String key, char separator, String... parts) {
        StringBuilder builder = EventName.sharedBuilder;
        builder.setLength(0);
        if (key != null) {
            builder.append(key).append(separator);
        }
        builder.append(eventName);
        appendParts(separator, parts);
        return builder.toString();
    }

    /**
     * With key "ad", scene "menu", source "btn" and eventName "show" this gives
     * "ad:menu:btn:show". An empty or null source is left out, which gives "ad:menu:show".
     */
    private String buildFull(String key, char separator, String... parts) {
        StringBuilder builder = EventName.sharedBuilder;
        builder.setLength(0);
        if (key != null) {
            builder.append(key).append(separator);
        }
        builder.append(scene);
        if (hasSource()) {
            builder.append(separator).append(source);
        }
        builder.append(separator).append(eventName);
        appendParts(separator, parts);
        return builder.toString();
    }

    /**
     * Always writes the scene and then the event name, and never writes the source.
     */
    private String buildScene(String key, char separator, String... parts) {
        StringBuilder builder = EventName.sharedBuilder;
        builder.setLength(0);
        if (key != null) {
            builder.append(key).append(separator);
        }
        builder.append(scene).append(separator).append(eventName);
        appendParts(separator, parts);
        return builder.toString();
    }

    /**
     * Writes the source in place of the scene when hasSource is true; otherwise it falls back to
     * the scene.
     */
    private String buildSource(String key, char separator, String... parts) {
        StringBuilder builder = EventName.sharedBuilder;
        builder.setLength(0);
        if (key != null) {
            builder.append(key).append(separator);
        }
        if (hasSource()) {
            builder.append(source);
        } else {
            builder.append(scene);
        }
        builder.append(separator).append(eventName);
        appendParts(separator, parts);
        return builder.toString();
    }

    public String flatName(String... parts) {
        return buildFlat(null, '_', parts);
    }

    public String sceneName(String... parts) {
        return buildScene(null, '_', parts);
    }

    public String sourceName(String... parts) {
        return buildSource(null, '_', parts);
    }

    /**
     * Builds flat key/value pairs and then appends the extras. For example, scene "menu", source
     * "btn", placement 3 and the default valueKey give ["scene","menu","src","btn","value","3"].
     */
    public String[] sceneParams() {
        boolean source = hasSource();
        boolean placement = hasPlacement();
        if (!source && !placement) {
            return appendExtras("scene", scene);
        }
        if (source && !placement) {
            return appendExtras("scene", scene, "src", this.source);
        }
        // Reaching this check means a placement is set, so only whether a source is present
        // remains to decide.
        if (!source) {
            return appendExtras("scene", scene, valueKey, String.valueOf(this.placement));
        }
        return appendExtras("scene", scene, "src", this.source, valueKey, String.valueOf(this.placement));
    }

    /**
     * Returns the parts followed by the extras. Empty or null parts return the extras field
     * itself, which may be null. When there are no extras, the parts array itself is returned and
     * not a copy.
     */
    public String[] appendExtras(String... parts) {
        if (parts == null || parts.length == 0) {
            return extras;
        }
        String[] result;
        if (extras == null || extras.length == 0) {
            result = parts;
        } else {
            result = Arrays.copyOf(parts, parts.length + extras.length);
            System.arraycopy(extras, 0, result, parts.length, extras.length);
        }
        return result;
    }

    public String fullName(String key, String... parts) {
        return buildFull(key, ':', parts);
    }

    public String sceneKey(String key, String... parts) {
        return buildScene(key, ':', parts);
    }

    /**
     * Both null and "" count as having no source.
     */
    public boolean hasSource() {
        return source != null && !source.isEmpty();
    }

    public boolean hasPlacement() {
        return placement != Integer.MIN_VALUE;
    }

    /**
     * Has no source and an empty extras array, so names use the scene and the params include the
     * valueKey/placement pair.
     */
    public EventName(String eventName, String valueKey, int placement, String scene) {
        this(eventName, valueKey, placement, scene, null, new String[]{});
    }

    /**
     * Leaves the placement unset by passing Integer.MIN_VALUE.
     */
    public EventName(String eventName, String scene, String source, String... extras) {
        this(eventName, Integer.MIN_VALUE, scene, source, extras);
    }

    /**
     * Uses "value" as the default key for the placement parameter.
     */
    public EventName(String eventName, int placement, String scene, String source, String... extras) {
        this(eventName, "value", placement, scene, source, extras);
    }

    /**
     * Stores the extras array as it is given, without copying it.
     */
    public EventName(String eventName, String valueKey, int placement, String scene, String source, String... extras) {
        this.eventName = eventName;
        this.valueKey = valueKey;
        this.placement = placement;
        this.source = source;
        this.scene = scene;
        this.extras = extras;
    }
}
