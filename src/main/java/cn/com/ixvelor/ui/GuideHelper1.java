/*
 * Declares an empty public class with no members.
 */
package cn.com.ixvelor.ui;

public class GuideHelper1 { }
