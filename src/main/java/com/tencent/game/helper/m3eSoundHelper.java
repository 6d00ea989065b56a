/*
 * Manages sound effects through a single shared SoundPool. preloadSound loads a file, either an
 * absolute path or an asset, and caches its sound id by path. Both playSound overloads start a
 * stream and record its stream id under that path. Per-sound pause, resume, volume and stop calls
 * find the path from the sound id by a linear scan, then act on every stream recorded for it. The
 * global volume lives in static fields and is used by new plays and pushed to recorded streams.
 * Asset loading requires setContext first.
 */
package com.tencent.game.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

//音效的依赖库是soundpool
//需要预加载soundid（通过文件）
public class m3eSoundHelper{
	
	private Context mContext;
	/**
	 * Created at class load, so the pool exists before setContext; only asset loads need the
	 * context.
	 */
	private static m3eSoundHelper instance = new m3eSoundHelper();
	private SoundPool mSoundPool;
	//每个文件对应的streamid列表
	private HashMap<String, ArrayList<Integer>> mPathStreamIDsMap;
	private HashMap<String, Integer> mPathSoundIdMap;
	
	/**
	 * Static and shared; initData resets both to 0.5 on construction and on every reset.
	 */
	static private float mLeftVolume;  
	static private float mRightVolume;  
	
	private static final int SOUND_PRIORITY = 1;  
	private static final int SOUND_QUALITY = 5;  
	private static final int INVALID_SOUND_ID = -1;  
	private static final int INVALID_STREAM_ID = -1;  
	private static final float SOUND_RATE = 1.0f; // 播放速率(0.5~2.0)  
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 10;  
	
	public void setContext(Context context) {
		mContext = context;
	}
	public static m3eSoundHelper getInstance() {
		return instance;
	}
	
	public m3eSoundHelper() {
		initData();
	}
	
	private void initData() {
		mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
		mPathSoundIdMap = new HashMap<String, Integer>();
		// Allows up to 10 simultaneous streams on the music stream type.
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
	    mLeftVolume = 0.5f;
	    mRightVolume = 0.5f;
	}
	
    //create sound id
    public int createSoundIdFromAsset(final String path) { 
        int SoundId = INVALID_SOUND_ID; 
        try {
        	// A leading slash means a filesystem path; anything else is opened as an asset through
        	// mContext.
        	if(path.startsWith("/")) {
            	  SoundId = mSoundPool.load(path, 0);
            } else {
            	  AssetFileDescriptor afd = mContext.getAssets().openFd(path); 
            	  SoundId = mSoundPool.load(afd, 0);
            }
        } catch (Exception e) { 
            // Any failure, including a missing context, yields -1; preloadSound caches that -1, so
            // the same path is not retried.
            SoundId = INVALID_SOUND_ID; 
            Log.d("m3eSoundHelper", "error: " + e.getMessage()); 
        }     	
        return SoundId; 
    } 
    
    public void reset() {
    	// The old pool is released and a fresh one is built by initData, so earlier sound ids and
    	// stream ids no longer refer to anything.
    	mSoundPool.release();
    	mPathStreamIDsMap.clear();
    	mPathSoundIdMap.clear();
    	initData();
    }
    
    public float getSoundsVolume() {
    	// setSoundsVolume always sets both sides to the same value, so the average equals that
    	// value.
    	return (mLeftVolume + mRightVolume) / 2.0f;
    }
    
    public void pauseAllSounds() {
    	mSoundPool.autoPause();
    }
    
    public void pauseSound(int soundID) {
    	String filePath = _findPathById(soundID);
    	if(filePath != null) {
	    	ArrayList<Integer> streamIdList = mPathStreamIDsMap.get(filePath);
	    	if(streamIdList != null) {
		    	Iterator<Integer> iter = streamIdList.iterator();
		    	while(iter.hasNext()) {
		    		mSoundPool.pause(iter.next().intValue());
		    	}
	    	}
    	}
    }
    
