/*
 * Extractors compute a vector per position through extract; visit always throws here, and factory
 * wraps a plain function in a supplier that builds a new FunctionExtractor on each call.
 */
package app.ui.extract;

import java.util.function.Function;
import java.util.function.Supplier;

import app.vector.TaggedVector;
import stocks2.core.columns.Position;

/** Subclass of BaseExtractor that is meant to be subclassed. */
public abstract class Extractor extends BaseExtractor {

  public abstract TaggedVector extract(Position p);
  @Override public void visit(Position p, TaggedVector t) { throw new RuntimeException("Don't call this method on an Extractor !"); }
  public boolean accepts() { return false; }

  public static Supplier<BaseExtractor> factory(Function<Position, TaggedVector> theFunction) {
    return () -> new FunctionExtractor(theFunction);
  }
}
