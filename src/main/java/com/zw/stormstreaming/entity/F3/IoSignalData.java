/*
 * Serializable Lombok bean for one IO signal entry: an abnormal flag plus four signal values, all
 * boxed and so nullable.
 */
package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * IO信号, an element of the ioSignalData array.
 */
@Data
public class IoSignalData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer unusual;
    private Integer signal0;
    private Integer signal1;
    private Integer signal2;
    private Integer signal3;
}
