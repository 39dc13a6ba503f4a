// Part of the replacement server (see CommunityServer): private messages and contacts.
package server;

import java.util.Map;

public class Messages {

	static void register(Map<String, CommunityServer.Handler> routes) {
	}
}
