package com.selnonor.mygamelib;

/**
 * Handed to EffectAni.SetEffectAniCallback; told the id of each callback command as it runs.
 */
public interface EffectAniCallback
{
	void OnEffectAniCallback(int id);
}
