/*
 * String constants for Intent actions, extras and a broadcast permission, used to hand a token, a
 * mobile number and a chat target to another app's launcher entry points.
 */
package cn.com.ixvelor.utils;

/** launcher参数约束类 */
public interface YXIntent {
 
  public static final String PERMISSION_BROADCAST = "im.yixin.permission.YIXIN_BROADCAST";

  public static final String EXTRA_TOKEN = "im.yixin.intent.extra.launcher.YIXIN_TOKEN";

  public static final String EXTRA_MOBILE = "im.yixin.intent.extra.launcher.YIXIN_MOBILE";

  /**
   * These SESSION extras name the chat target; which of them applies depends on the session action
   * chosen below.
   */
  public static final String EXTRA_SESSION_MOBILE = "im.yixin.intent.extra.launcher.YIXIN_SESSION_MOBILE";

  public static final String EXTRA_SESSION_TID = "im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID";
  
  public static final String EXTRA_SESSION_PID = "im.yixin.intent.extra.launcher.YIXIN_SESSION_PID";

  public static final String ACTION_SESSION_P2P = "im.yixin.intent.action.launcher.SESSION_P2P";

  public static final String ACTION_SESSION_TEAM = "im.yixin.intent.action.launcher.SESSION_TEAM";
  
  public static final String ACTION_SESSION_PA = "im.yixin.intent.action.launcher.ACTION_SESSION_PA";

}
