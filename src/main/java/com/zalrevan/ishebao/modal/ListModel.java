/*
 * Generic list holder: either setter replaces the held list, and getList returns that same list
 * object, or null before any setter has run.
 */
package com.zalrevan.ishebao.modal;

import java.util.ArrayList;

public class ListModel<T> extends BaseModel
{
	private static final long serialVersionUID = 1L;
	private ArrayList<T> mdata;

	public void setList(T[] list)
	{
		mdata = new ArrayList<T>();
		// A null array leaves an empty list rather than null.
		if (list != null)
		{
			for (T info : list)
			{
				mdata.add(info);
			}
		}
	}

	public ArrayList<T> getList()
	{
		return mdata;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getList.
	 */
	public void setList(ArrayList<T> list)
	{
		mdata = list;
	}
}
