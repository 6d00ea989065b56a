/*
 * Checks the JCE tagged binary format that the live protocol uses. Structs written with
 * JceOutputStream are read back field by field into fresh instances. UniPacket and TafUniPacket
 * encode named values together with the TAF result code and description. JceInputStream's tag
 * reads either return defaults or throw, depending on whether the field is required and whether
 * its type matches. Only bytes pass between the writing side and the reading side.
 */
package com.tencent.qgame.live.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.protocol.QGameCommInfo.SConfigItem;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The live protocol's structs and packets through the tagged binary format of com.qq.taf.jce / com.qq.jce.wup. */
public class ProtocolFormatTest {

	/**
	 * Serializes a struct with its own writeTo, giving the bytes the readers below decode.
	 */
	private static byte[] bytes(JceStruct s) {
		JceOutputStream out = new JceOutputStream();
		s.writeTo(out);
		return out.toByteArray();
	}

	@Test
	public void nestedStructsWithListsAndMapsRoundTrip() {
		// A negative uid, a multi-byte UTF-8 nick and a time of 1L << 40, beyond int range, test
		// sign, string length and long encoding.
		SBarrageItem item = new SBarrageItem(-7, "m1", "主播", "hi", 1L << 40, 3, 0, Map.of("color", "red"), 1);
		SGetLastestBarrageRsp rsp = new SGetLastestBarrageRsp();
		// The second, default-built item checks that an empty struct inside a list round-trips,
		// and correct fields after the list show that the list's length was consumed exactly.
		rsp.readFrom(new JceInputStream(bytes(new SGetLastestBarrageRsp(5, 30, new ArrayList<>(List.of(item, new SBarrageItem())), 12345678901L, 2))));
		assertEquals(2, rsp.msg_list.size());
		SBarrageItem back = rsp.msg_list.get(0);
		assertEquals(-7, back.uid);
		assertEquals("主播", back.nick);
		assertEquals(1L << 40, back.tm);
		assertEquals(Map.of("color", "red"), back.ext);
		assertEquals(12345678901L, rsp.online_count);  // the fields after the list
		assertEquals(2, rsp.video_type);

		SGetGlobalConfigRsp conf = new SGetGlobalConfigRsp();
		// A map whose values are structs, read back by key.
		conf.readFrom(new JceInputStream(bytes(new SGetGlobalConfigRsp(Map.of("live", new SConfigItem(4, "{}"))))));
		assertEquals(4, conf.configures.get("live").version);
		assertEquals("{}", conf.configures.get("live").configure);
	}

	@Test
	public void packetGivesBackEachValueAsItWasPut() {
		UniPacket packet = new UniPacket(true);
		packet.setServantName("svr");
		packet.setFuncName("fn");
		packet.put("int", 3);
		packet.put("long", 4L);
		packet.put("flag", true);
		packet.put("text", "t");
		packet.put("bytes", new byte[] {1, 2});
		packet.put("structs", List.of(new SConfigItem(1, "a")));
		packet.put("map", Map.of("k", List.of(1.5f)));
		// An empty list must come back as an empty list rather than null; only the absent key
		// gives null.
		packet.put("empty", List.of());
		UniAttribute got = new TafUniPacket();
		got.decode(packet.encode());
		assertEquals(3, got.get("int"));
		assertEquals(4L, got.get("long"));
		assertEquals(true, got.get("flag"));
		assertEquals("t", got.get("text"));
		assertArrayEquals(new byte[] {1, 2}, (byte[]) got.get("bytes"));
		assertEquals("a", ((SConfigItem) ((List<?>) got.get("structs")).get(0)).configure);
		assertEquals(Map.of("k", List.of(1.5f)), got.get("map"));
		assertEquals(List.of(), got.get("empty"));
		assertNull(got.get("missing"));
		// Eight keys were put; the servant and function names are not counted as values.
		assertEquals(8, got.size());
	}

	@Test
	public void liveApplyRequestAndResponseCrossAsPackets() throws Exception {
		SGetModelConfReq conf = new SGetModelConfReq();
		conf.extra_info = Map.of("cpu", "8");
		SLiveApplyReq req = new SLiveApplyReq();
		req.title = "live";
		req.expect_duration = 600;
		req.sdk_model_conf_req = conf;
		UniPacket client = new UniPacket(true);
		client.setRequestId(1);
		client.put("req_data", req);
		client.put("session_data", new SUidSession(42, "open", "token", 1, 4, "app"));
		TafUniPacket server = new TafUniPacket();
		server.decode(client.encode());
		// getByClass fills the instance it is given from the value stored under that key.
		SLiveApplyReq got = server.getByClass("req_data", new SLiveApplyReq());
		assertEquals("live", got.title);
		assertEquals(600, got.expect_duration);
		assertEquals("8", got.sdk_model_conf_req.extra_info.get("cpu"));
		assertEquals(42, ((SUidSession) server.get("session_data")).uid);

		// The instance initializer sets the result code and description that travel in the packet
		// alongside its values.
		TafUniPacket answer = new TafUniPacket() {{ resultCode = -3; resultDesc = "busy"; }};
		answer.put("rsp_data", new SLiveApplyRsp("p", "s", "rtmp://push", "http://play", 60, 1700000000L, new SGetModelConfRsp("c", 2)));
		answer.put("svr_time", 1700000001L);
		TafUniPacket back = new TafUniPacket();  // as DefaultProtocolCoder.decodeRespMsg reads it
		back.setEncodeName("utf-8");
		back.decode(answer.encode());
		assertEquals(1700000001L, back.get("svr_time"));
		SLiveApplyRsp rsp = (SLiveApplyRsp) back.getByClass("rsp_data", SLiveApplyRsp.class.newInstance());
		assertEquals("rtmp://push", rsp.push_url);
		assertEquals(1700000000L, rsp.expire_ts);
		assertEquals(2, rsp.sdk_model_conf_rsp.version);
		// The TAF result code and description cross along with the values.
		assertEquals(-3, back.getTafResultCode());
		assertEquals("busy", back.getTafResultDesc());
	}

	@Test
	public void readerRaisesOnMissingRequiredFieldsAndOtherTypes() {
		byte[] data = bytes(new SGetModelConfRsp("c", 3));
		// Tag 1 holds the version 3; the first argument of read only serves as the type and
		// default value.
		assertEquals(3, new JceInputStream(data).read(0, 1, true));
		// Tag 2 is absent and not required, so the default 9 comes back.
		assertEquals(9, new JceInputStream(data).read(9, 2, false));
		assertNull(new JceInputStream(data).readString(2, false));
		// A required read of an absent tag throws instead of returning the default.
		assertThrows(IllegalStateException.class, () -> new JceInputStream(data).read(0, 2, true));
		// Tag 0 holds the string, so a required int read there throws.
		assertThrows(IllegalStateException.class, () -> new JceInputStream(data).read(0, 0, true));
		// Bare struct bytes are not a packet, so decoding them fails.
		assertThrows(IllegalStateException.class, () -> new TafUniPacket().decode(data));

		UniAttribute attr = new UniAttribute();
		attr.put("a", 1);
		// Decoding null leaves the values already put untouched, while decoding an empty array
		// clears them.
		attr.decode(null);
		assertEquals(1, attr.get("a"));
		attr.decode(new byte[0]);  // an empty extra holds no values
		assertTrue(attr.isEmpty());
	}
}
