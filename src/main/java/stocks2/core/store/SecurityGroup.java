/*
 * Selects which security rows SecurityStore.readRow accepts during each of its three loading
 * passes.
 */
package stocks2.core.store;

enum SecurityGroup
{
	PrimaryCurrencies,
	DerivedCurrencies,
	EverythingElse;
}
