/*
 * Callback that hands over a single AndroidBeankqStatistics object, not a list, with an error code
 * and message.
 */
package cn.com.evdevan.android.kq.itf;

import cn.com.evdevan.android.kq.model.AndroidBeankqStatistics;

/**

 * 显示考勤量化列表
 */
public interface IkqStatisticsListDisplayer {
	public void loadKQStatisticsList(
			AndroidBeankqStatistics kqs, String errorcode, String msg);
}
