/*
 * A set of warning messages attached to computed values, with null standing for none. intern
 * caches one-message instances by text in a weak map, and merge joins two instances into a new one
 * with a capped union of messages. Instances compare by message set, and toString prints one
 * message bare or several as a numbered list.
 */
package app.warning;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

public final class Warnings {

  /**
   * Weak keys: an entry can be dropped once its message string is no longer strongly reachable
   * elsewhere, and intern then builds a fresh instance.
   */
  private static final Map cache = new WeakHashMap<String, Warnings>();
  
  public final Set<String> messages; 
  
  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    final Warnings test = (Warnings) other;
    return Objects.equals(messages, test.messages);
  }
  
  @Override
  public final int hashCode() {
    return Objects.hash(messages);
  }
  
  private Warnings(String message) {
    this.messages = new HashSet<String>();
    this.messages.add(message);
  }
  
  /**
   * Adopts the caller's set without copying it.
   */
  private Warnings(Set<String> messages) {
    this.messages = messages;
  }
  
  /**
   * merge(null, x) returns x unchanged and the same instance passed twice comes back as is;
   * otherwise a new instance holds the capped union.
   */
  public static Warnings merge(Warnings a, Warnings b) {
    if (a == null) { return b; } 
    if (b == null) { return a; }
    if (a == b) { return a; }
    final HashSet merge = new HashSet<String>();
    Warnings.copyLimited(merge, a.messages);
    Warnings.copyLimited(merge, b.messages);
    return new Warnings(merge);
  }
  
  private static void copyLimited(Set target, Set source) {
    Iterator<String> iter = source.iterator(); 
    String next = null;
    while (iter.hasNext()) {
      // Size is checked before each add, so a target already holding 10 messages takes one more
      // and then stops, giving at most 11. Which messages get dropped follows HashSet iteration
      // order.
      if (target.size() > 10) { return; }
      next = iter.next();
      target.add(next);
    }
  }
  
  public static boolean isPresent(Warnings warning) {
    return warning != null;
  }
  
  public static Warnings intern(String message) {
    // The value holds its own String, so it does not keep the weakly held key reachable.
    return (Warnings) cache.computeIfAbsent(message, (Function<String, Warnings>) m -> new Warnings(new String(m)));
  }
  
  @Override
  public final String toString() {
    // Two messages a and b print as the header, a blank line, "[1]: a" and "[2]: b", in set
    // iteration order.
    if (messages.size() == 1) {
      return messages.iterator().next();
    }
    StringBuilder str = new StringBuilder();
    str.append("Multiple warnings detected:\n");
    int count = 1; 
    for (String warning : messages) {
      str.append('\n').append('[').append(count).append(']').append(':').append(' ').append(warning);
      count++;
    }
    return str.toString(); 
  }
}
