/*
 * Pairs a Zbdj record, held as the generic xmxx, with its ZbdjMx detail rows in djmx.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 冻结登记与其明细 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZbtjZbdjDTO extends XmxxDTO<Zbdj> {
    private List<ZbdjMx> djmx;
}
