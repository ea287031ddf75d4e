package stocks2.ui;

import stocks2.core.columns.Position;

/**
 * Names a chart series or table row after its position.
 */
public final class SeriesNames {

    private SeriesNames() {
    }

    /**
     * @param chain the holding chain the series shows; -1 or 0 for the whole position
     */
    public static String nameFor(Position position, int chain) {
        String name = String.valueOf(position.getKey());
        return chain > 0 ? name + " (chain " + chain + ")" : name;
    }
}
