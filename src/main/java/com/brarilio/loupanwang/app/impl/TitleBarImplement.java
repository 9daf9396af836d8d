/*
 * Contract for a screen's title bar: one call hands over the bar and its left, centre and right
 * views. The getters supply the ids of those views, of the side ViewStubs and of the side layouts.
 */
package com.brarilio.loupanwang.app.impl;

import android.view.View;

public interface TitleBarImplement {
	
	/** 设置TitleBar */
	public void setTitleBar(View TitleBar,View leftView,View centerView, View rightView);
	
	/** 获取TitleBar的左侧视图ID */
	public int getTitleBarLeftViewId();
	
	/** 获取TitleBar的中间视图ID */
	public int getTiltBarCenterViewId();
	
	/** 获取TitleBar的右侧视图ID */
	public int getTitleBarRightViewId();
	
	/** 获取TitleBar左侧ViewStub的ID */
	public int getTitleBarLeftViewStubId();
	
	/** 获取TitleBar右侧ViewStub的ID */
	public int getTitleBarRightViewStubId();
	
	/** 获取TitleBar左侧布局的ID */
	public int getTitleBarLeftViewLayoutId();
	
	/** 获取TitleBar右侧布局的ID */
	public int getTitleBarRightViewLayoutId();


}
