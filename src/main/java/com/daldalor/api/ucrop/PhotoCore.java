package com.daldalor.api.ucrop;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.daldalor.api.entity.FileUploadResponse;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets a photo for the calling screen: showPhotoDialog offers the camera or the album (and
 * "re-upload" when asked); the photo taken or picked is turned upright, cropped around its
 * centre to the ratio (when crop is on), scaled down to fit resultWidth x resultHeight, and
 * written as JPEG to the path given to showPhotoDialog. PhotoResult.onSuccess then gets that file
 * as a "file://" URI. The screen must pass its onActivityResult and onRequestPermissionsResult
 * calls to onResult and onRequestPermissionsResult.
 */
public class PhotoCore {

    public interface PhotoResult {
        /**
         * @param path the written file as a "file://" URI
         */
        void onSuccess(String path);

        void onFail(String error);

        /**
         * The user asked to send the last photo again.
         */
        void onReupload();
    }

    public static final int REQUEST_CAMERA = 0x5101;
    public static final int REQUEST_ALBUM = 0x5102;
    public static final int REQUEST_PERMISSION_CAMERA = 0x5103;

    private static final String TAG = "PhotoCore";
    private static final int JPEG_QUALITY = 90;

    private PhotoResult photoResult;
    private Activity activity;
    private AlertDialog dialog;

    private int resultWidth;
    private int resultHeight;
    private int ratioX;
    private int ratioY;
    private boolean crop = true;

    private String outPath;
    private File captureFile;

    public PhotoCore(PhotoResult photoResult, Activity activity) {
        this.photoResult = photoResult;
        this.activity = activity;
    }

    /**
     * Widest result in pixels; 0 leaves the width as it comes.
     */
    public void setResultWidth(int resultWidth) {
        this.resultWidth = resultWidth;
    }

    /**
     * Tallest result in pixels; 0 leaves the height as it comes.
     */
    public void setResultHeight(int resultHeight) {
        this.resultHeight = resultHeight;
    }

    /**
     * Width to height ratio of the cut; without one the result size's ratio is used.
     */
    public void setRatio(int x, int y) {
        this.ratioX = x;
        this.ratioY = y;
    }

    /**
     * false keeps the whole photo (only scaled down).
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /**
     * Offers camera, album and (when showReupload) re-upload.
     *
     * @param outUri  the result file as a Uri (used when path is null)
     * @param path    where the result is written
     */
    public void showPhotoDialog(Uri outUri, String path, boolean showReupload) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        outPath = path != null ? path : (outUri != null ? outUri.getPath() : null);
        final String[] items = showReupload
                ? new String[]{"拍照", "从相册选择", "重新上传"}
                : new String[]{"拍照", "从相册选择"};
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else if (which == 1) {
                            pickPhoto();
                        } else if (photoResult != null) {
                            photoResult.onReupload();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    /**
     * Opens the camera; asks for the camera permission first when the app declares it.
     */
    private void takePhoto() {
        if (needsCameraPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
            return;
        }
        openCamera();
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    private void openCamera() {
        try {
            captureFile = new File(outPath + "_capture.jpg");
            File dir = captureFile.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, ApplicationHelper.getInstance().getFileProvider(), captureFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(captureFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // No camera app, or no file provider for the image folder.
            L.e(TAG, "camera not available", e);
            fail(cameraWrong());
        }
    }

    private boolean needsCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The camera app may be started without the permission unless the app declares it.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CAMERA) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            fail(cameraWrong());
        }
    }

    /**
     * Handles the camera and album answers; other request codes are left alone.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail("取消");
            return;
        }
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                if (captureFile == null || !captureFile.isFile()) {
                    fail(cameraWrong());
                    return;
                }
                bitmap = decode(Uri.fromFile(captureFile));
            } else {
                if (data == null || data.getData() == null) {
                    fail("获取图片失败");
                    return;
                }
                bitmap = decode(data.getData());
            }
            if (bitmap == null) {
                fail("获取图片失败");
                return;
            }
            File out = new File(outPath);
            write(shape(bitmap), out);
            if (captureFile != null) {
                captureFile.delete();
                captureFile = null;
            }
            if (photoResult != null) {
                photoResult.onSuccess(Uri.fromFile(out).toString());
            }
        } catch (Exception e) {
            L.e(TAG, "photo failed", e);
            fail("获取图片失败");
        }
    }

    /**
     * Decodes the image upright, read at a reduced size when it is much larger than the result.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        in = open(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation(uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    /**
     * Largest power of two that keeps both sides at least twice the wanted size.
     */
    private int sampleSize(int width, int height) {
        int wantW = resultWidth > 0 ? resultWidth : width;
        int wantH = resultHeight > 0 ? resultHeight : height;
        int sample = 1;
        while (width / (sample * 2) >= wantW * 2 && height / (sample * 2) >= wantH * 2) {
            sample *= 2;
        }
        return sample;
    }

    private int rotation(Uri uri) {
        try {
            InputStream in = open(uri);
            try {
                ExifInterface exif = new ExifInterface(in);
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Cuts the centre to the ratio (crop on), then scales down to fit the result size.
     */
    private Bitmap shape(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (crop) {
            int rx = ratioX;
            int ry = ratioY;
            if ((rx <= 0 || ry <= 0) && resultWidth > 0 && resultHeight > 0) {
                rx = resultWidth;
                ry = resultHeight;
            }
            if (rx > 0 && ry > 0) {
                int cutW = width;
                int cutH = (int) ((long) width * ry / rx);
                if (cutH > height) {
                    cutH = height;
                    cutW = (int) ((long) height * rx / ry);
                }
                if (cutW != width || cutH != height) {
                    bitmap = Bitmap.createBitmap(bitmap, (width - cutW) / 2, (height - cutH) / 2, cutW, cutH);
                    width = cutW;
                    height = cutH;
                }
            }
        }
        float scale = 1f;
        if (resultWidth > 0) {
            scale = Math.min(scale, (float) resultWidth / width);
        }
        if (resultHeight > 0) {
            scale = Math.min(scale, (float) resultHeight / height);
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return bitmap;
    }

    private void write(Bitmap bitmap, File out) throws IOException {
        File dir = out.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } finally {
            os.close();
        }
    }

    private void fail(String error) {
        if (photoResult != null) {
            photoResult.onFail(error);
        }
    }

    private String cameraWrong() {
        return ApplicationHelper.getInstance().getDoc().getCameraWrong();
    }

    /**
     * Sends the file (Base64) with "wr-account/file/upload"; the listener gets the new file id.
     * tag is the request's tag (the file path when null). A file that cannot be read is only
     * logged, and nothing is sent.
     */
    public void uploadImage(AppActivity context, String path, Object tag, OnRequestListener<FileUploadResponse> listener) {
        try {
            String code = FileUtil.encodeBase64File(path);
            RequestEntityPurchase<Map<String, String>> entity = new RequestEntityPurchase<>();
            entity.setCmd("wr-account/file/upload");
            Map<String, String> parameters = new HashMap<>();
            parameters.put("ext", "jpg");
            parameters.put("file", code);
            entity.setParameters(parameters);
            context.request(entity, tag != null ? tag : path, listener);
        } catch (IOException e) {
            L.e(TAG, "cannot read " + path, e);
        }
    }

    public void onDestory() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        photoResult = null;
        activity = null;
    }
}
