/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.ixvelor.yxt.forpaybiz.util;

public class YZFURL
{
}
