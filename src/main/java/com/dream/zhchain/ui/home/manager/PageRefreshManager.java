/*
 * Keeps one process-wide list of TabRefreshListener objects and passes a title string to every
 * registered listener, in the order they were added, when notifyObserver is called. The single
 * instance is created lazily under a class lock with a second null check, so concurrent first
 * calls still share one instance.
 */
package com.dream.zhchain.ui.home.manager;

import java.util.ArrayList;
import java.util.List;

public class PageRefreshManager
{
	private static PageRefreshManager observerManager;

	private List<TabRefreshListener> list = new ArrayList<TabRefreshListener>();

	public static PageRefreshManager getInstance()
	{
		if (observerManager == null)
		{
			synchronized (PageRefreshManager.class)
			{
				if (observerManager == null)
				{
					observerManager = new PageRefreshManager();
				}
			}
		}
		return observerManager;
	}

	/**
	 * No duplicate check, so a listener added twice is called twice per notification.
	 */
	public void add(TabRefreshListener observerListener)
	{
		list.add(observerListener);
	}

	public void notifyObserver(String title)
	{
		if (list.size() != 0)
		{
			for (TabRefreshListener observerListener : list)
			{
				observerListener.onRefresh(title);
			}
		}
	}
	
	public void remove(TabRefreshListener observerListener)
	{
		if(list.contains(observerListener)){
			list.remove(observerListener);
		}
	}
	
	/**
	 * Indices at or past the current size are ignored; an int argument selects this overload
	 * rather than removal by object.
	 */
	public void remove(int index)
	{
		if(index<list.size()){
			list.remove(index);
		}
	}
	
	public interface TabRefreshListener
	{
		public void onRefresh(String title);
	}

}
