package com.epson.nenga.model;

import android.content.Context;

/**
 * Implementations load their state in initFromCache and persist it in saveToCache, each using the
 * given Context.
 */
public interface ConfigBase {

	/**
	 * Initialise from cache
	 * 
	 * @param context
	 */
	public void initFromCache(Context context);

	/**
	 * Save to cache
	 * 
	 * @param context
	 */
	public void saveToCache(Context context);
}
