/*
 * JPA entity for tb_base_file_download, with a snowflake string id and Lombok accessors.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/** 附件下载记录：谁在何时下载了哪个附件 */
@Entity
@Table(name = "tb_base_file_download")
@Data
public class BaseFileDownload implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "id")
    private String id;
    /**
     * The attachment and user ids are stored as plain string columns, not as JPA associations.
     */
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "user_id")
    private String userId;
    /**
     * There is no JsonFormat here, so Jackson's default date format applies.
     */
    @Column(name = "download_time")
    private Date downloadTime;
}
