/*
 * A TextView that shows a time string received as a field value, reformatted for display. Each
 * constructor reads a display format and a source format from layout attributes or arguments,
 * defaulting to smart mode and to STANDARD_FORMAT. show parses the value with the source format
 * and renders it either through the display format or, in smart mode, through getSmartTime as a
 * relative phrase. A hint, when present, is a template the result is inserted into, and text that
 * looks like HTML is rendered through Html.fromHtml.
 */
package com.lf.view.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将对应的时间戳格式化成对应显示的文本
 */
public class TimeText extends TextView implements Bean2View.CustomView {

    /**
     * Parses incoming strings; every constructor sets it, falling back to STANDARD_FORMAT when no
     * source format is given.
     */
    private SimpleDateFormat mResDateFormat;
    /**
     * Display formatter; left null in smart mode, where show never uses it.
     */
    private SimpleDateFormat mNewDateFormat;
    /**
     * Created lazily by getSmartTime the first time a date is more than seven whole days old.
     */
    private SimpleDateFormat mNormalDateFormat;
    private String mFormat;
    public static final String ATTR_NEW_FORMAT = "new_format";
    public static final String ATTR_RES_FORMAT = "res_format";
    public static final String NORMAL_FORMAT = "MM-dd HH:mm";
    public static final String SMART_FORMAT = "smart";
    public static final String STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss.0";


    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read with a null namespace, so the layout must write new_format and
        // res_format as unprefixed attribute names.
        mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
        if (TextUtils.isEmpty(mFormat)) {
            mFormat = SMART_FORMAT;
        }
        if (!SMART_FORMAT.equals(mFormat)) {
            mNewDateFormat = new SimpleDateFormat(mFormat);
        }

        String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
        if (!TextUtils.isEmpty(resFormat)) {
            mResDateFormat = new SimpleDateFormat(resFormat);
        } else {
            // 默认的接口返回格式
            mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
        }
    }

    /**
     * @param format    字符串显示的字符格式
     * @param resFormat 源字符串的格式
     */
    public TimeText(Context context, String format, String resFormat) {
        super(context);
        // A null or empty format selects smart mode, as in the layout constructors.
        mFormat = format;

        if (TextUtils.isEmpty(mFormat)) {
            mFormat = SMART_FORMAT;
        }

        if (!SMART_FORMAT.equals(mFormat)) {
            mNewDateFormat = new SimpleDateFormat(mFormat);
        }

        if (!TextUtils.isEmpty(resFormat)) {
            mResDateFormat = new SimpleDateFormat(resFormat);
        } else {
            // 默认的接口返回格式
            mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
        }
    }

    public TimeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
        if (TextUtils.isEmpty(mFormat)) {
            mFormat = SMART_FORMAT;
        }
        if (!SMART_FORMAT.equals(mFormat)) {
            mNewDateFormat = new SimpleDateFormat(mFormat);
        }

        String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
        if (!TextUtils.isEmpty(resFormat)) {
            mResDateFormat = new SimpleDateFormat(resFormat);
        } else {
            // 默认的接口返回格式
            mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeText(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mFormat = attrs.getAttributeValue(null, ATTR_NEW_FORMAT);
        if (TextUtils.isEmpty(mFormat)) {
            mFormat = SMART_FORMAT;
        }
        if (!SMART_FORMAT.equals(mFormat)) {
            mNewDateFormat = new SimpleDateFormat(mFormat);
        }

        String resFormat = attrs.getAttributeValue(null, ATTR_RES_FORMAT);
        if (!TextUtils.isEmpty(resFormat)) {
            mResDateFormat = new SimpleDateFormat(resFormat);
        } else {
            // 默认的接口返回格式
            mResDateFormat = new SimpleDateFormat(STANDARD_FORMAT);
        }
    }

    public final static String MIN = "分钟前";
    public final static String HOUR = "小时前";
    public final static String DAY = "天前";
    public final static String NOW = "刚刚";

    @Override
    public void show(Object fieldValue) {
        try {
            // A non-String value, or a parse failure outside smart mode, throws and is caught
            // below, leaving the current text unchanged; in smart mode a parse failure yields
            // empty text instead.
            String textString = (String) fieldValue;
            if (SMART_FORMAT.equals(mFormat)) {
                textString = getSmartTime(textString);
            } else {
                Date date = mResDateFormat.parse(textString);
                textString = mNewDateFormat.format(date);
            }

            // The hint is a template: each "@" is replaced by the time text, otherwise it goes
            // through String.format, e.g. hint "发布于 %s" with "3天前" gives "发布于 3天前". Whether
            // Html.fromHtml is used depends on the time text, not the hint.
            if (getHint() != null) {
                String text = getHint().toString();
                Matcher matcher = HTML_PATTERN.matcher(textString);
                if (matcher.find()) {
                    if (text.contains("@")) {
                        super.setText(Html.fromHtml(text.replace("@", textString)));
                    } else {
                        super.setText(Html.fromHtml(String.format(text, textString)));
                    }
                } else if (text.contains("@")) {
                    super.setText(text.replace("@", textString));
                } else {
                    super.setText(String.format(text, textString));
                }
            } else {
                Matcher matcher = HTML_PATTERN.matcher(textString);
                if (matcher.find()) {
                    super.setText(Html.fromHtml(textString));
                } else {
                    super.setText(textString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getSmartTime(String string) {
        String textString;
        try {
            // The age is now minus the parsed time, reduced to whole days, then hours, then
            // minutes by integer division; each smaller unit is used only when the larger one is
            // below one.
            Date date = mResDateFormat.parse(string);
            long now = new Date().getTime();
            long dateMillis = date.getTime();
            long space = now - dateMillis;

            long dateTime = space / 86400000;
            // Example: eight or more whole days shows the absolute MM-dd HH:mm date; 3 days 5
            // hours gives "3天前"; 90 minutes gives "1小时前"; 59 seconds gives "刚刚". A future time
            // makes every quotient zero or negative, so it also shows "刚刚".
            if (dateTime > 7) {
                if (null == mNormalDateFormat) {
                    mNormalDateFormat = new SimpleDateFormat(NORMAL_FORMAT);
                }
                textString = mNormalDateFormat.format(date);
            } else if (dateTime >= 1) {
                textString = dateTime + DAY;
            } else { // 一天之内按小时、分钟显示
                dateTime = space / (60 * 60 * 1000);
                if (dateTime >= 1) {
                    textString = dateTime + HOUR;
                } else {
                    dateTime = space / (60 * 1000);
                    if (dateTime >= 1) {
                        textString = dateTime + MIN;
                    } else {
                        textString = NOW;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable value produces empty text rather than an exception.
            textString = "";
        }
        return textString;
    }

    /**
     * Any tag-like <...> sequence, or a semicolon, in the time text makes show treat it as HTML.
     */
    public final static Pattern HTML_PATTERN = Pattern.compile("</?[^>]+>|&?;|<br/>");


}
