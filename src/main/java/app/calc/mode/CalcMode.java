package app.calc.mode;

import java.util.function.Supplier;

/**
 * How a calculator reports the steps of its work. The message is built only when it is reported.
 */
public interface CalcMode {

    void say(Supplier<String> message);

}
