// Part of the replacement server (see CommunityServer): user pages, follows and followers.
package server;

import java.util.Map;

public class People {

	static void register(Map<String, CommunityServer.Handler> routes) {
	}
}
