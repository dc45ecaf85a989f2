package replacementserver;

class AppreciationApi {
	static void register(final ReplacementServer s) {
	}
}
