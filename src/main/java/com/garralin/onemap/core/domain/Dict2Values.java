/*
 * Plain holder that pairs a dictionary's key and name with its list of values, built through the
 * all-arguments constructor.
 */
package com.garralin.onemap.core.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 一个字典键及其字典值
 */
@Data
@AllArgsConstructor
public class Dict2Values {
    private String key;
    private String name;
    private List<DictValue> values;
}
