/*
 * A DoubleVector that pairs each value with a Warnings entry, where null means no warning.
 * Arithmetic that combines two vectors merges their warnings index by index. Inherited set, fill,
 * scale and replace are overridden so setting or filling values clears the matching warnings. copy
 * and writable duplicate values and warning references and mark the copy shared.
 */
package app.vector;

import app.measure.WarnedValue;
import app.warning.Warnings;
import app.timeline.Timeline;

import java.util.Arrays;

public final class TaggedVector extends DoubleVector {
  /**
   * Runs parallel to values, with the same length.
   */
  public final Warnings[] warnings;
  
  public TaggedVector(int length) {
    super(length);
    this.warnings = new Warnings[length];
  }
  
  public TaggedVector() {
    this(Timeline.getCurrent().count);
  }
  
  /**
   * Starts with every warning null.
   */
  public TaggedVector(DoubleVector from) {
    super(from);
    this.warnings = new Warnings[from.values.length]; 
  }
  
  /**
   * Copies the warning references, not the Warnings objects.
   */
  private TaggedVector(TaggedVector from) {
    super(from);
    this.warnings = new Warnings[from.values.length];
    System.arraycopy(from.warnings, 0, this.warnings, 0, this.warnings.length);
  }
  
  /**
   * Returns this when shared; otherwise returns a copy marked shared.
   */
  public final TaggedVector copy() {
    if (shared) { 
     return this;
    } else {
      TaggedVector copy = new TaggedVector(this);
      copy.markShared();
      return copy;
    }
  }
  
  @Override
  public final DoubleVector writable() { return copy(); }
  
  @Override
  final DoubleVector markShared() { super.markShared(); return this; }
  
  /**
   * The result wraps this same values array and carries no warnings. Writes through either vector
   * show in the other, and the result is not marked shared.
   */
  public final DoubleVector asVector() {
    return new DoubleVector(this.values);
  }
  
  /**
   * After the sums, each index carries the merged warnings of both operands.
   */
  public final TaggedVector addTagged(TaggedVector other) {
    super.add(other);
    mergeWarnings(other);
    return this;
  }
  
  public final TaggedVector setWithWarning(int i, double value, Warnings warning) {
    this.values[i] = value;
    this.warnings[i] = warning;
    return this;
  }
  
  public final TaggedVector setFrom(int i, WarnedValue value) {
    return setWithWarning(i, value.value, value.warning);
  }
  
  @Override
  public final WarnedValue get(int i) {
    return new WarnedValue(this.values[i], this.warnings[i]);
  }
    
  /**
   * Clears the warning at i; the inherited set is routed here, so plain sets drop warnings too.
   */
  public final TaggedVector setValue(int i, double value) {
    super.set(i, value);
    this.warnings[i] = null;
    return this;
  }
  
  /**
   * Warnings are left unchanged.
   */
  public final TaggedVector scaleTagged(double q) {
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] *= q;
    }
    return this;
  }
  
  /**
   * Divides in place. Zero numerators are skipped, so 0/0 stays 0 rather than NaN, while 3/0 still
   * gives Infinity. Denominator warnings are merged at every index, skipped ones included.
   */
  public final TaggedVector divideTagged(TaggedVector denominators) {
    final TaggedVector numerators = this;
    for (int i = 0; i < numerators.values.length; i++) {
      if (numerators.values[i] == 0) { continue; }
      numerators.values[i] /= denominators.values[i]; 
    }
    mergeWarnings(denominators);
    return this;
  }
  
  public final TaggedVector replaceTagged(double fromValue, double toValue) {
    return (TaggedVector) super.replace(fromValue, toValue);
  }
  
  /**
   * Walks this vector's length, so other must be at least as long.
   */
  private void mergeWarnings(TaggedVector other) {
    for (int i = 0; i < this.values.length; i++) {
      this.warnings[i] = Warnings.merge(this.warnings[i], other.warnings[i]);
    }
  }
  
  @Override
  public final boolean equals(final Object other) {
    if (this == other) { return true; }
    if (other == null || getClass() != other.getClass()) { return false; }
    // Vectors are equal only when the values match and, index by index, the warnings match too;
    // Warnings compares message sets.
    if (!super.equals(other)) { return false; }
    final TaggedVector test = (TaggedVector) other;
    return Arrays.equals(warnings, test.warnings);
  }
  
  @Override
  public final int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(warnings);
    return result;
  }
  
  @Override
  public final DoubleVector replace(double fromValue, double toValue) { return replaceTagged(fromValue, toValue); } 
  
  @Override
  public final DoubleVector scale(double q) { return scaleTagged(q); }
  
  @Override
  public final DoubleVector set(int i, double value) { return setValue(i, value); }
  
  /**
   * Also resets every warning to null.
   */
  @Override
  public final DoubleVector fill(double value) { super.fill(value); Arrays.fill(this.warnings, null); return this; }
}
