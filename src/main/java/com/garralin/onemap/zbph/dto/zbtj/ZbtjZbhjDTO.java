package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

/** 指标核减 */
public class ZbtjZbhjDTO extends XmxxDTO<Zbhj> {
}
