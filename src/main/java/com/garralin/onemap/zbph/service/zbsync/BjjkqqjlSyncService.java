/*
 * Stores and reads request records of the 部级 interface through one repository.
 * ZbsyncService.createHttp calls record for each request, whether it succeeded or failed. record
 * runs in a new transaction, so the record commits even if the caller's transaction later rolls
 * back.
 */
package com.garralin.onemap.zbph.service.zbsync;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.zbph.dao.zbsync.BjjkqqjlSyncDetailRepository;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 部级接口请求记录：记下、分页查询（默认最新在前）与删除 */
@Service
public class BjjkqqjlSyncService {
    @Autowired
    private BjjkqqjlSyncDetailRepository repository;

    public Page<BjjkqqjlSyncDetail> findPages(String filterParam, String sortParam, int page, int size) {
        Sort sort = FilterParamParser.toSort(sortParam, BjjkqqjlSyncDetail.class);
        // When sortParam yields no order, the latest request time (qqsj) comes first.
        return repository.findAll(FilterParamParser.toSpecification(filterParam),
                PageRequest.of(page, size, sort.isSorted() ? sort : Sort.by(Sort.Direction.DESC, "qqsj")));
    }

    public void delBjjkqqjlById(String id) {
        // nullToEmpty lets a null id be reported as a missing record instead of reaching
        // existsById as null.
        if (!repository.existsById(StrUtil.nullToEmpty(id))) {
            throw new IllegalArgumentException("请求记录不存在：" + id);
        }
        repository.deleteById(id);
    }

    /** 记下一次请求，在自己的事务里：请求所在的事务回滚时记录仍在 */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public BjjkqqjlSyncDetail record(String path, String param, String answer, boolean ok, String message, Date start) {
        BjjkqqjlSyncDetail d = new BjjkqqjlSyncDetail();
        d.setJkdz(path);
        d.setQqcs(param);
        d.setXynr(answer);
        d.setZt(ok ? "1" : "0");
        // The message is cut to 2000 characters; the request and answer are stored whole.
        d.setXx(StrUtil.maxLength(message, 2000));
        d.setQqsj(start);
        // Elapsed milliseconds from start to the moment the record is built.
        d.setHs(System.currentTimeMillis() - start.getTime());
        return repository.save(d);
    }
}
