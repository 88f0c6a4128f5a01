/*
 * Drives the dictionary, region and POI endpoints, each request carrying a token written straight
 * to Redis before every test. The dictionary test builds its own dictionary under a random key,
 * walks it through values, paging, lookup and deletion, and so does not clash with earlier runs.
 * The region tests depend on fixed seeded rows for the province 420000 and its cities and
 * districts, checking listing, chains, trees, shapes and point lookup. The POI test checks
 * keyword, bounds and region filtering with paging, and that only the configured search address is
 * accepted.
 */
package com.garralin.stxf;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Dictionaries, regions (on the seeded Hubei regions), map POI search through the stand-in. */
class DictRegionPoiTest extends ApiTestBase {
    /**
     * The configured search address; the last POI request replaces it to check that any other
     * address is refused.
     */
    @Value("${project.tdt.poiUrl}")
    private String poiUrl;

    private String token;

    @BeforeEach
    void login() {
        // 3600 * 1000 ms gives the token one hour.
        token = localToken("u-dict-region", 3600 * 1000L);
    }

    /**
     * params are read as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * params[i + 1]. The token header is added after the parameters.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request.header("access_token", token));
    }

    private ResultActions call(String path, String... params) throws Exception {
        return call(post(path), params);
    }

    @Test
    void dictionaryWithValues() throws Exception {
        // "t" plus the first 8 characters of a random UUID gives a fresh key on every run.
        String key = "t" + UUID.randomUUID().toString().substring(0, 8);
        call("/dict/addDict.json", "key", key, "name", "测试字典").andExpect(jsonPath("$.status").value("SUCCESS"));
        // A second dictionary with the same key is refused with FAILURE.
        call("/dict/addDict.json", "key", key, "name", "重复").andExpect(jsonPath("$.status").value("FAILURE"));
        // The unique key makes total exactly 1, so rows[0].id is this dictionary's id.
        String dictId = JsonPath.read(call("/dict/listDicts.json", "filterParam", "Q_key_S_EQ=" + key, "page", "1", "rows", "5")
                .andExpect(jsonPath("$.total").value(1)).andReturn().getResponse().getContentAsString(), "$.rows[0].id");
        call("/dict/addDictValue.json", "dictId", dictId, "value", key + "A", "name", "甲", "sort", "1");
        // A1 is a child of A through pvalue and the only value at level 2.
        call("/dict/addDictValue.json", "dictId", dictId, "value", key + "A1", "name", "甲一", "pvalue", key + "A", "level", "2", "sort", "2");
        call("/dict/addDictValue.json", "dictId", dictId, "value", key + "B", "name", "乙", "sort", "3");
        // With sort values 1, 2, 3 and two rows per page, page 1 holds A and A1, so page 2 holds
        // only B, whose id is taken here.
        String valueId = JsonPath.read(call("/dict/listDictValues.json", "dictId", dictId, "page", "2", "rows", "2")
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.rows[*].name", contains("乙")))
                .andReturn().getResponse().getContentAsString(), "$.rows[0].id");
        call("/dict/findDictById.json", "id", dictId).andExpect(jsonPath("$.data.key").value(key));
        call("/dict/findDictValueById.json", "id", valueId).andExpect(jsonPath("$.data.value").value(key + "B"));
        // Passing a value string instead of a row id finds nothing.
        call("/dict/findDictValueById.json", "id", key + "B").andExpect(jsonPath("$.data").doesNotExist());
        // keys is a comma list; level 2 leaves only A1, and the rows follow the key order, so the
        // seeded xmlx comes second.
        call("/dict/findDictValuesByKey.json", "keys", key + ",xmlx", "level", "2")
                .andExpect(jsonPath("$.rows[0].values[*].name", contains("甲一"))).andExpect(jsonPath("$.rows[1].key").value("xmlx"));
        call("/dict/deleteDictValue.json", "ids", valueId);
        // After deleting B, the two remaining values make total 2.
        call("/dict/listDictsByYw.json", "dictId", dictId, "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2));
        call("/dict/deleteDict.json", "ids", dictId).andExpect(jsonPath("$.status").value("SUCCESS"));
        call("/dict/findDictValueById.json", "id", key + "A").andExpect(jsonPath("$.data").doesNotExist());
        // Leaving out page makes listDicts answer FAILURE, unlike the paged call above.
        call("/dict/listDicts.json", "rows", "5").andExpect(jsonPath("$.status").value("FAILURE"));
    }

    @Test
    void regionsByCodeNameAndChain() throws Exception {
        // Leaving out pCode is answered with the expected message, not with an empty list.
        call(get("/region/listchildren.json")).andExpect(jsonPath("$.message").value("参数pCode不得为空"));
        call(get("/region/listchildren.json"), "pCode", "420000")
                .andExpect(jsonPath("$.results[*].name", contains("武汉市", "黄石市")));
        // The chain runs from the district up through city and province to 100000.
        call(get("/region/queryRegionChain.json"), "code", "420102")
                .andExpect(jsonPath("$.data[*].code", contains("420102", "420100", "420000", "100000")));
        call(get("/region/queryRegionByHead.json"), "isShowCountry", "true")
                .andExpect(jsonPath("$.data[*].name", contains("湖北省")));
        call(get("/region/queryRegionByKeyWord.json"), "q", "湖", "isShowCountry", "true")
                .andExpect(jsonPath("$.data[*].name", contains("湖北省")));
        // pCode "4202" matches as a prefix, returning the city 420200 together with its districts.
        call(get("/region/listregions.json"), "pCode", "4202").andExpect(jsonPath("$.results[*].code", contains("420200", "420202", "420281")));
        call(get("/region/queryShape.json"), "code", "420102")
                .andExpect(jsonPath("$.data").value("POLYGON ((114.2 30.55, 114.4 30.55, 114.4 30.7, 114.2 30.7, 114.2 30.55))"));
        call(get("/region/queryShape.json"), "code", "999999")
                .andExpect(jsonPath("$.status").value("FAILURE"));
        // catalogId 1999 has no seeded regions, so data is absent; the tree call below gives an
        // empty list for the same reason.
        call(get("/region/queryByCode.json"), "code", "420102", "catalogId", "1999")
                .andExpect(jsonPath("$.data").doesNotExist());
        call(get("/region/queryByName.json"), "name", "大冶")
                .andExpect(jsonPath("$.data[*].code", contains("420281")));
        call(get("/region/getRegionVersion.json")).andExpect(jsonPath("$.data").isNotEmpty());
    }

    @Test
    void pointInRegionAndTrees() throws Exception {
        // The point 114.3, 30.6 lies inside the district square 114.2–114.4 by 30.55–30.7 shown in
        // queryShape above, so level 4 gives 420102 and level 3 its city 420100.
        call(get("/region/regionCotainPoint"), "x", "114.3", "y", "30.6", "level", "4")
                .andExpect(jsonPath("$.region.code").value("420102"));
        call(get("/region/regionCotainPoint"), "x", "114.3", "y", "30.6", "level", "3")
                .andExpect(jsonPath("$.region.code").value("420100"));
        // x = 120 lies outside every seeded shape, so the lookup fails.
        call(get("/region/regionCotainPoint"), "x", "120", "y", "30.6", "level", "4")
                .andExpect(jsonPath("$.status").value("FAILURE"));
        // maxLevel 3 stops the tree at the cities, so they have no children.
        call(get("/region/listAllRegionTree.json"), "pCode", "420000", "maxLevel", "3")
                .andExpect(jsonPath("$.results[*].code", contains("420100", "420200")))
                .andExpect(jsonPath("$.results[0].children").isEmpty());
        call(get("/region/listAllRegionTree.json"), "pCode", "420000", "catalogId", "1999").andExpect(jsonPath("$.results").isEmpty());
        // Here children[1] is the city 420200, whose children are its two districts.
        call(get("/region/listRegionTree.json"), "pCode", "42", "isShowCountry", "false")
                .andExpect(jsonPath("$.results[0].code").value("420000"))
                .andExpect(jsonPath("$.results[0].children[1].children[*].code", contains("420202", "420281")));
        call(get("/region/queryTreeData.json"), "code", "420100")
                .andExpect(jsonPath("$.data[*].code", contains("420102", "420106", "420111")));
    }

    @Test
    void poiSearchFiltersByKeywordBoundsAndAdminCodeAndPages() throws Exception {
        // Pairs for call(); page is set separately, so the same array serves each page. count is
        // checked as the string "3".
        String[] query = {"url", poiUrl, "xzqdm", "420100", "keyword", "火车站", "bounds", "114,30,115,31", "rows", "2"};
        call(get("/tdt/poi.json").param("page", "0"), query)
                .andExpect(jsonPath("$.data.count").value("3"))
                .andExpect(jsonPath("$.data.pois[*].name", contains("武昌火车站", "汉口火车站")));
        // With two rows per page, page "2" returns only the third match.
        call(get("/tdt/poi.json").param("page", "2"), query)
                .andExpect(jsonPath("$.data.pois[*].name", contains("武汉火车站")));
        // Swaps the url value at index 1, so any address other than the configured one is refused
        // and named in the message.
        query[1] = "http://127.0.0.1:1/v2/search";
        call(get("/tdt/poi.json").param("page", "0"), query)
                .andExpect(jsonPath("$.message").value("地名搜索地址不是配置的服务：" + query[1]));
    }
}
