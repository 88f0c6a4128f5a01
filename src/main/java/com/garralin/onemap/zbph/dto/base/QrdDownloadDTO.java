package com.garralin.onemap.zbph.dto.base;

import com.garralin.onemap.core.domain.system.SysUser;

import lombok.Data;

/** 确认单下载：项目 xmid（或 filterParam 选出的项目），qrdType 文件类型 docx（默认）或 xlsx，isZip 打包，isDelOld 重新生成，user 生成人 */
@Data
public class QrdDownloadDTO {
    private String xmid;
    private String filterParam;
    private String qrdType;
    private Boolean isZip;
    private Boolean isDelOld;
    private SysUser user;
}
