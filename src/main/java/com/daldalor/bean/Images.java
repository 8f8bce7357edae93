package com.daldalor.bean;

import java.io.Serializable;
import java.util.UUID;

/**
 * A picture picked for an evaluation and its upload.
 */
public class Images implements Serializable {
    /** Not uploaded yet. */
    public static final int DEFAULT = 0;
    /** Uploading. */
    public static final int LOADING = 1;
    /** The upload failed. */
    public static final int LOAD_FAIL = 2;
    /** Uploaded. */
    public static final int SUCCESS = 3;

    /** Made when the picture is made; matches the upload back to it. */
    private String uuid;
    private String id;
    private String imageId;
    private String attachmentId;
    private String filePath;
    private String imageUrl;
    /** DEFAULT, LOADING, LOAD_FAIL or SUCCESS. */
    private int type;
    /** The "add a picture" placeholder. */
    private boolean add;

    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public Images() {
        uuid = UUID.randomUUID().toString();
    }

    public boolean isUploadSuccess() {
        return type == SUCCESS;
    }
}
