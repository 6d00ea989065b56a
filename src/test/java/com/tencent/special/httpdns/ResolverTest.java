/*
 * Tests Resolver.getAddrByName against a local HttpServer that answers HTTP DNS queries, with the
 * local lookups taken from the hosts file in the test resources. Before each test the server
 * starts, Settings.server is pointed at its port, DnsCache is cleared and the singleton resolver
 * is initialised again. The results take the form "ipv4;ipv6", where the IPv4 part comes from the
 * server, or from local DNS when the server has no answer.
 */
package com.tencent.special.httpdns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.special.httpdns.base.Jni;
import com.tencent.special.httpdns.core.DnsCache;
import com.tencent.special.httpdns.core.config.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Config installs the DualStack shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResolverTest.DualStack.class)
public class ResolverTest {
    // game.test's and local.test's IPv6 in src/test/resources/hosts (the local lookups)
    private static final String V6 = "fd00:0:0:0:0:0:0:1";

    /**
     * Replaces the native Jni.getNetworkStack with a fixed 3, so the stack the resolver sees does
     * not depend on the host; the tests expect both an IPv4 and an IPv6 part.
     */
    @Implements(Jni.class)
    public static class DualStack {
        @Implementation
        protected static int getNetworkStack() {
            return 3;
        }
    }

    /**
     * The server thread reads this map while the test thread writes it, hence the concurrent map.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * The resolver is a shared singleton, so setUp initialises it again against each fresh server.
     */
    private final Resolver resolver = Resolver.getInstance();
    private HttpServer server;

    /**
     * Stand-in for the HTTP DNS server on loopback, which the resolver is pointed at: it answers
     * "ips,ttl|clientIp" for the names in answers, nothing for others.
     */
    public static HttpServer startServer(Map<String, String> answers) throws Exception {
        // Port 0 lets the system choose a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/d", exchange -> {
            // Keeps the dn value when the query starts with it, for example "dn=game.test&x=1"
            // gives "game.test"; any other query is left as it is.
            String name = exchange.getRequestURI().getQuery().replaceAll("^dn=([^&]*).*$", "$1");
            byte[] body = answers.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which is what the resolver gets for names missing from
            // answers.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The resolver is pointed at this server, and the cache is cleared so earlier tests'
        // answers cannot leak into this one.
        Settings.server = "127.0.0.1:" + server.getAddress().getPort();
        DnsCache.clean();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer(answers);
        resolver.init(RuntimeEnvironment.getApplication(), "appid", 2000, false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The static server setting is reset so that nothing outside this test keeps using a
        // stopped server.
        Settings.server = null;
    }

    @Test
    public void aNameTheServerKnowsGivesItsIpv4AndTheLocalIpv6() {
        answers.put("game.test", "1.2.3.4;5.6.7.8,60|127.0.0.1");
        assertEquals("1.2.3.4;" + V6, resolver.getAddrByName("game.test"));
    }

    @Test
    public void anUnknownNameGivesZerosAndOneOnlyLocalDnsKnowsFallsBackToIt() {
        // The server has no answer for either name; nowhere.test is not in the hosts file either
        // and gives "0;0", while local.test gets its address from the hosts file.
        assertEquals("0;0", resolver.getAddrByName("nowhere.test"));
        assertEquals("10.0.0.2;" + V6, resolver.getAddrByName("local.test"));
    }

    @Test
    public void aCachedAnswerIsServedForThreeQuartersOfItsTtl() {
        answers.put("game.test", "1.1.1.1,4|127.0.0.1");
        assertEquals("1.1.1.1;" + V6, resolver.getAddrByName("game.test"));
        answers.put("game.test", "2.2.2.2,4|127.0.0.1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("1.1.1.1;" + V6, resolver.getAddrByName("game.test"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2.2.2.2;" + V6, resolver.getAddrByName("game.test"));
    }

    @Test
    public void aConnectivityBroadcastClearsTheCache() {
        answers.put("game.test", "1.1.1.1,60|127.0.0.1");
        resolver.getAddrByName("game.test");
        answers.put("game.test", "2.2.2.2,60|127.0.0.1");
        // The broadcast's receiver runs on the main looper, so the looper is idled before the
        // lookup.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.2.2.2;" + V6, resolver.getAddrByName("game.test"));
    }
}
