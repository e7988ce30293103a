/*
 * Wraps a reply as a head of type DownHead plus a body of any type T.
 */
package com.zalrevan.ishebao.modal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {

	@SerializedName("head")
	public DownHead head;
	/**
	 * Gson learns T only from a full generic type such as a TypeToken; given the raw class, body
	 * is not built as T.
	 */
	@SerializedName("body")
	public T body;
	
	
}
