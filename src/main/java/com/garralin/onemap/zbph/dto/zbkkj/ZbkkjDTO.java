package com.garralin.onemap.zbph.dto.zbkkj;

import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

/** 一个项目的指标扣减 */
public class ZbkkjDTO extends XmxxDTO<ZbkkjXmxx> {
}
