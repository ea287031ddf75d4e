package app.format;

/**
 * The values a formula's names stand for while it is evaluated.
 */
public interface FormulaScope {
}
