package gateway;

/** The gateway stand-in's endpoints for personal changes: address, phone number, bank cards, online signing. */
final class Personal {
    private Personal() {
    }

    static void register(Gateway g) {
    }
}
