/*
 * Runs a background thread, started by the constructor, that advances every registered effect in
 * fixed 20 ms steps. The effect list is locked on itself, and adding or removing an effect also
 * adds or removes it as a note on the owning paper, so the paper draws what this manager updates.
 * Each loop pass turns elapsed time into whole steps, calls Process that many times per effect,
 * and removes effects that report themselves free. Destroy ends the loop after its current pass.
 */
package com.selnonor.mygamelib;

import java.util.Vector;

/**
 * 效果对象的管理器
 */
public class EffectManager implements Runnable
{

	/**
	 * 一个时间片长度,单位毫秒
	 */
	public static final float						 TimeForOneProcessing = (1000f / 50);
	/**
	 * 所属纸
	 */
	private PaperBase								 mPaper;
	private volatile boolean							 mIsRunning;
	/**
	 * 所有的特效对象
	 */
	private Vector<EffectBase>					 mListEffects;
	/**
	 * 运行的线程
	 */
	private Thread									 mThread;
	private volatile boolean							 mIsPause             = false;
	private long										 mLastTime            = 0;



	/**
	 * 构造函数
	 * @param paper
	 * 			所属纸片
	 */
	public EffectManager(PaperBase paper)
	{
		mPaper = paper;
		mIsRunning = true;
		mListEffects = new Vector<EffectBase>();
		mThread = new Thread(this);
		mThread.start();
	}
	
	/**
	 * @return 所有特效对象
	 */
	public EffectBase[] GetAllEffects()
	{
		EffectBase[] list = null;
		// Copies the list into an array while locked, so callers can iterate the copy without
		// holding the lock.
		synchronized (mListEffects)
		{
			list = new EffectBase[mListEffects.size()];
			mListEffects.toArray(list);
		}
		return list;
	}

	/**
	 * 添加特效对象
	 * @param effect			{@link EffectBase}
	 */
	public void AddEffect(EffectBase effect)
	{
		synchronized (mListEffects)
		{
			mListEffects.add(effect);
			mPaper.AddNote(effect);
		}
	}
	
	/**
	 * 移除特效对象
	 * @param effect			{@link EffectBase}
	 */
	public void RemoveEffect(EffectBase effect)
	{
		synchronized (mListEffects)
		{
			mPaper.RemoveNote(effect);
			mListEffects.remove(effect);
		}
	}

	public void ClearAll()
	{
		EffectBase[] effects = GetAllEffects();
		for (int i = 0; i < effects.length; i++)
		{
			mPaper.RemoveNote(effects[i]);
		}

		synchronized (mListEffects)
		{
			mListEffects.clear();
		}
	}

	/**
	 * 销毁自身
	 */
	public void Destroy()
	{
		mIsRunning = false;
	}

	/**
	 * 暂停
	 */
	public void Pause()
	{
		mIsPause = true;
	}

	/**
	 * 继续
	 */
	public void Resume()
	{
		mIsPause = false;
	}

	/**
	 * 线程循环处理
	 */
	@Override
	public void run()
	{
		mLastTime = System.currentTimeMillis();
		while (mIsRunning)
		{
			// 使用当前所有的数据,直到当前时间为止,
			long currTime = System.currentTimeMillis();

			if (mIsPause)
			{
				// Keeps the clock current while paused, so resuming does not replay the paused
				// time as a burst of steps.
				mLastTime = currTime;
				continue;
			}

			long tempProcessTime = currTime - mLastTime;
			if (tempProcessTime < TimeForOneProcessing)
			{
				continue;
			}
			// 可以处理的帧数
			int numsFrame = (int) (tempProcessTime / TimeForOneProcessing);
			// 处理之后剩余时间片,留给以后处理,此时消耗的时间片
			mLastTime = (currTime - (tempProcessTime - (long) (numsFrame * TimeForOneProcessing)));

			EffectBase[] effects = GetAllEffects();
			for (int i = 0; i < effects.length; i++)
			{
				// An effect that frees itself inside Process is removed on the next pass, not this
				// one.
				if (effects[i].IsFree())
				{
					RemoveEffect(effects[i]);
					continue;
				}

				for (int iFrame = 0; iFrame < numsFrame; iFrame++)
				{
					effects[i].Process();
				}
			}

			try
			{
				Thread.sleep((long) TimeForOneProcessing);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
}
