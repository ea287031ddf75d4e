/*
 * Change state of a stored price: as loaded, pending insert, pending update or pending delete.
 */
package stocks2.core.price2;

public enum PriceState {
    NoChange, Inserted, Updated, Deleted
}
