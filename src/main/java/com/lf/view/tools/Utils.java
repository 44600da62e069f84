/*
 * Static helpers for views and beans. One sizes an image view from a width-by-height marker
 * embedded in its URL. The other fills gaps in a cached object with values from a newer one by
 * reflection, choosing each field's value through getFitObject.
 */
package com.lf.view.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * 使用改方法需要确保imageView的宽度为match_parent，
     * 否则返回的值不一定准确
     *
     * @param imageView 图片所在的控件
     * @param url       图片的链接地址
     */
    public static int refreshImageWithUrl(View imageView, String url, int width) {
        // Returns -1 and leaves the layout untouched when the URL has no "_<width>x<height>"
        // marker.
        int height = -1;
        Matcher matcher = SIZE_PATTERN.matcher(url);
        if (matcher.find()) {
            Matcher sizeMatcher = SIZE_GROUP_PATTERN.matcher(matcher.group());
            sizeMatcher.find();
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Group 2 is the source width and group 4 the source height. For example, "_400x300"
            // with width 720 gives 300 * 720 / 400 = 540; multiplying before dividing keeps
            // integer precision.
            lp.height = Integer.parseInt(sizeMatcher.group(4)) * width/ Integer.parseInt(sizeMatcher.group(2));
            imageView.setLayoutParams(lp);
            height = lp.height;
        }
        return height;
    }

    /**
     * 合并两个javaBean，主要用于缓存了上一次的对象，需要用新的对象来对其进行更新的情况下使用
     *
     * @param master        缓存的上一次对象
     * @param slave    更新的对象
     */
    public static <T> T merge(T master, T slave) {
        if (master == null && slave == null) {
            return null;
        } else if (master == null && slave != null) {
            return slave;
        } else if (master != null && slave == null) {
            return master;
        } else {
            try {
                Class clazz = master.getClass();
                // Only fields declared on master's runtime class are visited, not inherited ones,
                // and master is changed in place and returned. An exception stops the loop,
                // keeping the fields already handled.
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    boolean isAccessible = field.isAccessible();
                    field.setAccessible(true);
                    Object masterValue = field.get(master);
                    Object slaveValue = field.get(slave);
                    Object fitValue = getFitObject(masterValue, slaveValue);
                    field.set(master, fitValue);
                    field.setAccessible(isAccessible);
                }

            } catch (Exception e) {
            }

            return master;
        }
    }

    private static Object getFitObject(Object master, Object slave) {
        if (master == null && slave == null) {
            return null;
        } else if (master == null && slave != null) {
            return slave;
        } else if (master != null && slave == null) {
            return master;
        } else {
            String m = master.toString();
            String s = slave.toString();
            // A value whose text is "0" counts as empty. So a zero numeric field in master, e.g.
            // count 0 against slave count 5, takes the slave's 5. In every other case master's
            // value is kept unless it is empty and slave's is not.
            m = m.equals("0") ? null : m;
            // 1、空 和 空 返回 前者
            if (TextUtils.isEmpty(m) && TextUtils.isEmpty(s)) {
                return master;
            }
            // 2、非空 和 空 返回 前者
            else if (!TextUtils.isEmpty(m) && TextUtils.isEmpty(s)) {
                return master;
            }
            // 3、非空 和 非空 返回 前者
            else if (!TextUtils.isEmpty(m) && !TextUtils.isEmpty(s)) {
                return master;
            }
            // 4、空 和 非空 返回 后者
            else if (TextUtils.isEmpty(m) && !TextUtils.isEmpty(s)) {
                return slave;
            }

            return master;
        }
    }


    static Pattern SIZE_PATTERN = Pattern.compile("_\\d+x\\d+");
    static Pattern SIZE_GROUP_PATTERN = Pattern.compile("(_)(\\d+)(x)(\\d+)");
}
