package gateway;

/** The gateway stand-in's endpoints for deposit business: phone link, deposit certificate, account opening, information change. */
final class Deposits {
    private Deposits() {
    }

    static void register(Gateway g) {
    }
}
