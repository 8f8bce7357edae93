/*
 * This generic request subtype only overrides setCmd, writing the value straight into the
 * inherited cmd field.
 */
package com.daldalor.api.entity;

public class RequestEntitySupply<T> extends RequestEntity<T> {

    @Override
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
