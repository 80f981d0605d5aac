package com.selnonor.mygamelib;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager 
{
	private SoundPool mSoundPool;
	//Stream 对应的音源
	private int[] mStreamArray;
	private int mMaxStream;
	private Activity mMainActivity; 
	
	public SoundManager(Activity activity,int maxStream)
	{
		mMainActivity= activity;
		mMaxStream=maxStream;
		//设置音量控制器
		mMainActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//最大mMaxStream个stream播放
		mSoundPool= new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC,0);
		// Slots run from 0 to maxStream-1. The index given to AddSound or PlaySound must fall in
		// that range.
		mStreamArray=new int[mMaxStream];
	}
	
	public void AddSound(int soundResId,int index)
	{
		//最后一个参数优先级为"1"
		int soundID=mSoundPool.load(mMainActivity,soundResId, 1);
		// This stores the sound ID returned by load; stream IDs come from PlaySound.
		mStreamArray[index]=soundID;
	}
	
	public int PlaySound(int index)
	{
		// Loop 0 plays once at normal rate. The returned stream ID is what StopShound takes, and
		// is 0 when playback fails.
		int streamID= mSoundPool.play(mStreamArray[index], 10, 10, 1, 0, 1.0f);
		return streamID;
	}
	
	public void StopShound(int streamID) 
	{
		mSoundPool.stop(streamID);
	}
	
	// Frees the pool's native audio; call it when the activity that built this manager is destroyed.
	public void Release()
	{
		mSoundPool.release();
	}
}
