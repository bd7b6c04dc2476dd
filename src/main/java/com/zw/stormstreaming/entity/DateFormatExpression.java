/*
 * Names four date-time pattern strings; each constant stores its pattern and returns it from
 * toString(), so it can stand where pattern text is expected.
 */
package com.zw.stormstreaming.entity;

/**
 * 日期格式; toString() gives the pattern.
 */
public enum DateFormatExpression {
    DATE_FORMAT_DATE("yyyy-MM-dd HH:mm:ss"),
    DATE_FORMAT_TIME("HH:mm:ss"),
    DATE_FORMAT_HOURS("HH:mm"),
    DATE_FORMAT_NOTCOLON("yyyyMMddHHmmss");

    private final String pattern;

    DateFormatExpression(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        return pattern;
    }
}
