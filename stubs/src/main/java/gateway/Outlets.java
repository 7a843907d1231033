package gateway;

/** The gateway stand-in's endpoints for outlets, online appointment, online queue, complaints and suggestions. */
final class Outlets {
    private Outlets() {
    }

    static void register(Gateway g) {
    }
}
