/*
 * Mutable integer x/y pair that ParseResult uses to hold one parsed face landmark.
 */
package com.zalrevan.bioassey.data;

import java.io.Serializable;

/**
 * 人脸特征点坐标
 */
public class LeftEyeData implements Serializable {

	public int x;
	public int y;

}
