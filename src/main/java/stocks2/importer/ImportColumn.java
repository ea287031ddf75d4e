package stocks2.importer;

/**
 * One kind of value an import understands; the user assigns it to a column of the pasted text.
 */
public final class ImportColumn {
    public final String name;
    public final String description;
    /** A mandatory column must be assigned, and every row must have a value in it. */
    public final boolean optional;

    public ImportColumn(final String name, final String description, final boolean optional) {
        this.name = name;
        this.description = description;
        this.optional = optional;
    }

    @Override
    public final String toString() {
        return optional ? name : name + " *";
    }
}
