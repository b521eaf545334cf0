package com.aldelin.basic.lib.iview;

/**
 * app显示升级对话框的确认按钮的点击事件
 */
public interface IUpdateDialogConfirm {
	
	/**
	 * 确认按钮点击事件
	 */
	public void onUpdateDialogConfirm();
}
