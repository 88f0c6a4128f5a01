/*
 * Holds only the project and, unlike the other DTOs, does not extend XmxxDTO.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;

import lombok.Data;

/** 保存的预检项目 */
@Data
public class XfsbcgdyjDTO {
    private XfsbcgdYjXmxx xmxx;
}
