/*
 * Immutable pair of a name string and a long timestamp value, both fixed at construction.
 */
package app.util;

public final class NamedTimestamp {
   public final String name;
   public final long timestampMillis;

   public NamedTimestamp(String name, long timestampMillis) {
      this.name = name;
      this.timestampMillis = timestampMillis;
   }
}
