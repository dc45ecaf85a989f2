package replacementserver;

class CommunityApi {
	static void register(final ReplacementServer s) {
	}
}
