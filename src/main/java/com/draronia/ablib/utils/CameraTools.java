/*
 * Launches the camera or the gallery under request codes of its own and turns the result into a
 * file path: the camera's target file, or a fresh copy of a gallery pick. mPhotoPath and mCrop
 * must outlive the launched app, so the host saves them with onSaveInstanceState and restores them
 * with retrive. Decoding samples down by a power of two, then turns the bitmap by its EXIF
 * orientation before it is cropped or compressed.
 */
package com.draronia.ablib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, for an Activity or a Fragment,
 * whose onActivityResult must hand every result to calledOnActivityResult. The photo's file path
 * goes to onReceivedBigPic; in crop mode a square cut of it goes to onReceiveCropPic instead.
 * The camera writes to a file shared through the FileProvider of authority
 * "&lt;package&gt;.ab.fileprovider" (paths in xml/ab_file_paths).
 */
public class CameraTools {

    /**
     * One of these is called per accepted result, chosen by mCrop when the result arrives.
     */
    public interface OnReceiverBmpListener {
        void onReceivedBigPic(String path);

        void onReceiveCropPic(Bitmap bitmap);
    }

    /**
     * calledOnActivityResult matches only on requestCode, so these codes must not collide with the
     * host's own.
     */
    private static final int REQUEST_TAKE_PHOTO = 3021;
    private static final int REQUEST_PICK_PHOTO = 3022;
    private static final int REQUEST_CAMERA_PERMISSION = 3023;
    /**
     * Side in pixels of the cropped square; its decode keeps the long side at least twice this,
     * 600.
     */
    private static final int CROP_SIZE = 300;
    /**
     * Long-side floor for compressImageFromFile: a 4000-pixel side is sampled by 2 to 2000, since
     * sampling by 4 would give 1000, which is below this.
     */
    private static final int COMPRESS_SIZE = 1280;
    private static final String KEY_PATH = "CameraTools.path";
    private static final String KEY_CROP = "CameraTools.crop";

    /**
     * The constructor used sets one of mActivity and mFragment; getActivity and
     * startActivityForResult branch on mFragment.
     */
    private Activity mActivity;
    private Fragment mFragment;
    private OnReceiverBmpListener mListener;
    private String mPhotoPath;
    private boolean mCrop;

    public CameraTools(Fragment fragment, OnReceiverBmpListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    public CameraTools(Activity activity, OnReceiverBmpListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    private Activity getActivity() {
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            // When started through the fragment, the result reaches the fragment's
            // onActivityResult, so the caller forwards it from there.
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Offers the camera or the gallery. Without the CAMERA permission, the camera choice asks for
     * it; the caller then calls doTakePhoto once it is granted.
     */
    public void showPicChoosedDialog(boolean crop) {
        mCrop = crop;
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 1 is the gallery and item 0 the camera; only the camera checks a
                        // runtime permission.
                        if (which == 1) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
                        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // The grant result goes to the activity's onRequestPermissionsResult
                            // even for a fragment; nothing here retries the camera.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        } else {
                            doTakePhoto();
                        }
                    }
                }).show();
    }

    public void doTakePhoto() {
        File file = newPhotoFile();
        // Stored before launch because calledOnActivityResult takes the camera's photo from
        // mPhotoPath, not from the result Intent.
        mPhotoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".ab.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through the content Uri without file access of its own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private File newPhotoFile() {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; the fallback lies in
        // internal storage.
        if (dir == null) {
            dir = new File(getActivity().getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        // Only a name built from the current time in milliseconds; the camera or copyToFile
        // creates the file.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public void retrive(Bundle savedInstanceState) {
        // The host must pass the Bundle that onSaveInstanceState filled; a null one throws here.
        mPhotoPath = savedInstanceState.getString(KEY_PATH);
        mCrop = savedInstanceState.getBoolean(KEY_CROP);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PATH, mPhotoPath);
        outState.putBoolean(KEY_CROP, mCrop);
    }

    /**
     * Takes the camera's and the gallery's results; other results are ignored.
     */
    public void calledOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            path = mPhotoPath;
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
            path = copyToFile(data.getData());
        }
        // File.length is 0 for a missing file as well as an empty one, so either case reports
        // nothing.
        if (path == null || new File(path).length() == 0) {
            return;
        }
        if (mCrop) {
            // cropSquare gives null for an undecodable file, and that null is passed on.
            mListener.onReceiveCropPic(cropSquare(path));
        } else {
            mListener.onReceivedBigPic(path);
        }
    }

    /**
     * Copies a picked picture (a content or file Uri) into a file of its own.
     */
    private String copyToFile(Uri uri) {
        File file = newPhotoFile();
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The largest centred square of the upright picture, CROP_SIZE pixels wide.
     */
    private static Bitmap cropSquare(String path) {
        // The bitmap is turned upright before the cut, so the square is centred on the picture as
        // seen.
        Bitmap bitmap = generalRecoveredAngleBitmap(getJpegRotateAngle(path), getImageByPath(path, CROP_SIZE * 2));
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A 4000×3000 photo samples by 4 to 1000×750, giving side 750 and offsets 125 and 0, and
        // is then scaled to 300×300; a 90-degree turn makes the offsets 0 and 125.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
    }

    /**
     * The upright picture, down-sampled, as JPEG bytes.
     */
    public byte[] compressImage(String path) {
        // The turn works on the already down-sampled bitmap; a failed decode gives null bytes.
        return bitMapToBytes(generalRecoveredAngleBitmap(getJpegRotateAngle(path), compressImageFromFile(path)));
    }

    /**
     * The picture down-sampled for showing; not turned upright.
     */
    public Bitmap compressImageFromFile(String path) {
        return getImageByPath(path, COMPRESS_SIZE);
    }

    public static byte[] bitMapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * Decodes the file down-sampled by a power of two, keeping the long side at least size.
     */
    public static Bitmap getImageByPath(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // A file whose bounds cannot be read gives a long side of zero or less, so the loop never
        // runs and the decode below returns null.
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample while one more halving keeps the long side at or above size; a long
        // side of 2500 with size 1280 stays at 1, since 1250 is below.
        while (longSide / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The clockwise turn, in degrees, that the JPEG's EXIF orientation asks for.
     */
    public static int getJpegRotateAngle(String path) {
        try {
            // Mirrored or transposed orientations, a file without EXIF data and an unreadable file
            // all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap generalRecoveredAngleBitmap(int angle, Bitmap bitmap) {
        // Returns the same bitmap when no turn is needed; a 90 or 270 turn swaps width and height.
        if (angle == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
