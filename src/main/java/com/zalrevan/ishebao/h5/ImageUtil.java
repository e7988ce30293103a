/*
 * Builds the Intents a web page uses to pick a gallery image or to take a photo. Photos go into a
 * folder under Constants.CachePath and are named after the current millisecond count.
 */
package com.zalrevan.ishebao.h5;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrevan.ishebao.util.Constants;

import java.io.File;

/**
 * 网页选图：相册选图、拍照的 Intent 和照片目录
 */
public class ImageUtil {

    /** 网页拍照的照片目录 */
    public static String getDirPath() {
        // "images" is added straight onto CachePath, so CachePath must end with a path separator
        // or the folder name runs into it.
        return Constants.CachePath + "images";
    }

    /** 从相册选一张图片 */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /** 拍一张原图，存进照片目录 */
    public static Intent takeBigPicture() {
        // The folder is not created here. The file name is the current time in milliseconds plus
        // ".jpg".
        File photo = new File(getDirPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }
}
