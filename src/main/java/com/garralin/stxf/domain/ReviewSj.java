/*
 * Maps one row of tb_stxf_review_sj as a JPA entity with no associations. It holds text columns, a
 * processId and a checkState, two timestamps, two Double amounts and a start and end date pair. No
 * id generator is declared, so whoever creates a row assigns the key before persisting it. Dates
 * cross JSON as yyyy-MM-dd HH:mm:ss in GMT+8. Equality, hashing and toString cover all twenty
 * fields in declaration order. Nothing maps processId to the specopinion entities, which store a
 * column of the same name.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/*
    需要评审的项目
 */
@Entity
@Table(name = "tb_stxf_review_sj")
public class ReviewSj {

    /**
     * Unlike the specopinion entities, this key is not generated. The length of 50 only shapes the
     * column definition when the schema is generated from this mapping.
     */
    @Id
    @Column(name = "f_id",length = 50)
    private String id;

    @Column(name = "f_name")
    private String name;

    @Column(name = "f_child_name")
    private String childName;

    @Column(name = "f_bhxfdy")
    private String bhxfdy;

    @Column(name = "f_gclx")
    private String gclx;

    /**
     * This column and xzqmc are named without the f_ prefix used elsewhere. The names are given
     * explicitly, so renaming the Java field leaves the column unchanged.
     */
    @Column(name = "xzqdm")
    private String xzqdm;

    @Column(name = "xzqmc")
    private String xzqmc;

