/*
 * Declares an empty class with no fields or methods.
 */
package com.daldalor.bean;

public class AdBean {
}
