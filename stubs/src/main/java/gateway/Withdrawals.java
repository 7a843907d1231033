package gateway;

/** The gateway stand-in's endpoints for withdrawals. */
final class Withdrawals {
    private Withdrawals() {
    }

    static void register(Gateway g) {
    }
}
