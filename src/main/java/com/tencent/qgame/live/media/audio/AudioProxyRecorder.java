/*
 * Audio recorder that forwards setup, start, stop, release, reset and doAudioRecord to a delegate
 * given through setAudioRecorder. Until a delegate is set, each of these six throws
 * NullPointerException. Inherited methods such as prepare, pause and getPTSUs are not forwarded
 * and run on the proxy itself, which is built with no mixer or listener.
 */
package com.tencent.qgame.live.media.audio;

/**
 * <pre>
 *     desc: 代理AudioRecord,调用转发给被代理的录音器。
 * </pre>
 */
public class AudioProxyRecorder extends AudioBaseRecorder {


    private AudioBaseRecorder audioRecorder;

    public AudioBaseRecorder getAudioRecorder() {
        return audioRecorder;
    }

    public void setAudioRecorder(AudioBaseRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public void setup() {
        if(isSetProxy()){
            audioRecorder.setup();
        }
    }

    @Override
    public void start() {
        if(isSetProxy()){
            audioRecorder.start();
        }
    }

    @Override
    public void stop() {
        if(isSetProxy()){
            audioRecorder.stop();
        }
    }

    @Override
    public void release() {
        if(isSetProxy()){
            audioRecorder.release();
        }
    }

    @Override
    public void reset() {
        if(isSetProxy()){
            audioRecorder.reset();
        }
    }

    @Override
    public void doAudioRecord() {
        if(isSetProxy()){
            audioRecorder.doAudioRecord();
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private boolean isSetProxy(){
        if(audioRecorder==null){
            throw new NullPointerException("please setAudioRecorder proxy!");
        }
        return true;
    }


}
