/*
 * Only declares GuideAfter, a one-method callback run after the guide finishes.
 */
package cn.com.ixvelor.ui;

/**
 * 引导页帮助类：引导结束后回调 GuideAfter.doAfter()
 */
public class GuideHelper {
	public interface GuideAfter {
		void doAfter();
	}
}
