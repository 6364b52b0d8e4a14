/*
 * Checks that MrcCacheUtil.reloadAll takes each environment's base URL from a mrc.cache.<key>
 * system property and reports, per key, whether the reload succeeded; five keys point at a local
 * HTTP server started with the util's own account and password, and one points at a port with no
 * listener.
 */
package com.jaldelor.ess.service.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaldelor.ess.server.EssServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MrcCacheUtilTest {

    @Test
    void reloadsEachEnvironmentOnThisMachine() throws Exception {
        HttpServer server = new EssServerStandIn(MrcCacheUtil.USER_ACCOUNT, MrcCacheUtil.USER_PASSWORD).start(0);
        int closedPort;
        // Binding port 0 and releasing it at once yields a port nothing listens on, so the
        // app-test call cannot connect and is expected to report error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String standIn = "http://localhost:" + server.getAddress().getPort() + "/ess";
        for (String key : new String[]{MrcCacheUtil.WEB_DEV, MrcCacheUtil.WEB_DEBUG, MrcCacheUtil.WEB_TEST,
                MrcCacheUtil.APP_DEV, MrcCacheUtil.APP_DEBUG}) {
            System.setProperty("mrc.cache." + key, standIn);
        }
        System.setProperty("mrc.cache." + MrcCacheUtil.APP_TEST, "http://localhost:" + closedPort + "/ess");
        try {
            Map<String, String> result = MrcCacheUtil.reloadAll();

            assertEquals("{app-debug=cache reloaded, app-dev=cache reloaded, app-test=error, "
                    + "web-debug=cache reloaded, web-dev=cache reloaded, web-test=cache reloaded}", result.toString());
        } finally {
            server.stop(0);
        }
    }
}
