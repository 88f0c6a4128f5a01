/*
 * Serves administrative-region data as JSON: child and descendant lists, trees, code, name and
 * keyword lookups, shapes, the region containing a point, and a configured data version. Each
 * handler reads request parameters and fills defaults or checks for empty values. It then makes
 * one RegionService query, most of them with null as the trailing catalog argument, and wraps the
 * result in a response object. Exceptions are caught in every handler and turned into a failure
 * response, in most of them by setting status FAILURE and the exception message. Only
 * listAllRegionTree results are also held in a cache.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.dto.RegionDTO;
import com.garralin.onemap.core.dto.RegionOriginResponse;
import com.garralin.onemap.core.dto.RegionResponse;
import com.garralin.onemap.core.service.RegionService;
import com.garralin.onemap.core.service.SysConfigService;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/region")
public class RegionAction {
private static Logger logger = Logger.getLogger(RegionAction.class);
    @Autowired
    RegionService regionService;
    @Autowired
    SysConfigService sysConfigService;

    /**
     * 获取指定上级行政区划的下级行政区划
     *
     * @param pCode 上级区划代码。不能为空
     * @return 区划列表对象
     */
    @RequestMapping(value = "/listchildren.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public RegionResponse getChildRegionsUsingJson(String pCode) {
        RegionResponse regionResp = new RegionResponse();
        try {
            // An empty or null pCode is rejected by throwing. The catch below turns that into a
            // FAILURE response carrying this message, not an HTTP error.
            if (StringUtils.isEmpty(pCode)) {
                throw new IllegalArgumentException("参数pCode不得为空");
            }
            // pCode goes to the service unchanged and with no catalog. Unlike listregions.json and
            // listRegionTree.json, no % is appended.
            List<Region> results = regionService.queryRegionByPCode(pCode,null);
            // If the service returned null, size() throws and the request ends as FAILURE instead
            // of an empty list.
            regionResp.setTotalCount(results.size());
            regionResp.setResults(results);
        } catch (Exception ex) {
            regionResp.setStatus("FAILURE");
            regionResp.setMessage(ex.getMessage());
        }
        return regionResp;
    }

    /**
     * Lists the regions under pCode. When isShowCountry is true it returns the result of
     * queryRegionTreeLevel12 instead, and pCode plays no part.
     */
    @RequestMapping(value = "/listregions.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public RegionResponse getRegionUsingJson(String pCode, Boolean isShowCountry) {
        RegionResponse regionResp = new RegionResponse();
        try {
            // A missing or empty pCode becomes -1, so the service receives the pattern -1%.
            if (StringUtils.isEmpty(pCode)) {
                pCode = "-1";
            }
            List<Region> results = new ArrayList<Region>();
            // Only Boolean.TRUE selects the second branch. Null or false, including an absent
            // parameter, takes the pCode branch. Example: pCode 37 with no isShowCountry calls
            // queryAllRegionsByPcode with 37%.
            if (!Boolean.TRUE.equals(isShowCountry))
                results = regionService.queryAllRegionsByPcode(pCode + "%",null);
            else {
                results = regionService.queryRegionTreeLevel12(null);
            }
            regionResp.setTotalCount(results.size());
            // Results are added to the list the response already holds instead of replacing it,
            // unlike setResults in listchildren.json.
            regionResp.getResults().addAll(results);
        } catch (Exception ex) {
            regionResp.setStatus("FAILURE");
            regionResp.setMessage(ex.getMessage());
        }
        return regionResp;
    }

    /**
     * Same defaulting and branching as listregions.json, but the pCode branch asks
     * queryRegionTreeByPCode for a tree instead of a flat list. The isShowCountry branch is
     * identical.
     */
    @RequestMapping(value = "/listRegionTree.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public RegionResponse listRegionTree(String pCode, Boolean isShowCountry) {
        RegionResponse regionResp = new RegionResponse();
        try {
            if (StringUtils.isEmpty(pCode)) {
                pCode = "-1";
            }
            List<Region> results = new ArrayList<Region>();
            if (!Boolean.TRUE.equals(isShowCountry))
                results = regionService.queryRegionTreeByPCode(pCode + "%",null);
            else {
                results = regionService.queryRegionTreeLevel12(null);
            }
            regionResp.setTotalCount(results.size());
            regionResp.getResults().addAll(results);
        } catch (Exception ex) {
            regionResp.setStatus("FAILURE");
            regionResp.setMessage(ex.getMessage());
        }
        return regionResp;
    }

    /**
     * Spring caches the returned response in regionlist, keyed on the raw arguments. So the
     * defaults below apply only on a cache miss, and an absent pCode and an empty one are cached
     * under different keys. A FAILURE response is a normal return, so it is cached like a success.
     */
    @Cacheable("regionlist")
    @RequestMapping(value = "/listAllRegionTree.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public RegionResponse listAllRegionTree(String pCode, Integer maxLevel, Integer catalogId) {
        RegionResponse regionResp = new RegionResponse();
        try {
            if (StringUtils.isEmpty(pCode)) {
                pCode = "-1";
            }
            // Without maxLevel the service is asked with 3. catalogId is passed on even when null.
            if (maxLevel == null)
                maxLevel = 3;
            List<Region> results = regionService.listAllRegionTree(pCode, maxLevel, catalogId);
            regionResp.setTotalCount(results.size());
            regionResp.getResults().addAll(results);
        } catch (Exception ex) {
            regionResp.setStatus("FAILURE");
            regionResp.setMessage(ex.getMessage());
        }
        return regionResp;
    }

    @RequestMapping(value = "/querySsxTreeData.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse querySsxTreeData(String code) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<Region> results = new ArrayList<Region>();
            // An empty or null code is not an error. Data is an empty list and the status is left
            // as the new response had it.
            if(!StringUtils.isEmpty(code))
            {
                results = regionService.querySsxTreeData(code,null);
            }
            response.setData(results);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    /**
     * x, y and level are primitives, so Spring rejects a request lacking any of them before this
     * body runs. The service response is returned unchanged. Only on an exception is a fresh
     * response built, with FAILURE and the message.
     */
    @RequestMapping(value = "/regionCotainPoint", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public RegionOriginResponse getRegionContainGeom(double x, double y, int level) {
        RegionOriginResponse result = null;
        try {
            result = regionService.queryRegionByGeom(x, y, level);
            return result;
        } catch (Exception e) {
            result = new RegionOriginResponse();
            result.setStatus("FAILURE");
            result.setMessage(e.getMessage());
            return result;
        }
    }

    @RequestMapping(value = "/queryRegionByHead.json", method = { RequestMethod.POST, RequestMethod.GET }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryRegionByHead(
            HttpServletRequest request,
            String pCode,
            Boolean isShowCountry)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<Region> results = new ArrayList<Region>();
            // The level list holds just 2 and is used only in the whole-country branch without
            // pCode.
            List<Integer> levelList = new ArrayList<>();
            levelList.add(2);
            // Unless isShowCountry is true, nothing is queried and data is an empty list.
            if(Boolean.TRUE.equals(isShowCountry)) {
                //全国，遍历所有省
                if(StringUtils.isEmpty(pCode)) {
                    results = regionService.queryAllData(null ,levelList,null);
                }
                //有pCode
                else
                {
                    // pCode is sent with a trailing %, so 37 becomes 37%, and levelList is not
                    // used.
                    results = regionService.queryProvinceByPCode(pCode+ "%",null);
                }
            }
            response.setData(results);
            return response;
        } catch (Exception ex) {
            // The failure comes from the shared factory instead of setting status and message on
            // this response.
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * Follows queryRegionByHead but narrows both branches by the keyword q. Without isShowCountry
     * true, data is again an empty list.
     */
    @RequestMapping(value = "/queryRegionByKeyWord.json", method = { RequestMethod.POST, RequestMethod.GET }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryRegionByKeyWord(
            HttpServletRequest request,
            String pCode,
            String q,
            Boolean isShowCountry)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<Region> results = new ArrayList<Region>();
            List<Integer> levelList = new ArrayList<>();
            levelList.add(2);
            if(Boolean.TRUE.equals(isShowCountry)) {
                //全国，遍历所有省
                if(StringUtils.isEmpty(pCode)) {

                    // q is concatenated with %. So a becomes a%, an empty q becomes %, and an
                    // absent q becomes the literal pattern null%.
                    results = regionService.queryAllData(q + "%",levelList,null);
                }
                //有pCode
                else
                {
                    // Both values get a trailing %. Example: pCode 37 and q ji give 37% and ji%.
                    results = regionService.queryProvinceByKeyWord(pCode+ "%",q + "%",null);
                }
            }
            response.setData(results);
            return response;
        } catch (Exception ex) {
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    @RequestMapping(value = "/queryShape.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryShape(String code) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            String  result = null;
            // With no code, data stays null. With a code, data is the text from the geometry's
            // toString.
            if(!StringUtils.isEmpty(code))
            {
                // A null geometry from the service makes toString throw, which ends as FAILURE.
                Geometry geo = regionService.queryShapeByCode(code,null);
                //wkt格式
                result = geo.toString();
            }
            response.setData(result);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/queryTreeData.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryTree(String code) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<Region> results = new ArrayList<Region>();
            if(!StringUtils.isEmpty(code))
            {
                results = regionService.queryTreeData(code,null);
            }
            response.setData(results);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/queryRegionByCode.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryRegionByCode(String code) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // Starts from a new empty Region, so an empty code returns that blank object as data.
            // queryByCode.json leaves data unset in the same case.
            Region results = new Region();
            if(!StringUtils.isEmpty(code))
            {
                results = regionService.queryRegionByCode(code,null);
            }
            response.setData(results);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/queryShapeByProvince.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryShapeByProvince(String code) {
        // The check runs before the try, so an empty code yields the shared failure response with
        // this message and no service call.
        if (StringUtils.isEmpty(code)) {
            return BaseResponse.buildFailureResponse("code不能为空");
        }
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            List<RegionDTO> list = regionService.queryAllSimpleShapeByProvince(code);
            response.setData(list);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/getRegionVersion.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getRegionVersion() {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // Any exception from the lookup or from reading its value ends as FAILURE.
            String version = sysConfigService.findOne("region-version").getValue();
            response.setData(version);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    //-------------以下是辅助函数------------//
    //根据code，查询region
    @RequestMapping(value = "/queryByCode.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryByCode(String code,@RequestParam(value = "catalogId", required = false) Integer catalogId) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // An empty code skips the lookup and returns the response with no data set and no
            // failure status.
            if (!StringUtils.isEmpty(code)) {
                Region region = new Region();
                // Both branches call the same service method. An absent catalogId reaches it as
                // null.
                if(catalogId != null)
                    region = regionService.queryRegionByCode(code,catalogId);
                else
                    region = regionService.queryRegionByCode(code,null);
                response.setData(region);
            }
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * 根据pcode查询行政区划
     * @param pcode
     * @param catalogId //region版本
     * @return
     */
    @RequestMapping(value = "/queryByPcode.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryByPcode(String pcode,@RequestParam(value = "catalogId", required = false) Integer catalogId) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            if (!StringUtils.isEmpty(pcode)) {
                // pcode goes through unchanged, without the % that listregions.json appends.
                // catalogId may be null.
                List<Region> regions = regionService.queryRegionByPCode(pcode,catalogId);
                response.setData(regions);
            }
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/queryByName.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryByName(String name) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            if (!StringUtils.isEmpty(name)) {
                // Only a non-empty name triggers the search, and it runs with a null catalog.
                List<Region> list = regionService.queryByName(name,null);
                response.setData(list);
            }
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * 根据code查询行政区划链
     *
     * @param code
     * @return 区划列表对象
     */
    @RequestMapping(value = "/queryRegionChain.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryRegionChainByCode(String code) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // There is no empty check here. A null or empty code goes straight to the service,
            // whose result or exception decides the response.
            List<Region> list = regionService.queryRegionChainByCode(code,null);
            response.setData(list);
        } catch (Exception ex) {
            response.setStatus("FAILURE");
            response.setMessage(ex.getMessage());
        }
        return response;
    }

}
