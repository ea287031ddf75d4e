/*
 * Extractor whose extract just applies the function given at construction to the position;
 * Extractor.factory builds these.
 */
package app.ui.extract;

import java.util.function.Function;

import app.vector.TaggedVector;
import stocks2.core.columns.Position;

/** Encapsulates a function of the form p -> value. */
final class FunctionExtractor extends Extractor {

  private Function<Position, TaggedVector> function;

  FunctionExtractor(Function<Position, TaggedVector> theFunction) {
    function = theFunction;
  }

  @Override public final TaggedVector extract(Position p) {
    return function.apply(p);
  }
}
