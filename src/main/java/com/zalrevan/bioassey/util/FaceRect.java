/*
 * Carries one detected face: ParseResult.parseResult fills bound and the landmark points, and
 * toString reports only bound.
 */
package com.zalrevan.bioassey.util;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceRect {
	
	public Rect bound;
	public Rect raw_bound;
	
	public Point[] raw_point;
	
	public float score;

	/**
	 * Stays null unless parseResult finds a landmark object for this face.
	 */
	public Point[] point;

	public FaceRect() {
		
		bound  = new Rect();
		raw_bound = new Rect();
	}
//矩形框的信息
	
	@Override
	public String toString() {
		return bound.toString();
	}
}
