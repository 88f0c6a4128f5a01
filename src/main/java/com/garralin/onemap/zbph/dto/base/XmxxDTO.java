/*
 * Wraps one project; the manager saves it first, then replaces it with the saved copy.
 */
package com.garralin.onemap.zbph.dto.base;

import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import lombok.Data;

/** 项目及随项目一同保存的内容；各模块的 DTO 在此之上加明细（如地块） */
@Data
public class XmxxDTO<T extends BaseXmxx> {
    private T xmxx;
}
