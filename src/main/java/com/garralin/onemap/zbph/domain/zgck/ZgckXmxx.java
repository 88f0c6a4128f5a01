/*
 * Outbound-quota project entity that follows the FNCK process group by default. Its number comes
 * from the ZGCK serial type. It keeps the summed cultivated, paddy and grain-capacity figures of
 * its plots, plus approval, verification and release data. The constructor stamps the default
 * group so that a bare instance can report it. isTakenOut combines the workflow state with sfjg.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 指标出库项目（流程组默认 FNCK）：建设项目用其补充耕地地块（ZgckBcgdDkDetail）的指标。审核通过（p51）时按地块所在行政区
 * 把耕地、水田、粮食产能指标挂钩出库（台账 C01，ywid 为 xmid）并编确认单号 bcgdxxqrdh；解除挂钩（sfjg 1）时原数解挂入库（R02）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_zgck_xmxx")
public class ZgckXmxx extends BaseProcessXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "ZGCK";
    public static final String PROCESS_GROUP = "FNCK";
    /** 确认单号的流水号类型 */
    public static final String QRD_LSH_TYPE = "BCGDQRD";

    /** 出库类型：01 建设项目挂钩出库 */
    @Column(name = "f_cklx")
    private String cklx;
    /** 补充耕地信息确认单号（出库时编号） */
    @Column(name = "f_bcgdxxqrdh")
    private String bcgdxxqrdh;
    /** 地块合计：耕地面积、水田面积（公顷），粮食产能（公斤），即出库的指标（zblx 1、2、3） */
    @Column(name = "f_gdmj")
    private Double gdmj;
    @Column(name = "f_stmj")
    private Double stmj;
    @Column(name = "f_lscn")
    private Double lscn;
    @Column(name = "f_cksj")
    private Date cksj;
    /** 核验信息：批准机关、批准时间、核验时间 */
    @Column(name = "f_pzjg")
    private String pzjg;
    @Column(name = "f_pzsj")
    private Date pzsj;
    @Column(name = "f_hysj")
    private Date hysj;
    /** 是否已解除挂钩（1 是），解挂说明、解挂时间 */
    @Column(name = "f_sfjg")
    private String sfjg;
    @Column(name = "f_jgsm")
    private String jgsm;
    @Column(name = "f_jgsj")
    private Date jgsj;
    @Column(name = "f_bz")
    private String bz;

    /**
     * Presetting the group lets AbstractXmxxService.getDefault() expose it, and
     * AbstractProcessXmxxService.group falls back to it when no group is given.
     */
    public ZgckXmxx() {
        setProcessgroup(PROCESS_GROUP);
    }

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }

    /** 已出库且未解挂：其指标在用，其地块不能再出库 */
    public boolean isTakenOut() {
        // Example: state p51 with sfjg null or "0" gives true; p51 with sfjg "1", or any state
        // other than p51, gives false.
        return "p51".equals(getProcessstate()) && !"1".equals(sfjg);
    }
}
