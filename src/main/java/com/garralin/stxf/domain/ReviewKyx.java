/*
 * JPA entity for rows of tb_stxf_review_kyx, holding a record's name, region code and name, units,
 * project attributes, check state, process id, timestamps, scale, investment and implementation
 * period. It also carries a children list of VProjectDetailList that is never stored. State lives
 * only in the fields and moves through plain getters and setters, with no logic between them.
 * equals, hashCode and toString read all twenty fields through the getters in one fixed order,
 * children included.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Equality and hash code are computed from mutable fields. An instance stored in a HashSet, or
 * used as a HashMap key, can no longer be found after any setter changes it, setUpdateTime
 * included.
 */
@Entity
@Table(name = "tb_stxf_review_kyx")
public class ReviewKyx {
    /**
     * The id starts null on a new instance and is filled by the idGenerator strategy when the
     * entity is persisted; the column holds at most 50 characters.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id", length = 50)
    private String id;

    /**
     * 名称
     */
    @Column(name ="f_name")
    private String name;

    /**
     * 行政区代码
     */
    @Column(name ="xzqdm")
    private String xzqdm;

    /**
     * 行政区名称
     */
    @Column(name ="xzqmc")
    private String xzqmc;


    /**
     * 创建时间
     */
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 审核状态
     */
    @Column(name = "f_check_state")
    private String checkState;

    /**
     * 流程ID
     */
    @Column(name = "f_process_id")
    private String processId;


    /**
     * 所属地区
     */
    @Column(name = "f_ssdq")
    private String ssdq;

    /**
     * 更新时间
     */
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;


    /**
     * 编制单位
     */
    @Column(name = "f_bzdw")
    private String bzdw;

    /**
     * 上报单位
     */
    @Column(name = "f_sbdw")
    private String sbdw;

    /**
     * 项目性质
     */
    @Column(name = "f_xmxz")
    private String xmxz;

    /**
     * 涉及行数
     */
    @Column(name = "f_sjxs")
    private String sjxs;

    /**
     * 是否储备项目
     */
    @Column(name = "f_iscbxm")
    private Integer iscbxm;

    /**
     * 涉及行数名称
     */
    @Column(name = "f_sjxs_name")
    private String sjxsName;


    /**
     * 建设规模
     */
    @ApiModelProperty(value = "建设规模")
    @Column(name = "f_jsgm")
    private Double jsgm;

    /**
     * 总投资
     */
    @ApiModelProperty(value = "总投资")
    @Column(name = "f_ztz")
    private Double ztz;


    /**
     * 实施期限
     */
    @ApiModelProperty(value = "实施期限")
    @Column(name = "f_ssqx_start")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxStart;

    /**
     * 实施期限
     */
    @ApiModelProperty(value = "实施期限")
    @Column(name = "f_ssqx_end")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxEnd;

    @Transient
    private List<VProjectDetailList> children =new ArrayList<>();

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getXzqdm() {
        return this.xzqdm;
    }

    public String getXzqmc() {
        return this.xzqmc;
    }

    /**
     * Nothing in this class fills createTime or updateTime; callers set them. JSON writes and
     * reads them with the pattern yyyy-MM-dd HH:mm:ss in GMT+8, so an instant of 00:30 UTC appears
     * as 08:30 the same day, and milliseconds are dropped.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public String getCheckState() {
        return this.checkState;
    }

    public String getProcessId() {
        return this.processId;
    }

    public String getSsdq() {
        return this.ssdq;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public String getBzdw() {
        return this.bzdw;
    }

    public String getSbdw() {
        return this.sbdw;
    }

    public String getXmxz() {
        return this.xmxz;
    }

    public String getSjxs() {
        return this.sjxs;
    }



    /**
     * iscbxm is a nullable Integer, so an unset flag reads as null rather than 0, and unboxing it
     * directly would throw NullPointerException.
     */
    public Integer getIscbxm() {
        return this.iscbxm;
    }

    public String getSjxsName() {
        return this.sjxsName;
    }

    /**
     * jsgm and ztz are nullable Double values. equals compares them with Double.equals, under
     * which NaN equals NaN but 0.0 and -0.0 differ.
     */
    public Double getJsgm() {
        return this.jsgm;
    }

    public Double getZtz() {
        return this.ztz;
    }

    public Date getSsqxStart() {
        return this.ssqxStart;
    }

