// Part of the replacement server (see CommunityServer): the neighbourhood activities.
package server;

import java.util.Map;

public class Activities {

	static void register(Map<String, CommunityServer.Handler> routes) {
	}
}
