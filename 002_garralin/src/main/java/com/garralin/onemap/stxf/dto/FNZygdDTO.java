package com.garralin.onemap.stxf.dto;

/** 占用耕地项目导入的数据（gdbh 第二部分填写其字段） */
public class FNZygdDTO {
}
