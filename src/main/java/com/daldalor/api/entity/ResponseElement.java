/*
 * A one-method interface: implementations supply jsonToObj, which returns a ResponseElement.
 */
package com.daldalor.api.entity;

public interface ResponseElement {

    public ResponseElement jsonToObj();
}
