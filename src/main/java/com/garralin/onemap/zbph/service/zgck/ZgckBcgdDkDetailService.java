/*
 * Looks up outbound supplementary farmland plots by their zbid in dkbh order, and rejects an id
 * that has no plots.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.zbph.dao.zgck.ZgckBcgdDkDetailRepository;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 出库项目的补充耕地地块 */
@Service
public class ZgckBcgdDkDetailService {
    @Autowired
    private ZgckBcgdDkDetailRepository repository;

    /** 图斑编号的地块（分块后为其各块，各项目用到的都在内）；没有时报错 */
    public List<ZgckBcgdDkDetail> findByZbId(String zbId) {
        // One zbid can match several rows. blockSplit copies zbid into every piece, so a split
        // plot returns pieces such as "-1" and "-2" together.
        List<ZgckBcgdDkDetail> list = repository.findByZbidOrderByDkbhAsc(zbId);
        if (list.isEmpty()) {
            throw new IllegalArgumentException("图斑不存在：" + zbId);
        }
        return list;
    }
}
