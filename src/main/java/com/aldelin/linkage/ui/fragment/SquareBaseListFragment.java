/*
 * Shared base for square list fragments that chooses which list to show through its arguments
 * Bundle. Callers pick a list with setPublicListType, setUserType, setMineListType or
 * setMyConcernListType before the fragment is created. Each setter replaces the whole Bundle, so
 * values from an earlier call are lost. onCreate reads the theme id, theme name, list type and
 * user id back into fields for subclasses to use when loading.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;

import com.aldelin.linkage.Constants;
import com.aldelin.linkage.ui.base.BaseListFragment;

/**
 * 广场模块列表快类， 便于代码复用
 * 
 * @param <data>
 */
public abstract class SquareBaseListFragment<data> extends
		BaseListFragment<data> {
	public static final int LIST_TYPE_PUBLIC = 1;// 公共列表
	public static final int LIST_TYPE_MINE = 2; // 我的发布列表
	public static final int LIST_TYPE_MY_CONCERT = 3; // 我的关注列表
	public static final int LIST_TYPE_USER = 4; // 个人中心我的动态

	private final String KEY_THEME_ID = "theme_id";
	private final String KEY_THEME_NAME = "theme_name";
	private final String KEY_LIST_TYPE = "list_type";
	private final String KEY_USER_ID = "user_id";

	protected String themeId = null;
	protected String themeName = null;
	/**
	 * Default department number, replaced by Constants.DEPARTMENTNO when Constants.formAppType is
	 * 2.
	 */
	protected String departmentNo = "1504";

	protected int listType = LIST_TYPE_PUBLIC;// 默认读取的是公共类型
	protected String mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.formAppType == 2) {
			departmentNo = Constants.DEPARTMENTNO;
		}
		Bundle args = this.getArguments();
		// A fragment made without calling any setter has no arguments and fails here with
		// IllegalArgumentException.
		if ((args == null)) {
			throw new IllegalArgumentException("list_type 参数不能为空");
		}
		themeId = args.getString(KEY_THEME_ID);
		themeName = args.getString(KEY_THEME_NAME);
		// If the key is absent, the current field value LIST_TYPE_PUBLIC is kept.
		listType = args.getInt(KEY_LIST_TYPE, listType);
		mUserId = args.getString(KEY_USER_ID);
	}

	/**
	 * 设置列表类型为公共列表
	 */
	public void setPublicListType(String themeId, String themeName) {
		Bundle args = new Bundle();
		args.putInt(KEY_LIST_TYPE, LIST_TYPE_PUBLIC);
		// Null theme values are left out of the Bundle, so onCreate reads them back as null.
		if (themeId != null)
			args.putString(KEY_THEME_ID, themeId);
		if (themeName != null)
			args.putString(KEY_THEME_NAME, themeName);
		this.setArguments(args);
	}

	/**
	 * 设置列表类型为用户自己列表
	 * */
	public void setUserType(String userId) {
		Bundle args = new Bundle();
		args.putInt(KEY_LIST_TYPE, LIST_TYPE_USER);
		args.putString(KEY_USER_ID, userId);
		this.setArguments(args);
	}

	/**
	 * 设置列表类型为我的发布
	 */
	public void setMineListType() {
		Bundle args = new Bundle();
		args.putInt(KEY_LIST_TYPE, LIST_TYPE_MINE);
		this.setArguments(args);
	}

	/**
	 * 设置列表类型为我的关注
	 */
	public void setMyConcernListType() {
		Bundle args = new Bundle();
		args.putInt(KEY_LIST_TYPE, LIST_TYPE_MY_CONCERT);
		this.setArguments(args);
	}

	/**
	 * For the public list this is true only when the theme name is "最新" and no theme id was given.
	 * The mine, concern and user list types return true whatever the theme.
	 */
	protected boolean isThemeCanClick() {
		return ("最新".equals(themeName) && themeId == null)
				|| listType == LIST_TYPE_MINE || listType == LIST_TYPE_MY_CONCERT || listType == LIST_TYPE_USER;
	}

}
