/*
 * Pages, saves and deletes user bookmarks, stamping the creation time on save and listing the
 * newest first.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.dao.SysUserBookMarkRepository;
import com.garralin.onemap.core.domain.system.SysUserBookMark;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class SysUserBookMarkService {
    @Autowired
    private SysUserBookMarkRepository bookMarkRepository;

    /** filter 为 filterParam，page 从 0 起 */
    public Page<SysUserBookMark> queryByFilter(String filter, int page, Integer size) {
        // The list is sorted by createTime descending. size must not be null, since it is unboxed
        // for PageRequest.
        return bookMarkRepository.findAll(FilterParamParser.toSpecification(filter),
                PageRequest.of(page, size, Sort.by(Sort.Order.desc("createTime"))));
    }

    public SysUserBookMark save(SysUserBookMark bookMark) {
        // A creation time that is already set is kept, so re-saving a bookmark does not move it in
        // the list.
        if (bookMark.getCreateTime() == null) {
            bookMark.setCreateTime(new Date());
        }
        return bookMarkRepository.save(bookMark);
    }

    public void delete(String id) {
        bookMarkRepository.deleteById(id);
    }
}
