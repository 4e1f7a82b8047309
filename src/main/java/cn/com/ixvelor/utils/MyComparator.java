/*
 * Sorts lists of contact, city or string entries by their key or text with the Chinese-locale
 * Collator. The branch is chosen from o1's exact class name, so subclasses fall through to the
 * last case.
 */
package cn.com.ixvelor.utils;

import cn.com.ixvelor.entity.CityVo;
import cn.com.ixvelor.entity.ContactVo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyComparator implements Comparator<Object> {

    // 按中文排序规则比较
    @Override
    public int compare(Object o1, Object o2) {
        // o2 is cast to o1's type, so a list that mixes types throws ClassCastException, and a
        // null element throws NullPointerException.
        if (o1.getClass().getName().equals("cn.com.ixvelor.entity.ContactVo")) {
            String s1 = ((ContactVo) o1).getKey();
            String s2 = ((ContactVo) o2).getKey();
            return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
        } else if (o1.getClass().getName().equals("cn.com.ixvelor.entity.CityVo")) {
            String s1 = ((CityVo) o1).getKey();
            String s2 = ((CityVo) o2).getKey();
            return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
        } else if (o1.getClass().getName().equals("java.lang.String")) {
            String s1 = o1.toString();
            String s2 = o2.toString();
            return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
        } else {
            // Unknown types compare as equal, and the stable sort keeps their order.
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<?> sort(List<?> list) {
        MyComparator comp = new MyComparator();
        // Sorts the given list in place and returns that same list.
        Collections.sort(list, comp);
        return list;
    }
}
