package com.jallelin.base;

public interface EnableCallback {
	public void onComplete();
}
