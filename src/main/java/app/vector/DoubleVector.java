/*
 * Fixed-length array of doubles with in-place arithmetic that returns this, so calls chain. The
 * no-argument length comes from the current Timeline's count. A shared flag, set only on copies
 * made by writable, makes writable return the vector itself.
 */
package app.vector;

import app.measure.WarnedValue;
import app.timeline.Timeline;

import java.util.Arrays;

public class DoubleVector {

  public final double[] values;
  /**
   * When true, writable returns this instead of copying.
   */
  boolean shared = false;
  
  public DoubleVector(int length) {
    values = new double[length];
  }
  
  public DoubleVector() {
    this(Timeline.getCurrent().count);  
  }
  
  /**
   * Wraps the given array without copying it; TaggedVector.asVector uses this to share storage.
   */
  DoubleVector(double[] values) {
    this.values = values;
  }
  
  /**
   * Copies the values into a new array; the copy's shared flag starts false.
   */
  public DoubleVector(DoubleVector from) {
    values = new double[from.values.length];
    System.arraycopy(from.values, 0, values, 0, values.length);
  }
  
  public DoubleVector writable() {
    if (shared) { return this; }
    return new DoubleVector(this).markShared();
  }
  
  DoubleVector markShared() {
    this.shared = true;
    return this;
  }
  
  public DoubleVector fill(double value) {
    Arrays.fill(this.values, value);
    return this;
  }
  
  public DoubleVector set(int i, double value) {
    this.values[i] = value;
    return this;
  }
  
  /**
   * A negative index counts from the end. With length 5, get(-1) reads values[4] and get(-5) reads
   * values[0].
   */
  public WarnedValue get(int i) {
    if (i < 0) {
      return new WarnedValue(this.values[this.values.length + i]);
    }
    return new WarnedValue(this.values[i]);
  }
  
  public final WarnedValue last() {
    return get(this.values.length - 1); 
  }
  
  public final void addAt(int index, double value) {
    this.values[index] += value;
  }
  
  public DoubleVector scale(double q) {
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] *= q;
    }
    return this;
  }
  
  /**
   * Walks this vector's length, so a shorter other throws ArrayIndexOutOfBoundsException, and the
   * extra entries of a longer one are ignored.
   */
  public final DoubleVector add(DoubleVector other) {
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] += other.values[i]; 
    }
    return this;
  }
  
  /**
   * Uses exact ==, so replace(NaN, x) changes nothing, because NaN never equals itself.
   */
  public DoubleVector replace(double fromValue, double toValue) {
    for (int i = 0; i < this.values.length; i++) {
      if (this.values[i] == fromValue) {
        this.values[i] = toValue;
      }
    }
    return this;
  }
  
  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    // The exact class check means a DoubleVector never equals a TaggedVector with the same values.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    final DoubleVector test = (DoubleVector) other;
    return Arrays.equals(values, test.values);
  }
  
  @Override
  public int hashCode() {
    return Arrays.hashCode(values);
  }
}
