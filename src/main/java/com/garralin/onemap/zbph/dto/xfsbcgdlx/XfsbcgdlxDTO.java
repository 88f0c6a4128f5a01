/*
 * Pairs an XfsbcgdLxXmxx project with its list of XfsbcgdLxDk plots, building on the generic xmxx
 * holder that the manager service saves first.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxDk;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 立项项目与其地块 */
@Data
@EqualsAndHashCode(callSuper = true)
public class XfsbcgdlxDTO extends XmxxDTO<XfsbcgdLxXmxx> {
    private List<XfsbcgdLxDk> dkxx;
}
