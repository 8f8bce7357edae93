/*
 * Records an upload marker (id, modification time, total size) that round-trips as Gson JSON
 * through toString and getLocalUploadFileEntity; isUpload checks it against a file's current time
 * and size.
 */
package com.daldalor.bean;

import com.google.gson.Gson;

public class LocalUploadFileEntity {
    /**
     * Starts at Integer.MIN_VALUE, so an entity whose JSON lacks id fails the id > 0 test in
     * isUpload.
     */
    private int id = Integer.MIN_VALUE;
    private long modified;
    private long totalSpace;

    /**
     * Parses the argument as JSON text, not as a file path; malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static LocalUploadFileEntity getLocalUploadFileEntity(String path) {
        Gson gson = new Gson();
        LocalUploadFileEntity entity = gson.fromJson(path, LocalUploadFileEntity.class);
        return entity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }


    /**
     * True only when all three stored values are positive and both arguments match exactly: stored
     * 1000/2048 with arguments 1000/2048 gives true, and 1000/2049 gives false.
     */
    public boolean isUpload(long modifieds, long totalSpaces) {

        boolean is = this.id > 0
                && this.modified > 0
                && this.modified == modifieds
                && this.totalSpace > 0
                && this.totalSpace == totalSpaces;

        return is;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
