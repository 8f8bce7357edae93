/*
 * This generic request subtype only overrides setCmd, storing the command in the inherited cmd
 * field.
 */
package com.daldalor.api.entity;

public class RequestEntityPurchase<T> extends RequestEntity<T> {

    @Override
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
