/*
 * Tests small SDK pieces one at a time: enum code lookups, config reading, XTEA round trips, MD5
 * and hex output, token lookup in LoginRet, the sensitive-info observer, and reading a channel id
 * from an APK. The channel test builds a real zip in memory with a comment, then inserts an APK
 * signing block through withSigningBlock, so both channel readers are checked against the same
 * bytes.
 */
package com.tencent.msdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MSDKSensitiveInterface;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.apkchannel.ApkChannelTool;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.crypto.CipherKeys;
import com.tencent.msdk.crypto.XteaCipher;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.pf.ApkExternalInfoTool;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.tools.FileUtils;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MsdkLeafTest {

    @Test
    public void enumsMapTheirNumbersBackAndUnknownToTheDefault() {
        // Every constant of each enum must come back from its own number.
        for (eQQScene s : eQQScene.values()) assertEquals(s, eQQScene.getEnum(s.val()));
        for (eWechatScene s : eWechatScene.values()) assertEquals(s, eWechatScene.getEnum(s.val()));
        for (eBuglyLogLevel l : eBuglyLogLevel.values()) assertEquals(l, eBuglyLogLevel.getEnum(l.val()));
        for (eMSDK_SCREENDIR d : eMSDK_SCREENDIR.values()) assertEquals(d, eMSDK_SCREENDIR.getEnum(d.val()));
        assertEquals(2, eQQScene.QQScene_Session.val());
        // -1 is no known scene and maps to the default, QQScene_Session, whose own code is 2.
        assertEquals(eQQScene.QQScene_Session, eQQScene.getEnum(-1));
        assertEquals(eWechatScene.WechatScene_Session, eWechatScene.getEnum(-1));
        // 9 is no known level and maps to eBuglyLogLevel_S.
        assertEquals(eBuglyLogLevel.eBuglyLogLevel_S, eBuglyLogLevel.getEnum(9));
        assertEquals(eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR, eMSDK_SCREENDIR.getEnum(-1));
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The Configuration overload maps the Android orientation to the matching screen
        // direction.
        assertEquals(eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE, eMSDK_SCREENDIR.getEnum(config));
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        assertEquals(eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT, eMSDK_SCREENDIR.getEnum(config));
    }

    @Test
    public void configManagerReadsTheShippedConfig() {
        Context context = RuntimeEnvironment.getApplication();
        // Values come from the config file packaged with the test app.
        assertEquals("release", ConfigManager.getMSDKEnv(context));
        assertEquals("http://localhost", ConfigManager.getApiDomain(context));
        assertFalse(ConfigManager.isHotfixEnable(context));
        assertTrue(ConfigManager.needBeacon(context));
        assertFalse(ConfigManager.SigningEnabled(context, "V2SIGNING_ENABLED"));
        // A missing key reads as an empty string, and getInt returns the supplied default.
        assertEquals("", ConfigManager.readValueByKey(context, "NO_SUCH_KEY"));
        assertEquals(7, ConfigManager.getInt(context, "NO_SUCH_KEY", 7));
        // WECHAT_LAUNCH_MODE is present and reads as 0, so the default 7 is not used.
        assertEquals(0, ConfigManager.getInt(context, "WECHAT_LAUNCH_MODE", 7));
    }

    @Test
    public void xteaRoundTripsWithTheKeyFromCipherKeys() {
        byte[] plain = "acctype=qq&appid=1&openid=o&access_token=t&platid=1".getBytes(StandardCharsets.ISO_8859_1);
        // toKeyBytes gives 16 bytes for both an empty input and one longer than 16 bytes.
        assertEquals(16, CipherKeys.toKeyBytes("").length);
        assertEquals(16, CipherKeys.toKeyBytes("a key longer than sixteen bytes").length);
        byte[] cipher = new XteaCipher(CipherKeys.toKeyBytes("")).encrypt(plain);
        // The ciphertext must not show the plain field name.
        assertFalse(new String(cipher, StandardCharsets.ISO_8859_1).contains("access_token"));
        assertArrayEquals(plain, new XteaCipher(CipherKeys.toKeyBytes("")).decrypt(cipher));
        // Decrypting with a key from another string returns null instead of wrong bytes, so a
        // wrong key is detected.
        assertNull(new XteaCipher(CipherKeys.toKeyBytes("other")).decrypt(cipher));
    }

    @Test
    public void md5AndHexOfKnownInput() throws Exception {
        // The MD5 of "abc", printed as uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72",
                HexUtil.bytes2HexStr(MD5Util.encode("abc".getBytes(StandardCharsets.US_ASCII))));
        File file = File.createTempFile("md5", ".so");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        // The file form must give the same digest as the byte form.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.encodeFile2HexStr(file.getPath()));
        assertTrue(FileUtils.delFiles(file));
        // Once the file is deleted, encodeFile2HexStr returns null rather than throwing.
        assertNull(MD5Util.encodeFile2HexStr(file.getPath()));
    }

    @Test
    public void loginRetFindsTokensByType() {
        LoginRet ret = new LoginRet();
        ret.token.add(new TokenRet(3, "wx-access", 7200));
        ret.token.add(new TokenRet(5, "wx-refresh", 86400));
        // Tokens are found by their type: 3 gives the access token's expiry and 5 the refresh
        // token.
        assertEquals("wx-refresh", ret.getTokenByType(5));
        assertEquals(7200, ret.getTokenExpireByType(3));
        // An absent type yields an empty string and expiry 0, not null.
        assertEquals("", ret.getTokenByType(1));
        assertEquals(0, ret.getTokenExpireByType(1));
    }

    @Test
    public void sensitiveSwitchReachesTheRegisteredObservers() {
        final boolean[] seen = {false};
        MSDKSensitive.RegistSensitiveObserver(new MSDKSensitiveInterface() {
            public void setCouldCollectSensitiveInfo(boolean could) { seen[0] = could; }
            public void setSensitiveInfo(String json) { }
        });
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        // The switch reaches the registered observer at once and is readable back.
        assertTrue(seen[0]);
        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        // Turning it off reaches the observer too.
        assertFalse(seen[0]);
    }

    @Test
    public void channelIsReadFromTheZipCommentOrTheSigningBlock() throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            zip.closeEntry();
            // The channel goes into the zip comment, the last bytes of the file.
            zip.setComment("10012345");
        }
        File apk = File.createTempFile("channel", ".apk");
        Files.write(apk.toPath(), zipBytes.toByteArray());
        // ApkExternalInfoTool reads the comment.
        assertEquals("10012345", ApkExternalInfoTool.readChannelId(apk));
        // ApkChannelTool does not read the comment, so it finds nothing before a signing block
        // exists.
        assertNull(ApkChannelTool.readChannel(apk.getPath()));

        Files.write(apk.toPath(), withSigningBlock(zipBytes.toByteArray(), "20054321"));
        // The same zip with a signing block inserted; ApkChannelTool then finds 20054321 there.
        assertEquals("20054321", ApkChannelTool.readChannel(apk.getPath()));
    }

    /** Puts an APK signing block holding the channel before the central directory. */
    private static byte[] withSigningBlock(byte[] zip, String channel) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 bytes plus the comment, so it starts 22 + 8
        // bytes from the end; this holds only for that 8-character comment.
        int eocd = zip.length - 22 - "10012345".length();
        // Offset 16 in that record holds where the central directory starts.
        int cd = in.getInt(eocd + 16);
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        // One id-value pair: an 8-byte length, a 4-byte id and the value, so 12 + value length
        // bytes.
        int pairs = 12 + value.length;
        // A signing block is an 8-byte size, the pairs, the size again and the 16-byte magic,
        // pairs + 32 bytes in all; the size field counts everything after the first size, pairs +
        // 24.
        ByteBuffer block = ByteBuffer.allocate(pairs + 32).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + value length covers the id and the value, not the length field
        // itself.
        block.putLong(pairs + 24).putLong(4 + value.length).putInt(ApkChannelTool.CHANNEL_ID).put(value);
        block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes immediately before the central directory, which is where readers look for
        // it.
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The central directory moves by the block's size, so its offset is rewritten; for example
        // with cd at 100 and an 8-byte value the block is 12 + 8 + 32 = 52 bytes and the offset
        // becomes 152.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }
}
