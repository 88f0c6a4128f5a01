/*
 * JPA repository for the project handling-record entity, with only the inherited CRUD and paging
 * methods.
 */
package com.garralin.onemap.core.dao.zbtr;

import com.garralin.onemap.core.domain.zbtr.TbProjectGdbhCbbcgdZbtrXmRecord;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TbProjectGdbhCbbcgdZbtrXmRecordRepository extends JpaRepository<TbProjectGdbhCbbcgdZbtrXmRecord, String> {
}
