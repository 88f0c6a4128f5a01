/*
 * Lombok @Data holder grouping a relation id with BaseFile and string lists, both starting null.
 */
package com.garralin.stxf.vo;

import com.garralin.zhgd.domain.BaseFile;
import lombok.Data;

import java.util.List;

@Data
public class UUIDFileVo
{
  private String relationId;
  private List<BaseFile> baseFiles;
  private List<String>   uuids;
}
