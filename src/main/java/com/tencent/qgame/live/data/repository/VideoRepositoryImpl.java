/*
 * Fetches the latest danmaku for a video from a backend service and converts the reply into app
 * model objects. getLatestDanmakus builds a request that carries the video id, last time and scene
 * bits, and hands it to the shared WnsClient. It then maps each reply into a VideoLatestDanmakus
 * whose messages are sorted oldest first. A single instance is created lazily through a holder
 * class.
 */
package com.tencent.qgame.live.data.repository;

import com.tencent.qgame.component.utils.StringAddition;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsClient;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.repository.IVideoRepository;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VideoRepositoryImpl implements IVideoRepository {

    private static final String TAG = "VideoRepositoryImpl";

    /**
     * Passed to setTimeout for every danmaku request; 10 * 1000 is 10000.
     */
    public static final int DANMAKU_REQUEST_TIMEOUT = 10 * 1000;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private VideoRepositoryImpl() {

    }

    public static VideoRepositoryImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns an Observable that emits one mapped result per service reply; errors from the
     * service call pass through map unchanged, because RxJava map forwards onError.
     */
    @Override
    public Observable<VideoLatestDanmakus> getLatestDanmakus(String vid, long lastTime, long scenes) {
        ToServiceMsg<SGetLastestBarrageReq> req = ToServiceMsg.<SGetLastestBarrageReq>newBuilder()
                .setCmd("pgg_live_barrage_svr.get_barrage").setTimeout(DANMAKU_REQUEST_TIMEOUT).build();
        SGetLastestBarrageReq lastestBarrageReq = new SGetLastestBarrageReq(vid,lastTime,scenes);
        req.setRequestPacket(lastestBarrageReq);
        Observable<FromServiceMsg<SGetLastestBarrageRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(req,
                SGetLastestBarrageRsp.class);
        return rspObservable.map(new Func1<FromServiceMsg<SGetLastestBarrageRsp>, VideoLatestDanmakus>() {
            @Override
            public VideoLatestDanmakus call(FromServiceMsg<SGetLastestBarrageRsp> sGetLastestBarrageRspFromServiceMsg) {
                SGetLastestBarrageRsp lastestBarrageRsp = sGetLastestBarrageRspFromServiceMsg.getData();
                VideoLatestDanmakus videoLatestDanmakus = new VideoLatestDanmakus();
                videoLatestDanmakus.lastTime = lastestBarrageRsp.last_tm;
                videoLatestDanmakus.playPeroid = lastestBarrageRsp.play_period;
                videoLatestDanmakus.onlineCount = lastestBarrageRsp.online_count;
                // An online count of 0 or below is replaced with 1 and logged, so consumers never
                // see a zero or negative count from this path.
                if (lastestBarrageRsp.online_count <= 0) {
                    videoLatestDanmakus.onlineCount = 1;
                    LiveLog.w(TAG, "getLatestDanmakus, invalid online count from svr response, online count=", lastestBarrageRsp.online_count);
                }
                videoLatestDanmakus.videoType = lastestBarrageRsp.video_type;
                List<VideoDanmaku> videoDanmakus = new ArrayList<>();
                // A null or empty msg_list leaves an empty list, never null, in videoDanmakus.
                if (lastestBarrageRsp.msg_list != null && lastestBarrageRsp.msg_list.size() > 0) {
                    for (SBarrageItem barrageItem : lastestBarrageRsp.msg_list) {
                        VideoDanmaku videoDanmaku = new VideoDanmaku();
                        videoDanmaku.uid = barrageItem.uid;
                        // Line breaks are filtered from the nickname only; the content is copied
                        // as sent.
                        videoDanmaku.nick = StringAddition.filterLineBreak(barrageItem.nick);
                        videoDanmaku.msgId = barrageItem.msgid;
                        videoDanmaku.msgContent = barrageItem.content;
                        videoDanmaku.msgTime = barrageItem.tm;
                        videoDanmaku.msgType = barrageItem.type;
                        videoDanmaku.extMap = barrageItem.ext;
                        videoDanmaku.scene = barrageItem.send_scenes;
                        videoDanmakus.add(videoDanmaku);
                    }
                }
                //根据时间排序
                Collections.sort(videoDanmakus, new Comparator<VideoDanmaku>() {
                    @Override
                    public int compare(VideoDanmaku lhs, VideoDanmaku rhs) {
                        // Compares rather than subtracts, which avoids the overflow a long
                        // difference cast to int could cause; Collections.sort is stable, so
                        // messages with equal times keep the server's order.
                        return lhs.msgTime > rhs.msgTime ? 1 : (lhs.msgTime < rhs.msgTime ? -1 : 0);
                    }
                });
                videoLatestDanmakus.videoDanmakus = videoDanmakus;
                return videoLatestDanmakus;
            }
        });
    }



    //线程安全的懒加载单例
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, on the first getInstance call; JVM class
         * initialization runs once, which gives one instance without locking.
         */
        private static final VideoRepositoryImpl INSTANCE = new VideoRepositoryImpl();
    }
}
