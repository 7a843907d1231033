package gateway;

/** The gateway stand-in's endpoints for online customer service chat. */
final class Chat {
    private Chat() {
    }

    static void register(Gateway g) {
    }
}
