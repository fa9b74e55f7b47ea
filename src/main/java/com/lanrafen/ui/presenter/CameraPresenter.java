package com.lanrafen.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.lanrafen.http.HttpServiceGenerator;
import com.lanrafen.http.service.ChatMessageService;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Takes a photo with the camera for a fragment (request code 1) and uploads it to the app server.
 */
public class CameraPresenter {
    public static final int FROM_CAMERA = 1;
    private final Fragment fragment;
    private File outputImage;

    public CameraPresenter(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The camera writes the photo to one cache file, image.jpg, made anew each time. */
    public void pickFromCamera() {
        outputImage = new File(fragment.getContext().getExternalCacheDir(), "image.jpg");
        outputImage.delete();
        Uri imageUri = FileProvider.getUriForFile(fragment.getContext(),
                AppUtils.getAppPackageName() + ".myprovider", outputImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        fragment.startActivityForResult(intent, FROM_CAMERA);
    }

    /** The photo taken, or null when there is none. */
    public Bitmap renderActivityResultByCamera(int requestCode, int resultCode, Intent data) {
        if (requestCode != FROM_CAMERA || resultCode != Activity.RESULT_OK || outputImage == null) {
            return null;
        }
        return BitmapFactory.decodeFile(outputImage.getAbsolutePath());
    }

    /** Uploads the photo as JPEG; emits the image's url. */
    public Observable<String> uploadImg(Bitmap photo) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
        return HttpServiceGenerator.createService(ChatMessageService.class)
                .uploadImg(MultipartBody.Part.createFormData("file", "image.jpg", body))
                .map(result -> result.getData());
    }
}
