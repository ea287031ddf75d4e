package stocks2.core.metrics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MetricRegistryTest {

    @Test
    void everyMetricHasExactlyOneCalculator() {
        Locale.setDefault(Locale.UK);
        // Registering a second calculator for a metric throws, so building the registry checks
        // the "one" part.
        var registry = new MetricRegistry();
        for (MetricId id : MetricId.values())
            assertTrue(registry.containsKey(id), id.name());
    }
}
