/*
 * Receives each stage of an update check: start, update found, failure.
 */
package com.galnevel.common.update;

public interface ICheckUpdateCallback {
	void startCheckUpdate();
	void haveUpdate();
	void checkUpdateFail(CheckUpdateResult result);
}
