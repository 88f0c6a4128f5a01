/*
 * Pairs a ZgckXmxx project with its list of ZgckBcgdDkDetail plots, on top of the generic xmxx
 * holder.
 */
package com.garralin.onemap.zbph.dto.zgck;

import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 出库项目与其补充耕地地块 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZgckDTO extends XmxxDTO<ZgckXmxx> {
    private List<ZgckBcgdDkDetail> dkxx;
}
