// Stand-in for the live platform's command servers (servers that can't be had), set as the loopback
// WNS server's handler: it decodes the request packet, dispatches on servant.func and answers from
// what the request carries and its own state. live_apply allots a room (pid, sid, push and play URLs
// on 127.0.0.1, duration and expiry in seconds); live_start, live_end and live_renew act on that
// room; get_barrage gives the comments posted to a room after the request's last time; the config
// commands give the configuration that a run or test set (none by default); reports and flow
// reports are kept; add_admin and cancel_admin keep an anchor's admins, banned_user a room's banned
// users; get_show_cover_pic gives the cover picture that a run or test set for the anchor (empty when
// none). A room that is unknown or ended, and an unknown function, get a TAF error.
package com.tencent.wns.loopback;

import QMF_PROTOCAL.QmfDownstream;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.protocol.QGameCommInfo.SConfigItem;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopbackLiveServer implements LoopbackWnsServer.Handler {
    /** TAF result codes of this server. */
    public static final int ERROR_NO_ROOM = 1;
    public static final int ERROR_UNKNOWN_FUNCTION = -3;

    public static class Room {
        public String pid;
        public String sid;
        public String title;
        public String pushUrl;
        public String playUrl;
        public int allotDuration;
        public long expireTs;
        public boolean started;
        public boolean ended;
        /** The users banned in the room, by uid: the ban request with its type and duration. */
        public final Map<Long, SLiveBannedUserReq> banned = new HashMap<>();
        final List<SBarrageItem> comments = new ArrayList<>();
    }

    public final Map<String, Room> rooms = new HashMap<>();
    /** Each request as "WNS command servant.func", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** The report lines and push-flow items received. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final List<SPushFlowReportItem> flowReports = new CopyOnWriteArrayList<>();
    /** The configuration that the config commands give; none by default. */
    public volatile SGetModelConfRsp modelConfig;
    public volatile SGetUserConfRsp userConfig;
    public volatile SGetSdkShareConfigRsp shareConfig;
    public final Map<String, SConfigItem> globalConfig = new HashMap<>();
    /** Each anchor's admins, and the cover picture set for an anchor. */
    public final Map<Long, Set<Long>> admins = new HashMap<>();
    public final Map<Long, SGetShowCoverPicRsp> coverPics = new HashMap<>();
    /** Seconds: a room's duration when the request asks for none, the comment poll and the flow report intervals. */
    public volatile int defaultDuration = 3600;
    public volatile int barragePeriod = 1;
    public volatile int flowReportGap = 60;
    private final Map<String, Long> uids = new HashMap<>();
    private int nextRoom = 1;
    private long lastCommentTime;

    @Override
    public synchronized QmfDownstream answer(String cmd, byte[] busiBuff) {
        UniPacket request = new UniPacket();
        request.setEncodeName("utf-8");
        request.decode(busiBuff);
        String function = request.getServantName() + "." + request.getFuncName();
        calls.add(cmd + " " + function);
        Reply reply = new Reply();
        try {
            reply.put("rsp_data", answer(function, request));
        } catch (NoSuchRoom e) {
            reply.fail(ERROR_NO_ROOM, "no such room: " + e.getMessage());
        } catch (UnsupportedOperationException e) {
            reply.fail(ERROR_UNKNOWN_FUNCTION, "unknown function " + function);
        }
        reply.put("svr_time", now());
        QmfDownstream down = new QmfDownstream();
        down.BusiBuff = reply.encode();
        return down;
    }

    private Object answer(String function, UniPacket request) {
        switch (function) {
            case "pgg_qcloud_live_on_off_svr.live_apply": {
                SLiveApplyReq req = request.getByClass("req_data", new SLiveApplyReq());
                Room room = new Room();
                int n = nextRoom++;
                room.pid = "pid" + n;
                room.sid = "sid" + n;
                room.title = req.title;
                room.pushUrl = "rtmp://127.0.0.1/live/" + room.pid;
                room.playUrl = "http://127.0.0.1/live/" + room.pid + ".flv";
                allot(room, req.expect_duration);
                rooms.put(room.pid, room);
                return new SLiveApplyRsp(room.pid, room.sid, room.pushUrl, room.playUrl, room.allotDuration, room.expireTs, modelConfig);
            }
            case "pgg_qcloud_live_on_off_svr.live_start": {
                SLiveStartReq req = request.getByClass("req_data", new SLiveStartReq());
                Room room = room(req.pid);
                room.started = true;
                room.title = req.title;
                return new SLiveStartRsp(room.title, "", room.playUrl);
            }
            case "pgg_qcloud_live_on_off_svr.live_renew": {
                SLiveRenewReq req = request.getByClass("req_data", new SLiveRenewReq());
                Room room = room(req.pid);
                allot(room, req.expect_duration);
                return new SLiveRenewRsp(room.pushUrl, room.allotDuration, room.expireTs);
            }
            case "pgg_qcloud_live_on_off_svr.live_end":
                room(request.getByClass("req_data", new SLiveEndReq()).pid).ended = true;
                return new SLiveEndRsp();
            case "pgg_qcloud_live_on_off_svr.get_user_info": {
                SUidSession session = request.getByClass("session_data", new SUidSession());
                String openId = session == null ? "" : session.openid;
                Long uid = uids.get(openId);
                if (uid == null) {
                    uid = 1000L + uids.size();
                    uids.put(openId, uid);
                }
                SUserInfo user = new SUserInfo();
                user.uid = uid;
                user.nick_name = openId;
                return new SGetUserInfoRsp(user);
            }
            case "pgg_live_barrage_svr.get_barrage": {
                SGetLastestBarrageReq req = request.getByClass("req_data", new SGetLastestBarrageReq());
                Room room = room(req.vid);
                SGetLastestBarrageRsp rsp = new SGetLastestBarrageRsp();
                rsp.msg_list = new ArrayList<>();
                rsp.last_tm = req.last_tm;
                for (SBarrageItem item : room.comments) {
                    if (item.tm > req.last_tm) {
                        rsp.msg_list.add(item);
                        rsp.last_tm = item.tm;
                    }
                }
                rsp.play_period = barragePeriod;
                rsp.online_count = 1;
                return rsp;
            }
            case "pgg_pstream_config_mt_svr.get_model_conf":
                return modelConfig != null ? modelConfig : new SGetModelConfRsp();
            case "pgg_pstream_config_mt_svr.get_user_conf":
                return userConfig != null ? userConfig : new SGetUserConfRsp();
            case "pgg_pstream_config_mt_svr.get_sdk_share_config":
                return shareConfig != null ? shareConfig : new SGetSdkShareConfigRsp();
            case "pgg_comm_info_svr.get_global_config": {
                String section = request.getByClass("req_data", new SGetGlobalConfigReq()).section;
                SGetGlobalConfigRsp rsp = new SGetGlobalConfigRsp();
                rsp.configures = new HashMap<>();
                if (globalConfig.containsKey(section)) {
                    rsp.configures.put(section, globalConfig.get(section));
                }
                return rsp;
            }
            case "pgg_qcloud_live_manage_mt_svr.report":
                reports.addAll(request.getByClass("req_data", new SReportReq()).report);
                return new SReportRsp();
            case "pgg_qcloud_live_manage_mt_svr.add_admin": {
                SLiveAddAdminReq req = request.getByClass("req_data", new SLiveAddAdminReq());
                admins.computeIfAbsent(req.anchor_id, k -> new HashSet<>()).add(req.uid);
                return new SLiveAddAdminRsp();
            }
            case "pgg_qcloud_live_manage_mt_svr.cancel_admin": {
                SLiveCancelAdminReq req = request.getByClass("req_data", new SLiveCancelAdminReq());
                admins.getOrDefault(req.anchor_id, new HashSet<>()).remove(req.uid);
                return new SLiveCancelAdminRsp();
            }
            case "pgg_qcloud_live_manage_mt_svr.banned_user": {
                SLiveBannedUserReq req = request.getByClass("req_data", new SLiveBannedUserReq());
                room(req.pid).banned.put(req.uid, req);
                return new SLiveBannedUserRsp();
            }
            case "pgg_anchor_card_svr.get_show_cover_pic": {
                SGetShowCoverPicRsp cover = coverPics.get(request.getByClass("req_data", new SGetShowCoverPicReq()).anchor_id);
                return cover != null ? cover : new SGetShowCoverPicRsp();
            }
            case "pgg_push_flow_report_mt_svr.report_push_flow":
                flowReports.add(request.getByClass("req_data", new SPushFlowReportReq()).data);
                return new SPushFlowReportRsp(flowReportGap);
            default:
                throw new UnsupportedOperationException(function);
        }
    }

    /** Posts a comment to a room's chat: the next poll after it gives it, stamped with a time later than any before. */
    public synchronized void postComment(String pid, long uid, String nick, String content) {
        lastCommentTime = Math.max(System.currentTimeMillis(), lastCommentTime + 1);
        SBarrageItem item = new SBarrageItem();
        item.uid = uid;
        item.nick = nick;
        item.content = content;
        item.msgid = pid + "-" + lastCommentTime;
        item.tm = lastCommentTime;
        room(pid).comments.add(item);
    }

    private Room room(String pid) {
        Room room = rooms.get(pid);
        if (room == null || room.ended) {
            throw new NoSuchRoom(pid);
        }
        return room;
    }

    private void allot(Room room, int expectDuration) {
        room.allotDuration = expectDuration > 0 ? expectDuration : defaultDuration;
        room.expireTs = now() + room.allotDuration;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static class NoSuchRoom extends RuntimeException {
        NoSuchRoom(String pid) {
            super(pid);
        }
    }

    private static class Reply extends TafUniPacket {
        Reply() {
            setEncodeName("utf-8");
        }

        void fail(int code, String desc) {
            resultCode = code;
            resultDesc = desc;
        }
    }
}
