/*
 * Empty Serializable subclass of BaseModel that declares no fields or methods.
 */
package com.zalrevan.ishebao.modal;

public class Head extends BaseModel {

}
