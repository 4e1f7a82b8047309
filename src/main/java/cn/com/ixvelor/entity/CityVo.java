/*
 * Exposes only its sort key, which no code here assigns.
 */
package cn.com.ixvelor.entity;

/**
 * 城市：按首字母 key 排序（MyComparator）
 */
public class CityVo {

	private String key;

	public String getKey() {
		return key;
	}
}
