/*
 * Tests ParseResult's two readers of face-detection JSON: the static parseResult, which turns a
 * face array into FaceRect bounds and landmark points, and parseResulthuoti, which maps one face
 * to a numeric verdict. The face helper builds inputs where only four landmarks and the box size
 * vary, so each case moves one eye, the mouth or the distance. Calls to isSuccess change the
 * verdicts of later calls on the same parser.
 */
package com.zalrevan.bioassey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseResultTest {

    private static String point(int x, int y) {
        return "{\"x\":" + x + ",\"y\":" + y + "}";
    }

    /** One face of the given size whose eye corners and lips are placed by the arguments. */
    private static String face(int size, int leftEyeSpread, int rightEyeSpread, int mouthOpen) {
        // Landmarks pinned at the origin; the four appended after the loop carry the arguments, so
        // every named point is present in the JSON.
        String[] zero = {"right_eye_left_corner", "mouth_middle", "nose_top", "nose_bottom",
                "nose_left", "nose_right", "left_eye_left_corner", "right_eye_center",
                "mouth_lower_lip_bottom"};
        StringBuilder landmark = new StringBuilder("{");
        for (String name : zero) {
            landmark.append('"').append(name).append("\":").append(point(0, 0)).append(',');
        }
        landmark.append("\"left_eye_center\":").append(point(0, leftEyeSpread)).append(',')
                .append("\"left_eye_right_corner\":").append(point(0, 0)).append(',')
                .append("\"right_eye_right_corner\":").append(point(0, rightEyeSpread)).append(',')
                .append("\"mouth_upper_lip_top\":").append(point(mouthOpen, 0)).append('}');
        // The box runs from (10,20) to (10+size, 20+size), so size is both width and height; size
        // 200 gives right 210 and bottom 220.
        return "{\"face\":[{\"position\":{\"left\":10,\"top\":20,\"right\":" + (10 + size)
                + ",\"bottom\":" + (20 + size) + "},\"landmark\":" + landmark + "}]}";
    }

    @Test
    public void parseResultReadsEveryFaceWithItsBoundAndLandmarks() {
        String json = "{\"face\":["
                + "{\"position\":{\"left\":1,\"top\":2,\"right\":30,\"bottom\":40},"
                + "\"landmark\":{\"a\":" + point(5, 6) + ",\"b\":" + point(7, 8) + "}},"
                + "{\"position\":{\"left\":100,\"top\":110,\"right\":150,\"bottom\":160}}]}";

        FaceRect[] faces = ParseResult.parseResult(json);

        assertEquals(2, faces.length);
        assertEquals(1, faces[0].bound.left);
        assertEquals(40, faces[0].bound.bottom);
        // The landmark order is not asserted, so the two x values are summed: 5 + 7 = 12.
        assertEquals(2, faces[0].point.length);
        int sumX = faces[0].point[0].x + faces[0].point[1].x;
        assertEquals(12, sumX);
        assertEquals(150, faces[1].bound.right);
        // A face without a landmark object leaves point null rather than an empty array.
        assertNull(faces[1].point);
        // Empty input and JSON without a face key both give null, not an empty array.
        assertNull(ParseResult.parseResult(""));
        assertNull(ParseResult.parseResult("{\"noface\":1}"));
    }

    @Test
    public void parseResulthuotiTellsActionsAndDistances() {
        ParseResult parser = new ParseResult();
        // No text and an empty face list both give 0.
        assertEquals(0, parser.parseResulthuoti(""));
        assertEquals(0, parser.parseResulthuoti("{\"face\":[]}"));
        // Default thresholds: left spread 10 gives 1, right spread 10 gives 2, mouth 60 gives 3, a
        // 320 box gives 6, a 100 box gives 7, and a 200 box with nothing moved gives 5.
        assertEquals(1, parser.parseResulthuoti(face(200, 10, 0, 0)));
        assertEquals(2, parser.parseResulthuoti(face(200, 0, 10, 0)));
        assertEquals(3, parser.parseResulthuoti(face(200, 0, 0, 60)));
        assertEquals(6, parser.parseResulthuoti(face(320, 0, 0, 0)));
        assertEquals(7, parser.parseResulthuoti(face(100, 0, 0, 0)));
        assertEquals(5, parser.parseResulthuoti(face(200, 0, 0, 0)));
    }

    @Test
    public void parseResulthuotiThresholdsFollowTheChosenSet() {
        ParseResult parser = new ParseResult();
        // Mouth 48 counts as 3 by default but gives 5 after isSuccess(1); after isSuccess(2) a
        // left spread of 7 gives 5 while a right spread of 7 still gives 2.
        assertEquals(3, parser.parseResulthuoti(face(200, 0, 0, 48)));
        parser.isSuccess(1);
        assertEquals(5, parser.parseResulthuoti(face(200, 0, 0, 48)));
        parser.isSuccess(2);
        assertEquals(5, parser.parseResulthuoti(face(200, 7, 0, 0)));
        assertEquals(2, parser.parseResulthuoti(face(200, 0, 7, 0)));
    }

    @Test
    public void parseResulthuotiReportsBadJson() {
        ParseResult parser = new ParseResult();
        // Malformed JSON and a face with an empty position and no landmarks both give 10.
        assertEquals(10, parser.parseResulthuoti("{"));
        assertEquals(10, parser.parseResulthuoti("{\"face\":[{\"position\":{}}]}"));
    }
}
