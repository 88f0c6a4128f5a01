package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

/** 指标汇总 */
public class ZbtjZbhzDTO extends XmxxDTO<Zbhz> {
}
