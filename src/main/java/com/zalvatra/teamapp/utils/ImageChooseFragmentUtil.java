/*
 * Builds camera, gallery and crop intents, each started from the fragment so results return to
 * that fragment's onActivityResult. The camera step records its output URI in takeUri, which the
 * caller reads back with getTakeUri once the camera returns. A gallery result carries its URI in
 * the returned Intent instead. A cropped bitmap is read from the result extras, and saveJPGE_After
 * writes it to a file.
 */
package com.zalvatra.teamapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.zalvatra.teamapp.app.IConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Avatar picking for a fragment: camera (116), gallery (117), then crop (118); the request codes
 * are the ones FragmentMyCenter.onActivityResult expects.
 */
public class ImageChooseFragmentUtil {
    /**
     * Null until the first doTakePhoto; each camera launch overwrites it.
     */
    private Uri takeUri;

    /** Runs in the fragment's constructor, so it touches no context. */
    public ImageChooseFragmentUtil(Fragment fragment) {
    }

    public void doTakePhoto(Fragment fragment) {
        // The fixed file name means each capture replaces the previous one.
        File file = new File(IConstants.IMAGETAMPPATH, "take_photo.jpg");
        // Creates the folder so the camera has somewhere to write the file.
        file.getParentFile().mkdirs();
        takeUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(fragment.getActivity(), "com.zalvatra.teamapp.fileProvider", file)
                : Uri.fromFile(file);
        // The grant flags let the camera app write to the content URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, takeUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, 116);
    }

    public void doGalleryPhoto(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, 117);
    }

    public Uri getTakeUri() {
        return takeUri;
    }

    public Uri getGalleryUri(Activity activity, Intent data) {
        return data.getData();
    }

    /** Square crop; returnData asks the crop screen to hand the bitmap back in the "data" extra. */
    public void doCropPhoto(Fragment fragment, Uri uri, boolean returnData) {
        // Asks for a square 300 by 300 output; the read flag lets the crop app open a content URI
        // such as the camera's FileProvider one.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300).putExtra("return-data", returnData)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, 118);
    }

    public Bitmap getCropBitmap(Intent data) {
        // Null when the crop screen sent no bitmap, for example when returnData was false.
        return data.getParcelableExtra("data");
    }

    public static boolean saveJPGE_After(Bitmap bitmap, int quality, String path) {
        // try-with-resources closes the stream on both success and failure; any exception, such as
        // an unwritable path, yields false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }
}
