package com.daldalor.api.entity;

/**
 * Answer of commands that only report whether they worked, e.g. {"success": true}.
 */
public class StatusEntity {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "StatusEntity{success=" + success + '}';
    }
}
