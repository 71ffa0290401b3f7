/*
 * Commits the picker's input only while this task is still its pending timeout; the check and the
 * clear happen under timeoutLock, so a replaced task does nothing.
 */
package com.elvator.common.view;

/**
 * 仅当仍为CommonPicker当前挂起的任务时提交其输入
 */
class PickerDismissTask implements Runnable {
	final CommonPicker picker;
	
	PickerDismissTask(CommonPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void run() {
		synchronized (picker.timeoutLock) {
			if(picker.timeoutRunnable == this) {
				picker.commitInput();
				picker.timeoutRunnable = null;
			}
		}
	}
}
