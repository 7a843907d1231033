package gateway;

/** The gateway stand-in's endpoints for convenience services: loan and repayment calculators, business guide, partner developments. */
final class Calculators {
    private Calculators() {
    }

    static void register(Gateway g) {
    }
}
