/*
 * Lets a view receive another view's measured height and width.
 */
package com.daldalor.api.widget.gradient.inter;

public interface SyncGradually {
	void syncDimention(int height, int width);
}
