/*
 * Lazily created shared holder of one role-info map whose fixed values are set once in the
 * constructor.
 */
package com.teltevo.baidu;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {
	private static DataUtils instance;

	private Map<String, String> mRoleInfo = null;
	private Map<String, String> mProductionInfo = null;

	public DataUtils() {
		initData();
	}

	public static DataUtils getInstance() {
		if (instance == null) {
			instance = new DataUtils();
		}
		return instance;
	}

	private void initData() {


		mRoleInfo = new HashMap<String, String>();
		mRoleInfo.put("roleId", "123456"); // 角色id
		mRoleInfo.put("roleName", "角色名称"); // 角色名称
		mRoleInfo.put("roleLevel", "10"); // 角色级别
		mRoleInfo.put("roleCTime", "1382542569"); // 角色ctime生成时间
		mRoleInfo.put("serverId", "0"); // 服务器id
		mRoleInfo.put("serverName", "服务器名称"); // 服务器名称
		mRoleInfo.put("type", "enterServer"); //1.createRole(创建角色) 2.enterServer(进入游戏)
		// 3.levelUp（升级）4.exitServer（退出）

	}
	
	/**
	 * Returns the same map object each time, so a change made through it is seen by every later
	 * caller; the pay path copies entries out with putAll.
	 */
	public Map<String, String> getRoleInfo() {
		return mRoleInfo;
	}

}
