// Part of the replacement server (see CommunityServer): repair orders and the repair phone.
package server;

import java.util.Map;

public class Repairs {

	static void register(Map<String, CommunityServer.Handler> routes) {
	}
}
