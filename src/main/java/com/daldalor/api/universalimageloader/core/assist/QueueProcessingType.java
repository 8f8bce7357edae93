/*
 * Two orders for taking queued tasks: first-in-first-out or last-in-first-out.
 */
package com.daldalor.api.universalimageloader.core.assist;

/**
 * 线程池队列类型
 */
public enum QueueProcessingType {
	FIFO,
	LIFO
}