    /**
     * JsonFormat only affects Jackson serialization and parsing; the stored value is whatever JPA
     * writes for the Date. In JSON the instant is rendered in GMT+8, so 00:30 UTC appears as 08:30
     * on the same day, and parsing a string in this pattern reads it as GMT+8 time.
     */
    @Column(name = "f_create_time")
    @JsonFormat( pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * Follows the same JSON rules as createTime. Only the setters assign either timestamp, so both
     * stay null unless a caller sets them.
     */
    @Column(name = "f_update_time")
    @JsonFormat( pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @Column(name = "f_bzdw")
    private String bzdw;

    @Column(name = "f_sbdw")
    private String sbdw;

    @Column(name = "f_xmxz")
    private String xmxz;

    @Column(name = "f_sjxz")
    private String sjxz;

    //  流程id
    @Column(name = "f_process_id")
    private String processId;

    /**
     * Stored as plain text; this class accepts any value, including null.
     */
    @Column(name = "f_check_state")
    private String checkState;

    @Column(name = "f_sjxz_name")
    private String sjxzName;

    /**
     * This field and ztz are Double wrappers rather than double. A missing amount therefore stays
     * null and takes the null branch in equals and hashCode instead of reading as 0.0.
     */
    @ApiModelProperty("建设规模")
    @Column(name = "f_jsgm")
    private Double jsgm;

    @ApiModelProperty("总投资")
    @Column(name = "f_ztz")
    private Double ztz;

    /**
     * The start and end fields carry the same ApiModelProperty label, so only the column and field
     * names tell them apart. The class accepts any pair of dates, including an end before the
     * start.
     */
    @ApiModelProperty("实施期限")
    @Column(name = "f_ssqx_start")
    @JsonFormat( pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxStart;

    @ApiModelProperty("实施期限")
    @Column(name = "f_ssqx_end")
    @JsonFormat( pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxEnd;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChildName() {
        return childName;
    }

    public String getBhxfdy() {
        return bhxfdy;
    }

    public String getGclx() {
        return gclx;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getBzdw() {
        return bzdw;
    }

    public String getSbdw() {
        return sbdw;
    }

    public String getXmxz() {
        return xmxz;
    }

    public String getSjxz() {
        return sjxz;
    }

    public String getProcessId() {
        return processId;
    }

    public String getCheckState() {
        return checkState;
    }

    public String getSjxzName() {
        return sjxzName;
    }

    public Double getJsgm() {
        return jsgm;
    }

    public Double getZtz() {
        return ztz;
    }

    public Date getSsqxStart() {
        return ssqxStart;
    }

    public Date getSsqxEnd() {
        return ssqxEnd;
    }

    /**
     * Since no generator is declared, this setter is how a new row gets its key; call it before
     * the entity is persisted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setBhxfdy(String bhxfdy) {
        this.bhxfdy = bhxfdy;
    }

    public void setGclx(String gclx) {
        this.gclx = gclx;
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

    public void setSjxz(String sjxz) {
        this.sjxz = sjxz;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setSjxzName(String sjxzName) {
        this.sjxzName = sjxzName;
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

    @Override
    public boolean equals(Object o) {
        // Checks identity, then type, then asks the other object's canEqual, so a subclass that
        // narrows canEqual is unequal in both directions. After that, the twenty fields are
        // compared one by one, and the first mismatch returns false.
        if (o == this) return true;
        if (!(o instanceof ReviewSj)) return false;
        final ReviewSj other = (ReviewSj) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$childName = this.getChildName();
        final Object other$childName = other.getChildName();
        if (this$childName == null ? other$childName != null : !this$childName.equals(other$childName)) return false;
        final Object this$bhxfdy = this.getBhxfdy();
        final Object other$bhxfdy = other.getBhxfdy();
        if (this$bhxfdy == null ? other$bhxfdy != null : !this$bhxfdy.equals(other$bhxfdy)) return false;
        final Object this$gclx = this.getGclx();
        final Object other$gclx = other.getGclx();
        if (this$gclx == null ? other$gclx != null : !this$gclx.equals(other$gclx)) return false;
        final Object this$xzqdm = this.getXzqdm();
        final Object other$xzqdm = other.getXzqdm();
        if (this$xzqdm == null ? other$xzqdm != null : !this$xzqdm.equals(other$xzqdm)) return false;
        final Object this$xzqmc = this.getXzqmc();
        final Object other$xzqmc = other.getXzqmc();
        if (this$xzqmc == null ? other$xzqmc != null : !this$xzqmc.equals(other$xzqmc)) return false;
        // Date.equals compares millisecond values, so two Dates for the same instant match however
        // they were built.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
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
        final Object this$sjxz = this.getSjxz();
        final Object other$sjxz = other.getSjxz();
        if (this$sjxz == null ? other$sjxz != null : !this$sjxz.equals(other$sjxz)) return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$checkState = this.getCheckState();
        final Object other$checkState = other.getCheckState();
        if (this$checkState == null ? other$checkState != null : !this$checkState.equals(other$checkState))
            return false;
        final Object this$sjxzName = this.getSjxzName();
        final Object other$sjxzName = other.getSjxzName();
        if (this$sjxzName == null ? other$sjxzName != null : !this$sjxzName.equals(other$sjxzName)) return false;
        // Double.equals compares bit patterns, so unlike the == operator it treats two NaN values
        // as equal and 0.0 and -0.0 as different.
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
        // Reached only after all twenty fields have matched, with nulls matching nulls.
        return true;
    }

    /**
     * Hook called by equals on the other object: a subclass overriding it to accept only its own
     * type keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ReviewSj;
    }

    @Override
    public int hashCode() {
        // Folds the twenty fields in the same order as equals, each as result*59 plus its hash,
        // with 43 for null. With id and name both null the first two steps give 102 and 6061.
        // Later steps overflow int and wrap silently, which still yields a valid hash.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $childName = this.getChildName();
        result = result * PRIME + ($childName == null ? 43 : $childName.hashCode());
        final Object $bhxfdy = this.getBhxfdy();
        result = result * PRIME + ($bhxfdy == null ? 43 : $bhxfdy.hashCode());
        final Object $gclx = this.getGclx();
        result = result * PRIME + ($gclx == null ? 43 : $gclx.hashCode());
        final Object $xzqdm = this.getXzqdm();
        result = result * PRIME + ($xzqdm == null ? 43 : $xzqdm.hashCode());
        final Object $xzqmc = this.getXzqmc();
        result = result * PRIME + ($xzqmc == null ? 43 : $xzqmc.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $bzdw = this.getBzdw();
        result = result * PRIME + ($bzdw == null ? 43 : $bzdw.hashCode());
        final Object $sbdw = this.getSbdw();
        result = result * PRIME + ($sbdw == null ? 43 : $sbdw.hashCode());
        final Object $xmxz = this.getXmxz();
        result = result * PRIME + ($xmxz == null ? 43 : $xmxz.hashCode());
        final Object $sjxz = this.getSjxz();
        result = result * PRIME + ($sjxz == null ? 43 : $sjxz.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $checkState = this.getCheckState();
        result = result * PRIME + ($checkState == null ? 43 : $checkState.hashCode());
        final Object $sjxzName = this.getSjxzName();
        result = result * PRIME + ($sjxzName == null ? 43 : $sjxzName.hashCode());
        final Object $jsgm = this.getJsgm();
        result = result * PRIME + ($jsgm == null ? 43 : $jsgm.hashCode());
        final Object $ztz = this.getZtz();
        result = result * PRIME + ($ztz == null ? 43 : $ztz.hashCode());
        final Object $ssqxStart = this.getSsqxStart();
        result = result * PRIME + ($ssqxStart == null ? 43 : $ssqxStart.hashCode());
        final Object $ssqxEnd = this.getSsqxEnd();
        result = result * PRIME + ($ssqxEnd == null ? 43 : $ssqxEnd.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, which uses the JVM default time zone and its own
        // format rather than the GMT+8 JSON pattern.
        return "ReviewSj(id=" + this.getId() + ", name=" + this.getName() + ", childName=" + this.getChildName() + ", bhxfdy=" + this.getBhxfdy() + ", gclx=" + this.getGclx() + ", xzqdm=" + this.getXzqdm() + ", xzqmc=" + this.getXzqmc() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", bzdw=" + this.getBzdw() + ", sbdw=" + this.getSbdw() + ", xmxz=" + this.getXmxz() + ", sjxz=" + this.getSjxz() + ", processId=" + this.getProcessId() + ", checkState=" + this.getCheckState() + ", sjxzName=" + this.getSjxzName() + ", jsgm=" + this.getJsgm() + ", ztz=" + this.getZtz() + ", ssqxStart=" + this.getSsqxStart() + ", ssqxEnd=" + this.getSsqxEnd() + ")";
    }
}
