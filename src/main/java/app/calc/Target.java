package app.calc;

/**
 * Key type for both calculators and cached results.
 */
public interface Target {

    // Initialised through a private helper when the interface is first used.
    boolean ready = checkReady();

    /**
     * Always returns true.
     */
    static private boolean checkReady() {

        Target dummy = new Target() {

        };
        return true;
    }

}
