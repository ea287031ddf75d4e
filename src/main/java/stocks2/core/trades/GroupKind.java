/*
 * Groups TradeAggregator uses. It sorts by their declaration order, so acquisitions come first and
 * everything else comes last.
 */
package stocks2.core.trades;

enum GroupKind {
   AcquisitionsThatCanBeAggregated,
   DisposalsThatCanBeAggregated,
   EverythingElse
}
