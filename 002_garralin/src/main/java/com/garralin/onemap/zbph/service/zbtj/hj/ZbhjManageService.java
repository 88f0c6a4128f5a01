package com.garralin.onemap.zbph.service.zbtj.hj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhjDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import org.springframework.stereotype.Service;

/** 指标核减 */
@Service
public class ZbhjManageService extends AbstractXmxxManagerService<ZbtjZbhjDTO, Zbhj, ZbhjService> {
}
