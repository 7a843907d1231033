package gateway;

/** The gateway stand-in's endpoints for loan business: application, early repayment, withholding agreements, repayment changes. */
final class Loans {
    private Loans() {
    }

    static void register(Gateway g) {
    }
}
