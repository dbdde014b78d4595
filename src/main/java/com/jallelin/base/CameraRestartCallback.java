/*
 * Contract for asking an implementer to restart its camera.
 */
package com.jallelin.base;

public interface CameraRestartCallback {
	public void restartCamera();
}
