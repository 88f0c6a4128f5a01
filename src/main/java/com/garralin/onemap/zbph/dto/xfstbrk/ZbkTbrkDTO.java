package com.garralin.onemap.zbph.dto.xfstbrk;

import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

/** 入库图斑 */
public class ZbkTbrkDTO extends XmxxDTO<ZbkTbrkDetail> {
}
