/*
 * Pairs an XfsbcgdYsXmxx project with plots typed as XfsbcgdLxDk, the same plot type XfsbcgdlxDTO
 * carries, so both share one plot shape.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxDk;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 验收项目；详情带所验收立项项目的地块（只读，保存时不用） */
@Data
@EqualsAndHashCode(callSuper = true)
public class XfsbcgdysDTO extends XmxxDTO<XfsbcgdYsXmxx> {
    private List<XfsbcgdLxDk> dkxx;
}
