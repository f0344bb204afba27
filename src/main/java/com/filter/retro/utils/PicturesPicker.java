/*
 * Lets a fragment pick an image from the gallery and hands the decoded bitmap, with its EXIF data,
 * to an IMultimediaPicker. getImageFromGallery stores the MIME type and checks the storage-read
 * permission. It then opens the ACTION_PICK chooser at once or requests the permission. The owning
 * fragment must forward its permission results and activity results here, and this class reopens
 * the chooser after a grant and decodes the chosen image. The stored MIME type is the state shared
 * between the request and the permission callback.
 */
package com.filter.retro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.filter.retro.R;
import com.filter.retro.main.absBaseManagingFragment;

import java.io.IOException;
import java.io.InputStream;

public class PicturesPicker {

    protected static final int RESULT_LOAD_FILE = 10002;
    public static final int STORAGE_REQUEST_CODE = 10003;
    protected String selectionMime;

    private final Context context;
    private final absBaseManagingFragment fragment;
    private final IMultimediaPicker picker;

    public PicturesPicker(Context context, absBaseManagingFragment fragment, IMultimediaPicker picker) {
        this.context = context;
        this.fragment = fragment;
        this.picker = picker;
    }

    /**
     * Below API level M, permissions are granted at install, so the action runs at once. When the
     * permission is missing and no rationale is due, the request is sent and the action is not
     * run; the answer comes back through onRequestPermissionResult.
     */
    public void aksForPremission(int requestCode, String premission, OnBaseAction action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean havePermission = (ContextCompat.checkSelfPermission(context, premission) == PackageManager.PERMISSION_GRANTED);
            if (!havePermission) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                        premission)) {
                    fragment.requestPermissions(new String[]{premission}, requestCode);
                }
            } else {
                action.onAction();
            }
        } else {
            action.onAction();
        }
    }

    /**
     * Returns true for this class's request code, even when the permission was denied, so the
     * caller knows the result was handled. An empty grantResults, which happens when the request
     * is interrupted, counts as not granted.
     */
    public boolean onRequestPermissionResult(int requestCode, int[] grantResults){
        switch (requestCode) {
            case STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the stored MIME type, because the original call's argument is gone by
                    // the time the result arrives.
                    showSelectionWindow(selectionMime);
                }
                return true;
            }
        }
        return false;
    }

    public void showSelectionWindow(String mime){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType(mime);
        // Started from the fragment, so the result reaches the fragment's onActivityResult; the
        // fragment must pass it here with the same request code.
        fragment.startActivityForResult(photoPickerIntent, RESULT_LOAD_FILE);
    }

    public void setSelectionMime(String mime){
        selectionMime = mime;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case RESULT_LOAD_FILE:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // URI of the selected image
                            Uri selectedImage = data.getData();
                            Bitmap bitmap = null;

                            try {
                                // The full-size bitmap is decoded through the activity's content
                                // resolver. The EXIF data is read from a second stream on the same
                                // URI, because the decoded bitmap does not carry that metadata.
                                bitmap = MediaStore.Images.Media.getBitmap(fragment.getActivity().getContentResolver(), selectedImage);

                                InputStream stream = context.getContentResolver().openInputStream(selectedImage);
                                ExifInterface info = new ExifInterface(stream);
                                stream.close();
                                picker.handleSelectedImage(bitmap, info);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(fragment.getContext(), R.string.failed_to_import_photo, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
                break;
        }
    }

    protected void selectFile(final String mime) {
        // The type is saved before asking, so the permission callback can reopen the picker with
        // the same type.
        setSelectionMime(mime);
        aksForPremission(PicturesPicker.STORAGE_REQUEST_CODE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                new OnBaseAction() {
                    @Override
                    public void onAction() {
                        showSelectionWindow(mime);
                    }
                });
    }

    public void getImageFromGallery(){
        selectFile("image/*");
    }
}
