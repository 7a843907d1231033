package gateway;

/** The gateway stand-in's endpoints for account and loan queries (issue: account and loan queries). */
final class Queries {
    private Queries() {
    }

    static void register(Gateway g) {
    }
}
