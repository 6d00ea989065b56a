/*
 * Checks lower layers of WNS security and storage without a server. It covers key agreement
 * between two OpenSSLNative objects and encryption with the agreed secret through WNSCryptor, then
 * ticket storage through TicketDB and AccountDB. It also runs round trips through each compression
 * method. Global is set to each test's application before it runs, so code that reaches Android
 * through it has a context.
 */
package com.tencent.wns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.base.Global;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.crypt.WNSCryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WnsCryptoTest {

    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ecdhAgreesOnOneSecretThatKeysTeaBothWays() {
        OpenSSLNative client = new OpenSSLNative();
        OpenSSLNative server = new OpenSSLNative();
        byte[] clientPub = client.generatePubKeyPro(null);
        // Each side combines the other's public key with its own keys, and both must arrive at the
        // same 32-byte secret.
        byte[] secret = client.generatePriKeyPro(server.generatePubKeyPro(null), null);
        assertEquals(32, secret.length);
        assertArrayEquals(secret, server.generatePriKeyPro(clientPub, null));

        byte[] plain = "business bytes".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new WNSCryptor((byte) 1, secret).encrypt(plain);
        // The sealed text is a whole number of 8-byte blocks.
        assertEquals(0, sealed.length % 8);
        assertArrayEquals(plain, new WNSCryptor((byte) 1, secret).decrypt(sealed));
        // Changing one byte of the key makes decrypt return null rather than wrong bytes.
        secret[0]++;
        assertNull(new WNSCryptor((byte) 1, secret).decrypt(sealed));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void ecdhOnTheJdksOwnProviderAgreesOnTheWholeSecret() {
        OpenSSLNative client = new OpenSSLNative(), server = new OpenSSLNative();
        byte[] clientPub = client.generatePubKeyPro(null);
        assertArrayEquals(client.generatePriKeyPro(server.generatePubKeyPro(null), null), server.generatePriKeyPro(clientPub, null));
        assertEquals(32, server.generatePriKeyPro(clientPub, null).length);
    }

    @Test
    public void ticketsStoredInTheAccountTablesAreReadBack() {
        B2Ticket b2 = new B2Ticket(12345L, new byte[] {1, 2, 3}, new byte[] {4, 5, 6});
        b2.setUid(new byte[] {7});
        TicketDB.saveB2Ticket(12345L, b2, true);
        assertTrue(TicketDB.checkB2Ticket("12345", 12345L));
        B2Ticket read = AccountDB.getCachedB2Ticket(12345L);
        assertArrayEquals(b2.getB2(), read.getB2());
        assertArrayEquals(b2.getB2Gt(), read.getB2Gt());
        // A second save with false leaves the last local ticket as the first one, as the next
        // assertion shows.
        TicketDB.saveB2Ticket(12345L, new B2Ticket(12345L, new byte[] {9}, new byte[] {9}), false);
        assertArrayEquals(b2.getB2(), TicketDB.get_Last_LocalB2Ticket(12345L).getB2());
        TicketDB.deleteB2Ticket(12345L);
        assertFalse(TicketDB.checkB2Ticket("12345", 12345L));

        A2Ticket a2 = new A2Ticket();
        a2.setA2(new byte[] {10, 11});
        a2.setSkey(new byte[] {12});
        // Cached under the uid as a string and read back under the same number as a long, so both
        // forms name one account.
        AccountDB.cacheA2Ticket("12345", a2);
        A2Ticket a2Read = TicketDB.getLocalA2Ticket(12345L);
        assertArrayEquals(a2.getA2(), a2Read.getA2());
        assertArrayEquals(a2.getSkey(), a2Read.getSkey());
    }

    @Test
    public void bodiesRoundTripThroughEachCompression() {
        // Forty repeated letters, so every method has something to compress.
        byte[] body = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes(StandardCharsets.UTF_8);
        for (CompressionFactory.METHOD m : CompressionFactory.METHOD.values()) {
            byte[] packed = CompressionFactory.createCompression(m).compress(body);
            assertNotNull(m.name(), packed);
            assertArrayEquals(m.name(), body, CompressionFactory.createCompression(m).decompress(packed));
        }
        // Input that is not zip data gives null rather than an exception.
        assertNull(CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP).decompress(body));
    }
}
