package stocks2.download2;

/**
 * How downloaded prices meet stored ones: Merge overwrites unflagged prices, Replace deletes all
 * stored prices first, Add fills only dates with no stored price.
 */
public enum MergeMode {
    Merge, Replace, Add
}