    public Date getSsqxEnd() {
        return this.ssqxEnd;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes what this entity's equals
     * and hashCode return.
     */
    public List<VProjectDetailList> getChildren() {
        return this.children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setSsdq(String ssdq) {
        this.ssdq = ssdq;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setBzdw(String bzdw) {
        this.bzdw = bzdw;
    }

    public void setSbdw(String sbdw) {
        this.sbdw = sbdw;
    }

    public void setXmxz(String xmxz) {
        this.xmxz = xmxz;
    }

    public void setSjxs(String sjxs) {
        this.sjxs = sjxs;
    }


    public void setIscbxm(Integer iscbxm) {
        this.iscbxm = iscbxm;
    }

    public void setSjxsName(String sjxsName) {
        this.sjxsName = sjxsName;
    }

    public void setJsgm(Double jsgm) {
        this.jsgm = jsgm;
    }

    public void setZtz(Double ztz) {
        this.ztz = ztz;
    }

    public void setSsqxStart(Date ssqxStart) {
        this.ssqxStart = ssqxStart;
    }

    public void setSsqxEnd(Date ssqxEnd) {
        this.ssqxEnd = ssqxEnd;
    }

    /**
     * Stores the given reference as is. A null argument makes getChildren return null, which
     * equals, hashCode and toString all tolerate.
     */
    public void setChildren(List<VProjectDetailList> children) {
        this.children = children;
    }

    /**
     * Checks identity, then type, then canEqual, then compares the twenty fields in declaration
     * order and returns false at the first that differs. Since id is only one of those fields, two
     * rows with the same id but one stale field are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ReviewKyx)) return false;
        final ReviewKyx other = (ReviewKyx) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // cannot end up equal to a plain ReviewKyx in one direction only.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Every field uses the same null-safe test: two nulls match, a null against a value fails,
        // and otherwise the value's own equals decides. For example, ids null and null pass, while
        // null and "1" fail.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$xzqdm = this.getXzqdm();
        final Object other$xzqdm = other.getXzqdm();
        if (this$xzqdm == null ? other$xzqdm != null : !this$xzqdm.equals(other$xzqdm)) return false;
        final Object this$xzqmc = this.getXzqmc();
        final Object other$xzqmc = other.getXzqmc();
        if (this$xzqmc == null ? other$xzqmc != null : !this$xzqmc.equals(other$xzqmc)) return false;
        // Date.equals compares millisecond instants, so two times that print alike under the JSON
        // pattern but differ in milliseconds are unequal.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$checkState = this.getCheckState();
        final Object other$checkState = other.getCheckState();
        if (this$checkState == null ? other$checkState != null : !this$checkState.equals(other$checkState))
            return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$ssdq = this.getSsdq();
        final Object other$ssdq = other.getSsdq();
        if (this$ssdq == null ? other$ssdq != null : !this$ssdq.equals(other$ssdq)) return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$bzdw = this.getBzdw();
        final Object other$bzdw = other.getBzdw();
        if (this$bzdw == null ? other$bzdw != null : !this$bzdw.equals(other$bzdw)) return false;
        final Object this$sbdw = this.getSbdw();
        final Object other$sbdw = other.getSbdw();
        if (this$sbdw == null ? other$sbdw != null : !this$sbdw.equals(other$sbdw)) return false;
        final Object this$xmxz = this.getXmxz();
        final Object other$xmxz = other.getXmxz();
        if (this$xmxz == null ? other$xmxz != null : !this$xmxz.equals(other$xmxz)) return false;
        final Object this$sjxs = this.getSjxs();
        final Object other$sjxs = other.getSjxs();
        if (this$sjxs == null ? other$sjxs != null : !this$sjxs.equals(other$sjxs)) return false;
        final Object this$iscbxm = this.getIscbxm();
        final Object other$iscbxm = other.getIscbxm();
        if (this$iscbxm == null ? other$iscbxm != null : !this$iscbxm.equals(other$iscbxm)) return false;
        final Object this$sjxsName = this.getSjxsName();
        final Object other$sjxsName = other.getSjxsName();
        if (this$sjxsName == null ? other$sjxsName != null : !this$sjxsName.equals(other$sjxsName)) return false;
        final Object this$jsgm = this.getJsgm();
        final Object other$jsgm = other.getJsgm();
        if (this$jsgm == null ? other$jsgm != null : !this$jsgm.equals(other$jsgm)) return false;
        final Object this$ztz = this.getZtz();
        final Object other$ztz = other.getZtz();
        if (this$ztz == null ? other$ztz != null : !this$ztz.equals(other$ztz)) return false;
        final Object this$ssqxStart = this.getSsqxStart();
        final Object other$ssqxStart = other.getSsqxStart();
        if (this$ssqxStart == null ? other$ssqxStart != null : !this$ssqxStart.equals(other$ssqxStart)) return false;
        final Object this$ssqxEnd = this.getSsqxEnd();
        final Object other$ssqxEnd = other.getSsqxEnd();
        if (this$ssqxEnd == null ? other$ssqxEnd != null : !this$ssqxEnd.equals(other$ssqxEnd)) return false;
        // List.equals compares the children pairwise, in order, with VProjectDetailList.equals, so
        // the same children in another order make the entities unequal.
        final Object this$children = this.getChildren();
        final Object other$children = other.getChildren();
        if (this$children == null ? other$children != null : !this$children.equals(other$children)) return false;
        return true;
    }

    /**
     * Accepts any ReviewKyx, subclasses included; a subclass that adds fields would override this
     * to reject plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ReviewKyx;
    }

    /**
     * Folds the same twenty fields in the same order as equals, so equal instances always hash
     * alike. The running result starts at 1, and each step multiplies by 59 and adds the field's
     * hash, or 43 when the field is null.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // With every field null, the result after id is 1*59+43 = 102, after name it is 102*59+43
        // = 6061, and so on.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $xzqdm = this.getXzqdm();
        result = result * PRIME + ($xzqdm == null ? 43 : $xzqdm.hashCode());
        final Object $xzqmc = this.getXzqmc();
        result = result * PRIME + ($xzqmc == null ? 43 : $xzqmc.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $checkState = this.getCheckState();
        result = result * PRIME + ($checkState == null ? 43 : $checkState.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $ssdq = this.getSsdq();
        result = result * PRIME + ($ssdq == null ? 43 : $ssdq.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $bzdw = this.getBzdw();
        result = result * PRIME + ($bzdw == null ? 43 : $bzdw.hashCode());
        final Object $sbdw = this.getSbdw();
        result = result * PRIME + ($sbdw == null ? 43 : $sbdw.hashCode());
        final Object $xmxz = this.getXmxz();
        result = result * PRIME + ($xmxz == null ? 43 : $xmxz.hashCode());
        final Object $sjxs = this.getSjxs();
        result = result * PRIME + ($sjxs == null ? 43 : $sjxs.hashCode());
        final Object $iscbxm = this.getIscbxm();
        result = result * PRIME + ($iscbxm == null ? 43 : $iscbxm.hashCode());
        final Object $sjxsName = this.getSjxsName();
        result = result * PRIME + ($sjxsName == null ? 43 : $sjxsName.hashCode());
        final Object $jsgm = this.getJsgm();
        result = result * PRIME + ($jsgm == null ? 43 : $jsgm.hashCode());
        final Object $ztz = this.getZtz();
        result = result * PRIME + ($ztz == null ? 43 : $ztz.hashCode());
        final Object $ssqxStart = this.getSsqxStart();
        result = result * PRIME + ($ssqxStart == null ? 43 : $ssqxStart.hashCode());
        final Object $ssqxEnd = this.getSsqxEnd();
        result = result * PRIME + ($ssqxEnd == null ? 43 : $ssqxEnd.hashCode());
        final Object $children = this.getChildren();
        // The multiplications overflow int after a few fields and wrap silently, which does not
        // throw and still gives a usable hash.
        result = result * PRIME + ($children == null ? 43 : $children.hashCode());
        return result;
    }

    /**
     * Builds the text from every getter. Dates print via Date.toString in the JVM default zone,
     * not the JSON pattern; null fields print as null; and children print through List.toString,
     * which calls each element's toString.
     */
    @Override
    public String toString() {
        return "ReviewKyx(id=" + this.getId() + ", name=" + this.getName() + ", xzqdm=" + this.getXzqdm() + ", xzqmc=" + this.getXzqmc() + ", createTime=" + this.getCreateTime() + ", checkState=" + this.getCheckState() + ", processId=" + this.getProcessId() + ", ssdq=" + this.getSsdq() + ", updateTime=" + this.getUpdateTime() + ", bzdw=" + this.getBzdw() + ", sbdw=" + this.getSbdw() + ", xmxz=" + this.getXmxz() + ", sjxs=" + this.getSjxs() + ", iscbxm=" + this.getIscbxm() + ", sjxsName=" + this.getSjxsName() + ", jsgm=" + this.getJsgm() + ", ztz=" + this.getZtz() + ", ssqxStart=" + this.getSsqxStart() + ", ssqxEnd=" + this.getSsqxEnd() + ", children=" + this.getChildren() + ")";
    }
}
