/*
 * Displays a picture in a RelativeLayout that can keep a fixed width-to-height ratio set by XML
 * attributes. It stacks the image, a failure overlay and a progress overlay beneath an optional
 * top view. onFinishInflate creates and adds those three children, so the show, hide and progress
 * methods depend on the view coming from an XML layout. The uploadImage overloads encode a file as
 * Base64 and send it through AppActivity.request. With the built-in uploadListener, the response
 * drives the overlays, isUploading and photoId, and isUploadSuccess reports whether an id was
 * stored.
 */
package com.daldalor.api.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldalor.api.R;
import com.daldalor.api.entity.FileUploadResponse;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍摄图
 */

public class PhotoUploadView extends RelativeLayout {
    private View vTop;
    /**
     * The three-argument constructor overwrites these -1 defaults with 0 when the attributes are
     * absent, which turns ratio sizing off.
     */
    private int ratioWidth = -1;
    private int ratioHeight = -1;
    /**
     * Empty means no successful upload; an id from the server is stored as a decimal string.
     */
    private String photoId = "";
    private String url = "";
    private boolean isCircle;

    public PhotoUploadView(Context context) {
        this(context, null);
    }

    public PhotoUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing ratio attributes read as 0, and a missing is_circle reads as false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PhotoUploadView);
        ratioHeight = array.getInt(R.styleable.PhotoUploadView_ratio_height, 0);
        ratioWidth = array.getInt(R.styleable.PhotoUploadView_ratio_width, 0);
        isCircle = array.getBoolean(R.styleable.PhotoUploadView_is_circle, false);
        array.recycle();
    }

    public View getvTop() {
        return vTop;
    }

    public void setvTop(View vTop) {
        this.vTop = vTop;
    }

    /**
     * vTop comes from R.id.v_top in onFinishInflate or from setvTop; without either, showTop and
     * hideTop throw NullPointerException.
     */
    public void showTop() {
        vTop.setVisibility(View.VISIBLE);
    }

    public void hideTop() {
        vTop.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the whole view's layout space, unlike GONE.
     */
    public void hideView() {
        ivUpload.setVisibility(View.GONE);
        setVisibility(View.INVISIBLE);
    }

    public void showView() {
        ivUpload.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the frame with the image hidden, for an empty slot.
     */
    public void showAddView() {
        ivUpload.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the width spec minus horizontal padding. widthSize * ratioHeight /
        // ratioWidth is float arithmetic, e.g. 300 * 3 / 4 = 225 and 301 * 3 / 4 = 225.75, before
        // the 0.5f is added.
        if (ratioHeight > 0 && ratioWidth > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // The cast truncates after 0.5f is added, so 225.75 becomes 226 while 225 stays 225.
            int height = (int) (widthSize * ratioHeight / (float) ratioWidth + 0.5f);
            // EXACTLY forces this height whatever the parent asked for.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View vUploadProgress, vUploadFail;
    private ImageView ivUpload;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vTop = findViewById(R.id.v_top);
        // Index of vTop among the direct children, or -1 when it is absent or nested deeper.
        int topIndex = -1;
        if (vTop != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (vTop == getChildAt(i)) {
                    topIndex = i;
                    break;
                }
            }
        }
        //上传中
        if (vUploadProgress == null) {
            vUploadProgress = View.inflate(getContext(), R.layout.layout_upload_progress, null);
        }
        RelativeLayout.LayoutParams vUploadProgressLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (isCircle) {
            vUploadProgress.setBackgroundResource(R.drawable.uploading_cicle);
        }

        //失败
        if (vUploadFail == null) {
            vUploadFail = View.inflate(getContext(), R.layout.layout_upload_fail, null);
        }

        if (isCircle) {
            vUploadFail.setBackgroundResource(R.drawable.upload_fail_cicle);
        }
        RelativeLayout.LayoutParams vUploadFailLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        //图片显示
        if (ivUpload == null) {
            // Circle mode swaps in a ShapedImageView, and the overlays above get the circular
            // backgrounds.
            if (isCircle) {
                ivUpload = new ShapedImageView(getContext(), 1, LocalDisplay.dp2px(20.0F),
                        LocalDisplay.dp2px(1.0F), 0xFCFCFC);
            } else {
                ivUpload = new ImageView(getContext());
            }
        }
        RelativeLayout.LayoutParams ivUploadLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivUpload.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Each insert at topIndex pushes earlier inserts up, so the children end in the order
        // image, fail, progress, vTop. That is the same stacking as the else branch, but kept
        // below vTop.
        if (topIndex > -1) {
            addView(vUploadProgress, topIndex, vUploadProgressLp);
            addView(vUploadFail, topIndex, vUploadFailLp);
            addView(ivUpload, topIndex, ivUploadLp);

        } else {
            addView(ivUpload, ivUploadLp);
            addView(vUploadFail, vUploadFailLp);
            addView(vUploadProgress, vUploadProgressLp);


        }
        // Both overlays start hidden, so only the image shows.
        vUploadProgress.setVisibility(View.GONE);
        vUploadFail.setVisibility(View.GONE);
    }

    /**
     * The image's visibility is left as it is; the progress overlay covers it.
     */
    public void showProgress() {
        vUploadProgress.setVisibility(View.VISIBLE);
        vUploadFail.setVisibility(View.GONE);
    }

    public void hideProgress() {
        vUploadProgress.setVisibility(View.GONE);
        vUploadFail.setVisibility(View.GONE);
    }

    public void showImage() {
        vUploadProgress.setVisibility(View.GONE);
        vUploadFail.setVisibility(View.GONE);
        ivUpload.setVisibility(View.VISIBLE);
    }

    public void showFail() {
        vUploadProgress.setVisibility(View.GONE);
        vUploadFail.setVisibility(View.VISIBLE);
    }

    /**
     * Failure is read back from the overlay's visibility, so it stays true until showProgress,
     * hideProgress or showImage hides the overlay.
     */
    public boolean isFail() {
        return vUploadFail.getVisibility() == View.VISIBLE;
    }

    public ImageView getImagView() {
        return ivUpload;
    }

    DisplayImageOptions displayImageOptions;

    /**
     * Built once and reused. It keeps no memory or disk cache and decodes to RGB_565.
     */
    public DisplayImageOptions getImageOption() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .showImageOnLoading(R.drawable.def_img)
                    .showImageForEmptyUri(R.drawable.def_img)
                    .showImageOnFail(R.drawable.def_img)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false)
                    .build();
        }
        return displayImageOptions;
    }

    /**
     * Exceptions from encoding or from the request are only printed here, and no state of this
     * view changes for them.
     */
    public void uploadImage(AppActivity context, String path, Object tag, OnRequestListener fileUploadResponseRequestListener) {

        try {
            String code = FileUtil.encodeBase64File(path);
            RequestEntity requestEntity = new RequestEntity();
            requestEntity.setCmd("wr-store/store/file/upload");
            Map parameters = new HashMap<>();
            parameters.put("ext", "jpg");
            parameters.put("file", code);
            requestEntity.setParameters(parameters);
            context.request(requestEntity, tag, fileUploadResponseRequestListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other overloads, it clears photoId and shows the failure overlay when encoding or
     * the request throws.
     */
    public void uploadImage(AppActivity context, String path, Object tag) {

        try {
            String code = FileUtil.encodeBase64File(path);
            RequestEntity requestEntity = new RequestEntity();
            requestEntity.setCmd("wr-store/store/file/upload");
            Map parameters = new HashMap<>();
            parameters.put("ext", "jpg");
            parameters.put("file", code);
            requestEntity.setParameters(parameters);
            context.request(requestEntity, tag, uploadListener);

        } catch (Exception e) {
            e.printStackTrace();
            photoId = "";
            showFail();
        }

    }
    /**
     * With type true it targets the account upload command, otherwise the store one; the
     * five-argument form only prints exceptions.
     */
    public void uploadImage(AppActivity context, String path, Object tag, boolean type) {
        uploadImage(context, path, tag, type,uploadListener);
    }

    public void uploadImage(AppActivity context, String path, Object tag, boolean type, OnRequestListener fileUploadResponseRequestListener) {

        try {
            String code = FileUtil.encodeBase64File(path);
            RequestEntity requestEntity = new RequestEntity();
            if (type) {
                requestEntity.setCmd("wr-account/file/upload");
            } else {
                requestEntity.setCmd("wr-store/store/file/upload");
            }
            Map parameters = new HashMap<>();
            parameters.put("ext", "jpg");
            parameters.put("file", code);
            requestEntity.setParameters(parameters);
            context.request(requestEntity, tag, fileUploadResponseRequestListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The default listener: onStart shows progress, and every outcome updates isUploading, photoId
     * and the overlays.
     */
    OnRequestListener<FileUploadResponse> uploadListener = new OnRequestListener<FileUploadResponse>() {

        @Override
        public FileUploadResponse jsonToObj(String json) {
            return new Gson().fromJson(json, FileUploadResponse.class);
        }

        @Override
        public void onFail(int id, Object orginResponse,
                           Object extend) {
            photoId = "";
            showFail();
            isUploading = false;
            L.e("upload", "upload image fail");

        }

        @Override
        public void onResponseError(int serverCode, Object orginResponse,
                                    Object extend) {
            photoId = "";
            showFail();
            isUploading = false;
            L.e("upload", "upload image server fail");
        }

        @Override
        public void onStart(Object tag) {
            showProgress();
            isUploading = true;
        }

        @Override
        public void onResponse(ResponseEntity<FileUploadResponse> response,
                               Object tag) {
            isUploading = false;
            // Integer.MIN_VALUE is treated as no id and handled like a failure; any other value,
            // such as 42, becomes photoId "42" and reveals the image.
            int id = response.getResponseElement().getId();
            if (id == Integer.MIN_VALUE) {
                showFail();
                photoId = "";
            } else {
                photoId = id + "";
                showImage();
            }
        }
    };

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * True only after a non-empty id was stored, by uploadListener or setPhotoId.
     */
    public boolean isUploadSuccess() {
        return photoId != null && !"".equals(photoId);
    }

    /**
     * Only uploadListener's callbacks change this, so it stays false for uploads sent with a
     * caller's listener.
     */
    private boolean isUploading;
    private Object pendingData;

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Only stored and returned; uploadImage takes its path as an argument instead.
     */
    private String filePath = "";

    public String getFilePath() {
        return filePath;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
