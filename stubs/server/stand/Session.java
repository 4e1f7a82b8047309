/*
 * Test fixture (not part of the app): logs a seeded user in the way W02Login does, through the app's
 * ClientLogin (password login, then the role choice with the reply's key), and writes the entries
 * W02Login.getInfo writes (Info account/accountpsw; yxtData pschoolname, pschoolid, pclassid, userId,
 * relateUserId, userrole), so that a test starts "logged in as the teacher" or "as the parent".
 */
package stand;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.evdevan.android.login.control.ClientLogin;
import cn.com.evdevan.android.login.itf.ILoginResultDealer;
import cn.com.evdevan.android.login.model.UserDetail;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Session {
	/** 王芳: 教师 of 一年级(1)班 and 一年级(2)班, and 家长 of 王小雨 (二年级(1)班). */
	public static final String TEACHER = "13900000001";
	/** 张伟: 家长 of 张小明 (一年级(1)班). */
	public static final String PARENT = "13900000002";
	/** 李强: 教师 of 二年级(1)班. */
	public static final String TEACHER2 = "13900000003";

	public static UserLoginInfo asTeacher(Context ctx, StandInServer s) throws Exception {
		return login(ctx, s, TEACHER, "教师");
	}

	public static UserLoginInfo asParent(Context ctx, StandInServer s) throws Exception {
		return login(ctx, s, PARENT, "家长");
	}

	/**
	 * Points the app at s, logs passid in with its seeded password, choosing role (a userrole such
	 * as 教师 or 家长) from the roles the login answers, and returns the stored user.
	 */
	public static UserLoginInfo login(Context ctx, StandInServer s, String passid, String role) throws Exception {
		AddressSetting.point(ctx, s.base());
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		String pwd = LoginStandIn.account(s, passid).getString("password");
		final AtomicReferenceArray<Object> got = new AtomicReferenceArray<>(2);
		ILoginResultDealer dealer = new ILoginResultDealer() {
			public void getRoles(List<UserRole> roles, String status, String msg) {
				got.set(1, msg);
				got.set(0, roles == null ? "refused: " + msg : roles);
			}

			public void getInfo(UserInfo info, String status, String msg) {
				got.set(0, info == null ? "refused: " + msg : info);
			}
		};
		ClientLogin client = new ClientLogin(MobileurlsBiz.getMobileurl(ctx, 100), dealer);
		client.loginByPwd(passid, pwd);
		Object r = await(got);
		if (r instanceof List) {
			got.set(0, null);
			for (Object o : (List<?>) r) {
				if (((UserRole) o).getUserrole().equals(role)) {
					client.selectLoginOrg(((UserRole) o).getUserid(), ((UserRole) o).getOrgid(), (String) got.get(1));
				}
			}
			r = await(got);
		}
		if (!(r instanceof UserInfo)) {
			throw new AssertionError("login of " + passid + " as " + role + ": " + r);
		}
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("account", passid)
				.putString("accountpsw", pwd).putString("ticket", ((UserInfo) r).getTicket()).commit();
		UserDetail ud = ((UserInfo) r).getDetail();
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("pschoolname", ud.getOrgName())
				.putString("pschoolid", ud.getOrgId()).putString("pclassid", ud.getDepts().get(0).getOrgid())
				.putString("userId", ud.getUserid()).putString("relateUserId", ud.getRelateUserId())
				.putString("userrole", ((UserInfo) r).getUserroles()).commit();
		return CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
	}

	private static Object await(AtomicReferenceArray<Object> got) throws InterruptedException {
		for (int i = 0; i < 500 && got.get(0) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return got.get(0);
	}
}
