package com.daldalor.api.entity;

/**
 * Answer of "wr-account/file/upload": the id the server gave the stored file. The id stays
 * Integer.MIN_VALUE when the answer carries none, which callers treat as a failed upload.
 */
public class FileUploadResponse {

    private int id = Integer.MIN_VALUE;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "FileUploadResponse{id=" + id + '}';
    }
}
