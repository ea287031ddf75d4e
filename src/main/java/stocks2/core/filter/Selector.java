package stocks2.core.filter;

import stocks2.tax.treatment.DividendType;

// Selects a dividend type.
public interface Selector {
    // Gets the current selection.
    DividendType select();
    // Changes the selection.
    void setSelection(DividendType selection);
}
