/*
 * Serializable body of an 809 alarm message; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809报警信息 (up_warn_msg).
 */
@Data
public class UpWarn implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer warnSrc; // 报警信息来源
    private Integer warnType; // 报警类型
    private Long warnTime; // 报警时间(s)
    private Integer infoId; // 信息ID
    /**
     * A count of encoded bytes, not Java characters, so it differs from infoContent.length()
     * whenever the text contains Chinese characters.
     */
    private Integer infoLength; // 报警内容长度(GBK字节)
    private String infoContent; // 报警内容
}
