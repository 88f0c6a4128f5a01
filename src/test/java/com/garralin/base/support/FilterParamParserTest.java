/*
 * Unit test of FilterParamParser's syntax for filter strings and sort strings.
 */
package com.garralin.base.support;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Sort;

class FilterParamParserTest {

    @Test
    void parsesFieldsTypesOperatorsAndSorts() {
        // Entries are separated by ';' and read as Q_field_type_op=value. Fields may contain
        // underscores, and the entry junk is dropped, which leaves four conditions.
        List<FilterParamParser.Condition> list = FilterParamParser.parse(
                "Q_f_xmmc_S_LK=x;Q_relationId_S_IN=a,b;Q_level_I_GE=2;Q_id_L_EQ=7;junk");
        assertThat(list).hasSize(4);
        assertThat(list.get(0).field).isEqualTo("f_xmmc");
        assertThat(list.get(0).op).isEqualTo("LK");
        assertThat(list.get(1).value).isEqualTo(Arrays.asList("a", "b"));
        assertThat(list.get(2).value).isEqualTo(2);
        assertThat(list.get(3).value).isEqualTo(7L);
        // An entry with no type part is rejected with an exception rather than skipped.
        assertThatThrownBy(() -> FilterParamParser.parse("Q_x_EQ=1")).isInstanceOf(IllegalArgumentException.class);

        // Sort entries are SORT_field_direction; the direction is read case-insensitively, and
        // underscores stay in the field.
        Sort sort = FilterParamParser.toSort("SORT_level_ASC;SORT_upload_time_desc");
        assertThat(sort.getOrderFor("level").isAscending()).isTrue();
        assertThat(sort.getOrderFor("upload_time").isDescending()).isTrue();
    }
}
