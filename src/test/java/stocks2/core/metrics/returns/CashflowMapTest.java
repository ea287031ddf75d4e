package stocks2.core.metrics.returns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import app.calc.mode.DefaultCalcMode;

class CashflowMapTest {

    @Test
    void flowsOfTheSameAgeAddUpAndTinyOnesAreDropped() {
        var flows = new CashflowMap(DefaultCalcMode.INSTANCE);
        flows.addCashflow(100, 5);
        flows.addCashflow(-30, 5);
        flows.addCashflow(0.00001, 9);

        assertEquals(70.0, flows.get(5).doubleValue());
        assertNull(flows.get(9));
        assertEquals(5, flows.maxAge);
    }

    @Test
    void theRateMakesTheGrownFlowsEqualTheFinalValue() {
        var flows = new CashflowMap(DefaultCalcMode.INSTANCE);
        // 1000 invested two steps before the end and 1000 one step before, worth 2100 at the end:
        // 1000 d^2 + 1000 d = 2100 gives d = (sqrt(9.4) - 1) / 2. That is outside the first
        // bracket around 1, so the wider retry finds it.
        flows.addCashflow(1000, 2);
        flows.addCashflow(1000, 1);

        assertEquals((Math.sqrt(9.4) - 1) / 2, flows.solveRate(2100), 1e-7);
    }

    @Test
    void aSmallReturnIsFoundInTheFirstBracket() {
        var flows = new CashflowMap(DefaultCalcMode.INSTANCE);
        flows.addCashflow(1000, 1);

        assertEquals(1.005, flows.solveRate(1005), 1e-7);
    }
}
