/*
 * Serializable base for the body classes; its private serialVersionUID belongs to this class only,
 * so each subclass that declares none gets a computed one.
 */
package com.zalrevan.ishebao.modal;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
