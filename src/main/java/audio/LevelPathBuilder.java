/*
 * Builds asset path strings with three-digit, zero-padded numbers in one static StringBuilder
 * shared by every instance. Each public build method clears that buffer, appends the parts and
 * returns a new String. The buffer can therefore be reused at once, but calls must not overlap.
 */
package audio;

public class LevelPathBuilder {

    private static LevelPathBuilder instance;

    private static StringBuilder pathBuilder = new StringBuilder();

    public static LevelPathBuilder getInstance() {
        if (instance == null) {
            instance = new LevelPathBuilder();
        }
        return instance;
    }

    /**
     * Pads to at least three digits: 7 gives "007", 42 gives "042", and 123 and 1234 are left as
     * they are. A negative number is below 10, so -5 gives "00-5".
     */
    public void appendPaddedNumber(StringBuilder sb, int number) {
        if (number < 10) sb.append("00");
        else if (number < 100) sb.append("0");
        sb.append(number);
    }

    public void appendLevelPath(StringBuilder sb, int level) {
        sb.append("gfx/game/levels/");
        appendPaddedNumber(sb, level);
    }

    /**
     * For example, level 7 with suffix "bg.png" gives "gfx/game/levels/007/bg.png".
     */
    public String buildLevelPathWithSuffix(int level, String suffix) {
        final StringBuilder sb = pathBuilder;
        // Clearing first is needed because the buffer still holds the previous call's output.
        sb.setLength(0); // reset
        appendLevelPath(sb, level);
        sb.append("/").append(suffix);
        return sb.toString();
    }

    public String buildNumberPath(int number) {
        final StringBuilder sb = pathBuilder;
        sb.setLength(0); // reset

        appendPaddedNumber(sb, number);
        return sb.toString();
    }

    public String buildLevelPath(int level) {
        final StringBuilder sb = pathBuilder;
        sb.setLength(0); // reset
        appendLevelPath(sb, level);
        return sb.toString();
    }
}
