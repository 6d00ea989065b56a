/*
 * Starts a live session by handing the session ids, the push and play URLs, title, description,
 * game id, video settings, extra info and type to the live repository. The result subscribes on io
 * and is observed on the main thread. Two constructors exist: the deprecated one lacks extInfo and
 * forwards to the full one with null, so both paths fill the same fields.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class StartLive extends Usecase<LiveStartRspInfo> {

    private String pid;
    private String sid;
    private String pushUrl;
    private String playUrl;
    private String title;
    private String description;
    private String gameId;
    private int    resolution;
    private int    codeRate;
    private int height;
    private int width;
    private String extInfo;
    private int    type;

    /**
     * This constructor serves callers that have no extra info. extInfo becomes null, and execute
     * passes that null straight to the repository.
     */
    @Deprecated
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title, String description, String gameId,
                     int resolution, int codeRate, int height, int width, int type) {
        this(pid, sid, pushUrl, playUrl, title, description, gameId, resolution, codeRate, height, width, null, type);
    }

    /**
     * Every field is set here and never changed afterward, so each instance always sends the same
     * request.
     */
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title, String description, String gameId,
                     int resolution, int codeRate, int height, int width, String extInfo, int type) {
        this.pid = pid;
        this.sid = sid;
        this.pushUrl = pushUrl;
        this.playUrl = playUrl;
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.resolution = resolution;
        this.codeRate = codeRate;
        this.height = height;
        this.width = width;
        this.extInfo = extInfo;
        this.type = type;
    }

    private IGetLiveRepository getLiveRepository = GetLiveRepositoryImpl.getInstance();

    @Override
    public Observable<LiveStartRspInfo> execute() {
        // The argument order matches the full constructor, with height before width and extInfo
        // just before type, so any reordering must be changed in both places.
        return getLiveRepository.startLive(pid, sid, pushUrl, playUrl, title, description, gameId, resolution, codeRate, height, width,
                extInfo, type).compose(applySchedulers());
    }
}
