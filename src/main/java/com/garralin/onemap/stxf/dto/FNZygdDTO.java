package com.garralin.onemap.stxf.dto;

/** importFNZYGD.do 所发的非农建设占用耕地项目，与 FLZygdDTO 同形 */
public class FNZygdDTO extends FLZygdDTO {
}
