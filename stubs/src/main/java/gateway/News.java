package gateway;

/** The gateway stand-in's endpoints for news, policies, downloads, agreements and the message centre. */
final class News {
    private News() {
    }

    static void register(Gateway g) {
    }
}
