package cn.com.evdevan.android.login.itf;

import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserRole;

import java.util.List;

/**
 * 登录阶段使用的保存者,实现该接口以获取所需数据
 * 
 */
public interface ILoginResultDealer
{

	/**
	 * 获取用户角色保存者使用
	 * 
	 * @param roles
	 * @param status
	 * @param msg
	 */
	void getRoles(List<UserRole> roles, String status, String msg);

	/**
	 * 获取基本用户保存者使用
	 * 
	 * @param info
	 * @param status
	 * @param msg
	 */
	void getInfo(UserInfo info, String status, String msg);
}