    public int playSound(int soundID, boolean bLoop) {
    	int nRet = INVALID_STREAM_ID;
    	// The scan does not stop at the first match, so if two paths hold the same id, the last
    	// one in HashMap order supplies the path.
    	Iterator<Entry<String, Integer>> iter = mPathSoundIdMap.entrySet().iterator();  
    	String filePath = null;
    	Integer findSoundId = null;
    	while (iter.hasNext()) {  
    	    Map.Entry<String, Integer> entry = iter.next();  
    	    Integer val = entry.getValue();  
    	    if(val.equals(soundID)) {
    	    	findSoundId = soundID;
    	    	filePath = entry.getKey();
    	    }
    	}
    	if(findSoundId == null) {
		    	nRet = INVALID_STREAM_ID;
    	}else {
		    	// A loop count of -1 repeats forever and 0 plays once; the global left and right
		    	// volumes apply.
		    	nRet = mSoundPool.play(soundID, mLeftVolume, mRightVolume, SOUND_PRIORITY, bLoop ? -1 : 0, SOUND_RATE);
		    	// Drops any earlier record of the returned stream id under any path before
		    	// recording it here; the path overload skips this step.
		    	_removeStreamId(nRet);
		        ArrayList<Integer> streamIdList = mPathStreamIDsMap.get(filePath);
		        if(streamIdList == null) {
		        	streamIdList = new ArrayList<Integer>();
		        	mPathStreamIDsMap.put(filePath, streamIdList);
		        }
		        streamIdList.add(nRet);
    	}
        return nRet;  
    }
    
    //play使用文件名作为key
    public int playSound(String sSound, boolean bLoop) {
    	int nRet = INVALID_STREAM_ID;
    	// Looks up the path directly, unlike the id overload, which scans for it.
    	Integer findSoudId = mPathSoundIdMap.get(sSound);
    	if(findSoudId == null) {
		    	nRet = INVALID_STREAM_ID;
    	}else {
		    	nRet = mSoundPool.play(findSoudId, mLeftVolume, mRightVolume, SOUND_PRIORITY, bLoop ? -1 : 0, SOUND_RATE); 
		        ArrayList<Integer> streamIdList = mPathStreamIDsMap.get(sSound);
		        if(streamIdList == null) {
		        	streamIdList = new ArrayList<Integer>();
		        	mPathStreamIDsMap.put(sSound, streamIdList);
		        }
		        streamIdList.add(nRet);
    	}
        return nRet;  
    }
    
    public int preloadSound(String sSound) {
    	// Calling this again for a path returns the cached id without reloading.
    	Integer findSoudId = mPathSoundIdMap.get(sSound);
    	if(findSoudId == null) {
	        findSoudId = createSoundIdFromAsset(sSound);
	        mPathSoundIdMap.put(sSound, findSoudId);
    	}
        return findSoudId;  
    }
    
    public void resumeAllSounds() {
    	// autoResume resumes the streams that autoPause paused.
    	mSoundPool.autoResume();
    }
    
    public void resumeSound(int soundId) {
    	String filePath = _findPathById(soundId);
    	if(filePath != null) {
	    	ArrayList<Integer> al = mPathStreamIDsMap.get(filePath);
	    	if(al != null) {
		    	Iterator<Integer> iter = al.iterator();
		    	while(iter.hasNext()) {
		    		int streamId = iter.next().intValue();
		    		mSoundPool.resume(streamId);
		    	}
	    	}
    	}
    }
    
    //根据sid设置该文件对应的所有streamid的音量
    public void setSoundVolume(int soundId, float volume) {
    	String filePath = _findPathById(soundId);
    	if(filePath != null) {
	    	// The value is clamped to 0..1 and applied only to this sound's recorded streams; the
	    	// global volume used by new plays is unchanged.
	    	if(volume < 0) volume = 0;
	    	if(volume > 1) volume = 1;
	    	ArrayList<Integer> al = mPathStreamIDsMap.get(filePath);
	    	if(al != null) {
		    	Iterator<Integer> iter = al.iterator();
		    	while(iter.hasNext()) {
		    		int streamId = iter.next().intValue();
		    		mSoundPool.setVolume(streamId, volume, volume);
		    	}
	    	}
    	}
    }
    
