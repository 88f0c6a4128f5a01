/*
 * Plain request body; either id or code may identify the setting.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import lombok.Data;

/** 修改一项配置的值：配置项 id（或编号 code）与新值 */
@Data
public class ZbkPzDTO {
    private String id;
    private String code;
    private String value;
}
