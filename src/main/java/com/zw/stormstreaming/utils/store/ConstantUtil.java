package com.zw.stormstreaming.utils.store;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ConstantUtil {

    // T808 时间格式 (yyMMddHHmmss); SimpleDateFormat is not thread-safe
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyMMddHHmmss");

    // T808/T809 字符串编码
    public static final Charset T808_STRING_CODE = Charset.forName("GBK");
}
