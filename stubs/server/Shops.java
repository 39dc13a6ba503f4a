// Part of the replacement server (see CommunityServer): community goods, 蜂巢 services, nearby shops and room trading.
package server;

import java.util.Map;

public class Shops {

	static void register(Map<String, CommunityServer.Handler> routes) {
	}
}
