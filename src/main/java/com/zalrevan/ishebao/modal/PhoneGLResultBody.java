/*
 * Declares no members of its own; its only behavior comes from BaseModel.
 */
package com.zalrevan.ishebao.modal;

public class PhoneGLResultBody extends BaseModel{
}
