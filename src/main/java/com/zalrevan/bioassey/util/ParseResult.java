/*
 * Turns face-detection JSON into results in two ways. The static parseResult builds one FaceRect
 * per entry of the "face" array, with its bounding box and landmark points. parseResulthuoti reads
 * only the first face into the named landmark fields below and maps them to an integer code. Those
 * fields are instance state that each parseResulthuoti call overwrites, and point, set through
 * isSuccess before parsing, picks the thresholds that the movement checks use. Codes are 0 when
 * nothing matched, 1 and 2 when the two eyes' vertical spans differ enough either way, 3 when the
 * lips are far enough apart, then 5, 6 or 7 from the face-size and nose checks, and 10 for
 * malformed JSON.
 */
package com.zalrevan.bioassey.util;

import android.graphics.Point;
import android.text.TextUtils;

import com.zalrevan.bioassey.data.LeftEyeData;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParseResult {
	public static int right=0;
	public static int top=0;
	public static int left=0;
	public static int bottom=0;

	/**
	 * Filled only by parseResulthuoti from the first face's landmark object, and each stays 0
	 * until then.
	 */
	LeftEyeData led1 = new LeftEyeData();// 左眼球中点        left_eye_center
	LeftEyeData led2 = new LeftEyeData();// 左眼最左点      left_eye_left_corner
	LeftEyeData led3 = new LeftEyeData();// 左眼最右点      left_eye_right_corner
	LeftEyeData redmt = new LeftEyeData();// 上嘴唇上边缘     mouth_upper_lip_top
	LeftEyeData red1 = new LeftEyeData();// 右眼球中点       right_eye_center
	LeftEyeData red2 = new LeftEyeData();// 右眼最左点      right_eye_left_corner
	LeftEyeData redmc = new LeftEyeData();// 嘴巴中点     mouth_middle
	LeftEyeData redmb = new LeftEyeData();// 下嘴唇下边缘    mouth_lower_lip_bottom
	LeftEyeData rednb = new LeftEyeData();// 鼻子下边点      nose_bottom
	LeftEyeData rednt = new LeftEyeData();// 鼻子上边点      nose_top
	LeftEyeData red3 = new LeftEyeData();// 右眼最右点      right_eye_right_corner
	LeftEyeData rednl = new LeftEyeData();// 鼻子左边点      nose_left
	LeftEyeData rednr = new LeftEyeData();// 鼻子右边点      nose_right

	/**
	 * Stores the threshold selector for the switch in parseResulthuoti. Values 1, 2 and 3 have
	 * their own limits, and any other value, including the initial 10, uses the default branch.
	 */
	public void isSuccess(int point) {

		this.point = point;
	}
	int point = 10;

	/**
	 * 解析JSON.
	 * 
	 * @param result
	 *            JSON
	 * @return 返回人脸框及特征点的数组
	 */
	public static FaceRect[] parseResult(String result) {

		// Empty or null input gives null, not an empty array.
		if (TextUtils.isEmpty(result)) {

			return null;
		}

		FaceRect[] rect = null;

		try {
			JSONTokener tokener = new JSONTokener(result);
			JSONObject jsonObject = new JSONObject(tokener);
			JSONArray faceList = jsonObject.getJSONArray("face");

			// The array is sized to the face list, so an exception later in the loop leaves
			// trailing null entries in what is returned.
			rect = new FaceRect[faceList.length()];
			for (int i = 0; i < faceList.length(); i++) {
				JSONObject faceInfo = faceList.getJSONObject(i);
				JSONObject posInfo = faceInfo.getJSONObject("position");

				rect[i] = new FaceRect();

				rect[i].bound.left = posInfo.getInt("left");
				rect[i].bound.top = posInfo.getInt("top");
				rect[i].bound.right = posInfo.getInt("right");
				rect[i].bound.bottom = posInfo.getInt("bottom");

				// landmark字段表示人脸的特征点，缺失时忽略
				try {
					// A missing landmark object or a malformed entry is swallowed by the inner
					// catch. point then stays null, or keeps null slots after the failing entry,
					// while the bound already set is kept.
					JSONObject LandmarkInfo = faceList.getJSONObject(i)
							.getJSONObject("landmark");// 重要
					int num = LandmarkInfo.length();
					rect[i].point = new Point[num];
					Iterator<String> keys = LandmarkInfo.keys();
					int ii = 0;

					// Points go in the order the keys iterator yields them, so an index does not
					// name a fixed landmark, and the ii < num guard keeps writes inside the array.
					while (keys.hasNext() && ii < num) {
						// 获取json对象中的key的值
						String key = keys.next();
						JSONObject postion = LandmarkInfo.getJSONObject(key);
						int x = postion.getInt("x");
						int y = postion.getInt("y");

						rect[i].point[ii] = new Point(x, y);
						ii++;
					}
				} catch (JSONException e) {
				}
			}

		} catch (Exception e) {
			// Other failures, such as a missing "face" array or position field, are only printed,
			// so the caller gets null or a partly filled array.
			e.printStackTrace();
		}

		return rect;
	}

	/**
	 * 解析活体检测结果，返回检测到的动作或状态编号
	 */
	public int parseResulthuoti(String result) {
		// Stays 0 for empty input or an absent or null "face" value.
		int fal = 0;

		// 为空的判断
		if (TextUtils.isEmpty(result)) {
			return fal;
		}

		try {
			// 一步解析
			JSONObject json = new JSONObject(result);

			// isNull is true for both an absent key and a JSON null, and either becomes an empty
			// array, so the method returns 0 instead of throwing.
			JSONArray faceList = json.isNull("face") ? new JSONArray()
					: json.getJSONArray("face");
			if (faceList != null && faceList.length() > 0) {

				// Only the first face is examined, and any other faces are ignored.
				JSONObject faceInfo = faceList.getJSONObject(0);
				JSONObject posInfo = faceInfo.getJSONObject("position");
				// Null or absent box edges read as 0 and then feed the size checks further down.
				int leftfaceINT = posInfo.isNull("left") ? 0 : posInfo
						.getInt("left");
				int topfaceINT = posInfo.isNull("top") ? 0 : posInfo
						.getInt("top");
				int rightfaceINT = posInfo.isNull("right") ? 0 : posInfo
						.getInt("right");
				int bottomfaceINT = posInfo.isNull("bottom") ? 0 : posInfo
						.getInt("bottom");

				// Every landmark read below is required, so a missing name throws JSONException
				// and the method returns 10. Only null x or y values fall back to 0.
				JSONObject LandmarkInfo = faceInfo.getJSONObject("landmark");
				JSONObject lefteyecenter = LandmarkInfo
						.getJSONObject("left_eye_center");
				led1.x = lefteyecenter.isNull("x") ? 0 : lefteyecenter.getInt("x");
				led1.y = lefteyecenter.isNull("y") ? 0 : lefteyecenter.getInt("y");
				JSONObject lefteyeleft = LandmarkInfo
						.getJSONObject("left_eye_left_corner");
				led2.x = lefteyeleft.isNull("x") ? 0 : lefteyeleft.getInt("x");
				led2.y = lefteyeleft.isNull("y") ? 0 : lefteyeleft.getInt("y");
				JSONObject lefteyeright = LandmarkInfo
						.getJSONObject("left_eye_right_corner");
				led3.x = lefteyeright.isNull("x") ? 0 : lefteyeright.getInt("x");
				led3.y = lefteyeright.isNull("y") ? 0 : lefteyeright.getInt("y");
				JSONObject righteyecenter = LandmarkInfo
						.getJSONObject("right_eye_center");
				red1.x = righteyecenter.isNull("x") ? 0 : righteyecenter.getInt("x");
				red1.y = righteyecenter.isNull("y") ? 0 : righteyecenter.getInt("y");
				JSONObject righteyeleft = LandmarkInfo
						.getJSONObject("right_eye_left_corner");
				red2.x = righteyeleft.isNull("x") ? 0 : righteyeleft.getInt("x");
				red2.y = righteyeleft.isNull("y") ? 0 : righteyeleft.getInt("y");

				JSONObject righteyeright = LandmarkInfo
						.getJSONObject("right_eye_right_corner");
				red3.x = righteyeright.isNull("x") ? 0 : righteyeright.getInt("x");
				red3.y = righteyeright.isNull("y") ? 0 : righteyeright.getInt("y");

				JSONObject mouthtop = LandmarkInfo
						.getJSONObject("mouth_upper_lip_top");
				redmt.x = mouthtop.isNull("x") ? 0 : mouthtop.getInt("x");
				redmt.y = mouthtop.isNull("y") ? 0 : mouthtop.getInt("y");

				JSONObject mouthcenter = LandmarkInfo
						.getJSONObject("mouth_middle");
				redmc.x = mouthcenter.isNull("x") ? 0 : mouthcenter.getInt("x");
				redmc.y = mouthcenter.isNull("y") ? 0 : mouthcenter.getInt("y");

				JSONObject mouthbottom = LandmarkInfo
						.getJSONObject("mouth_lower_lip_bottom");
				redmb.x = mouthbottom.isNull("x") ? 0 : mouthbottom.getInt("x");
				redmb.y = mouthbottom.isNull("y") ? 0 : mouthbottom.getInt("y");
				JSONObject ntop = LandmarkInfo.getJSONObject("nose_top");
				rednt.x = ntop.isNull("x") ? 0 : ntop.getInt("x");
				rednt.y = ntop.isNull("y") ? 0 : ntop.getInt("y");
				JSONObject nbottom = LandmarkInfo.getJSONObject("nose_bottom");
				rednb.x = nbottom.isNull("x") ? 0 : nbottom.getInt("x");
				rednb.y = nbottom.isNull("y") ? 0 : nbottom.getInt("y");
				JSONObject nleft = LandmarkInfo.getJSONObject("nose_left");
				rednl.x = nleft.isNull("x") ? 0 : nleft.getInt("x");
				rednl.y = nleft.isNull("y") ? 0 : nleft.getInt("y");
				JSONObject nright = LandmarkInfo.getJSONObject("nose_right");
				rednr.x = nright.isNull("x") ? 0 : nright.getInt("x");
				rednr.y = nright.isNull("y") ? 0 : nright.getInt("y");
				System.out.println("左摇头-----------：>6"
						+ ((led1.y - led2.y) - (red3.y - red1.y)));
				System.out.println("右摇头-----------：>7"
						+ ((red3.y - red1.y) - (led1.y - led2.y)));

				System.out.println("张嘴-----------：>45" + (redmt.x - redmb.x));

				// Each branch compares the left eye's vertical span led1.y - led2.y with the right
				// eye's red3.y - red1.y, then the lip x distance, and returns at the first match.
				// Example with point 1: led1.y 120 and led2.y 110 give 10, red3.y 105 and red1.y
				// 101 give 4, and since 10 >= 4 + 6 the result is 1.
				switch (point) {
				case 1:
					fal = 0;
					if (led1.y - led2.y >= red3.y - red1.y + 6) {
						fal = 1;
						return fal;
					} else if (led1.y - led2.y + 10 <= red3.y - red1.y) {
						fal = 2;
						return fal;
					} else if (redmt.x - redmb.x > 50) {
						fal = 3;
						return fal;
					}

					break;
				// Limits per branch are 6, 10 and 50 for 1, 8, 7 and 50 for 2, 8, 10 and 40 for 3,
				// and 6, 7 and 45 otherwise.
				case 2:
					fal = 0;
					if (led1.y - led2.y >= red3.y - red1.y + 8) {
						fal = 1;
						return fal;
					} else if (led1.y - led2.y + 7 <= red3.y - red1.y) {
						fal = 2;
						return fal;
					} else if (redmt.x - redmb.x > 50)
					{
						fal = 3;
						return fal;
					}
					break;
				case 3:
					fal = 0;
					if (led1.y - led2.y >= red3.y - red1.y + 8) {
						fal = 1;
						return fal;
					} else if (led1.y - led2.y + 10 <= red3.y - red1.y) {
						fal = 2;
						return fal;
					} else if (redmt.x - redmb.x > 40)
					{
						fal = 3;
						return fal;
					}
					break;

				default:
					fal = 0;
					if (led1.y - led2.y >= red3.y - red1.y + 6) {
						fal = 1;
						return fal;
					} else if (led1.y - led2.y + 7 <= red3.y - red1.y) {
						fal = 2;
						return fal;
					} else if (redmt.x - redmb.x > 45)
					{
						fal = 3;
						return fal;
					}
					break;
				}

				// Reached only when no branch returned. Both height and width must pass a limit: a
				// 320 by 310 box gives 6 and a 140 by 120 box gives 7, while 320 by 200 falls
				// through to the nose check; exactly 307 does not count as large.
				if ((bottomfaceINT - topfaceINT) > 307
						&& (rightfaceINT - leftfaceINT) > 307) {
					fal = 6;// 太近
				} else if ((bottomfaceINT - topfaceINT) < 150
						&& (rightfaceINT - leftfaceINT) < 150) {
					fal = 7;// 太远
				} else if ((rednt.y - rednl.y) + (rednt.y - rednl.y) >= 3
						&& -(rednt.y - rednr.y) - (rednt.y - rednl.y) >= 3) {
					if (((led1.y - led2.y) - (red1.y - red2.y)) >= 3
							&& ((red1.y - red2.y) - (led1.y - led2.y)) >= 3) {
						fal = 0;
					} else {
						fal = 5;
					}
				} else {
					fal = 5;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Reached for any missing required key or wrong value type, so 10 marks malformed or
			// incomplete JSON.
			fal = 10;
		}

		return fal;
	}

}