    //设置所有音效的音量
    public void setSoundsVolume(float volume) {
    	//adjust范围0~1
    	if(volume < 0) volume = 0;
    	if(volume > 1) volume = 1;
    	mLeftVolume = volume;
    	mRightVolume = volume;
    	// The new global volume has already been stored for future plays, so only the push to
    	// existing streams is skipped when nothing is recorded.
    	if(mPathStreamIDsMap.isEmpty()) {
    		return;
    	}
    	for(java.util.Map.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()){
    		for(int id : entry.getValue()) {
    			mSoundPool.setVolume(id, mLeftVolume, mRightVolume);
    		}
    	}
    }
    
    //停止所有的音效
    public void stopAllSounds() {
    	if(mPathStreamIDsMap.isEmpty()) {
    		return;
    	}
    	for(java.util.Map.Entry<String, ArrayList<Integer>> entry : mPathStreamIDsMap.entrySet()){
    		for(int id : entry.getValue()) {
    			mSoundPool.stop(id);
    		}
    	}
    	// Loaded sound ids stay in mPathSoundIdMap, so sounds can be played again without
    	// preloading.
    	mPathStreamIDsMap.clear();
    }
    
    //根据sid停止一个音效，并从列表中移除，就把所有该文件的对应的streamid都停了
    public void stopSound(int soundId) {
    	String filePath = _findPathById(soundId);
    	if(filePath != null) {
	    	ArrayList<Integer> al = mPathStreamIDsMap.get(filePath);
	    	if(al != null) {
		    	Iterator<Integer> iter = al.iterator();
		    	while(iter.hasNext()) {
		    		int streamId = iter.next().intValue();
		    		mSoundPool.stop(streamId);
		    		// Removing through the iterator empties the list while stopping each stream;
		    		// the empty list stays in the map.
		    		iter.remove();
		    	}
	    	}
    	}
    }
    
    //卸载sound id
    //停止该文件对应的所有streamid，并从列表中移除
    public void unloadSound(String sSound) {
        ArrayList<Integer> streamIdList = mPathStreamIDsMap.get(sSound);  
        if (streamIdList != null) {  
            for(Integer s : streamIdList) {
                mSoundPool.stop(s);  
            }
        }
        mPathStreamIDsMap.remove(sSound);
        // After unloading, the path and its id are gone from both maps, so id lookups for it
        // return null.
        Integer soundId = mPathSoundIdMap.get(sSound);
        if (soundId != null) {
            mSoundPool.unload(soundId);
        }
        mPathSoundIdMap.remove(sSound);
    }
    
    //从map中清除所有streamid匹配的项
    private void _removeStreamId(int streamId) {
    	Iterator<Entry<String, ArrayList<Integer>>> entryIter = mPathStreamIDsMap.entrySet().iterator();
    	while(entryIter.hasNext()) {
    		Entry<String, ArrayList<Integer>> entry = entryIter.next();
    		ArrayList<Integer> al = entry.getValue();
    		Iterator<Integer> iter = al.iterator();
    		while(iter.hasNext()) {
    			int itemId = iter.next();
    			// Compares unboxed ints and removes every occurrence, not just the first.
    			if(itemId == streamId) {
    				iter.remove();
    			}
    		}
    	}
    }
    
    //根据soundId找文件名
    private String _findPathById(int soundId) {
    	Iterator<Entry<String, Integer>> iter = mPathSoundIdMap.entrySet().iterator();  
    	String key = null;
    	while (iter.hasNext()) {  
    	    Map.Entry<String, Integer> entry = iter.next();  
    	    Integer val = entry.getValue();  
    	    if(val.intValue() == soundId) {
    	    	key = entry.getKey();  
    	    	// Stops at the first match, so the result depends on HashMap iteration order if
    	    	// ids repeat.
    	    	break;
    	    }
    	}
    	return key;
    }
    
    SoundPool.OnLoadCompleteListener m_listener = new SoundPool.OnLoadCompleteListener(){
    	@Override
    	public void onLoadComplete(SoundPool soundpool, int sampleId, int status) {
    	}
    };
}
