/*
 * JPA entity for one row of tb_stxf_subproject_fillin. Each row records one fill-in report for a
 * subproject: its progress, four cumulative cost figures, the spend for the month, cumulative and
 * monthly repair area, a report count, an update time, a check state and an image field. Hibernate
 * assigns the string id on persist through the named snowflake generator class. Callers fill the
 * fields through setters, and nothing in the class computes or checks a value. equals, hashCode
 * and toString each go through all fourteen fields via their getters, in declaration order.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_stxf_subproject_fillin",description = "null")
@Table(name = "tb_stxf_subproject_fillin")
public class StxfSubprojectFillin  implements Serializable {
    /** 序列化版本号 */
    private static final long serialVersionUID = 6732340012372936393L;


    /*********************基础公共字段**************************/

    /**
     * id
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name="f_id")
    private  String      id     ;

    /**
     * Holds the subproject's id as a plain string column with no JPA relationship mapped. Nothing
     * here checks that the subproject exists, and loading this row never joins to it.
     */
    @ApiModelProperty("子项目id")
    @Column(name="f_subproject_id")
    private  String      subprojectId     ;


    /**
     * A nullable Integer, and this class enforces no range on it, so the bounds of a progress
     * value are up to whoever calls setProcess.
     */
    @ApiModelProperty("项目进度")
    @Column(name="f_process")
    private  Integer      process     ;

    /**
     * This field and the next three all carry the same API label (cumulative spend). Only the
     * column suffixes (none, zy, df, sh) and the field names tell them apart. No code here keeps
     * any sum relation between them.
     */
    @ApiModelProperty("累计支出")
    @Column(name="f_cost")
    private  Double cost     ;

    @ApiModelProperty("累计支出")
    @Column(name="f_cost_zy")
    private  Double costZY     ;

    @ApiModelProperty("累计支出")
    @Column(name="f_cost_df")
    private  Double costDF     ;

    @ApiModelProperty("累计支出")
    @Column(name="f_cost_sh")
    private  Double costSH     ;

    /**
     * The monthly spend is stored alongside the cumulative figures. This class never adds it into
     * cost, so each caller must keep the two consistent.
     */
    @ApiModelProperty("本月支出")
    @Column(name="f_cost_month")
    private  Double costMonth     ;

    /**
     * Cumulative repaired area, held as a nullable Double like the other measures, so null and 0.0
     * stay distinct values.
     */
    @ApiModelProperty("累计修复面积")
    @Column(name="f_repair")
    private  Double repair     ;

    /**
     * Monthly repaired area. As with the cost fields, it is not rolled into repair anywhere in
     * this class.
     */
    @ApiModelProperty("本月修复面积")
    @Column(name="f_repair_month")
    private  Double repairMonth     ;

    /**
     * This class never increments the report count. It changes only through setFillinCount.
     */
    @ApiModelProperty("上报次数")
    @Column(name="f_fillin_count")
    private  Integer fillinCount     ;

    /**
     * Jackson writes and reads this field with the given pattern in GMT+8, whatever the server's
     * zone is. For example, the instant 2000-01-01T00:00Z serializes as "2000-01-01 08:00:00". No
     * auditing annotation is present, so the value is only what a caller sets.
     */
    @ApiModelProperty("更新时间")
    @Column(name="f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss" , timezone = "GMT+8")
    private Date updateTime;

    /**
     * A free-form string. No enum or allowed set of values is defined here.
     */
    @ApiModelProperty("状态")
    @Column(name="f_check_state")
    private String checkState;

    /**
     * Carries the same API label as checkState, although it maps to the separate f_image_project
     * column.
     */
    @ApiModelProperty("状态")
    @Column(name="f_image_project")
    private String imageProject;

    //==============================set  get  tostring
    /**
     * ID
     * @return id ID
     */
    public String getId() {
        return id;
    }



    /**
     * subprojectId
     * @return subprojectId subprojectId
     */
    public String getSubprojectId() {
        return subprojectId;
    }

    /**
     * process
     * @return process process
     */
    public Integer getProcess() {
        return process;
    }

    /**
     * cost
     * @return cost cost
     */
    public Double getCost() {
        return cost;
    }

    public Double getCostZY() {
        return costZY;
    }

    public Double getCostDF() {
        return costDF;
    }

    public Double getCostSH() {
        return costSH;
    }

    public Double getCostMonth() {
        return costMonth;
    }

    /**
     * repair
     * @return repair repair
     */
    public Double getRepair() {
        return repair;
    }

    /**
     * repairMonth
     * @return repairMonth repairMonth
     */
    public Double getRepairMonth() {
        return repairMonth;
    }


    /**
     * fillinCount
     * @return fillinCount fillinCount
     */
    public Integer getFillinCount() {
        return fillinCount;
    }

    /**
     * updateTime
     * @return updateTime updateTime
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    public String getCheckState() {
        return checkState;
    }

    public String getImageProject() {
        return imageProject;
    }

    /**
     * ID
     * @param id ID
     */
    public void setId(String id) {
        // Because the id is generated, persisting a new row normally leaves this null so the
        // generator can supply the value.
        this.id = id;
    }




    /**
     * subprojectId
     * @param subprojectId subprojectId
     */
    public void setSubprojectId(String subprojectId) {
        this.subprojectId = subprojectId;
    }

    /**
     * process
     * @param process process
     */
    public void setProcess(Integer process) {
        this.process = process;
    }

    /**
     * cost
     * @param cost cost
     */
    public void setCost(Double cost) {
        this.cost = cost;
    }

    public void setCostZY(Double costZY) {
        this.costZY = costZY;
    }

    public void setCostDF(Double costDF) {
        this.costDF = costDF;
    }

    public void setCostSH(Double costSH) {
        this.costSH = costSH;
    }

    public void setCostMonth(Double costMonth) {
        this.costMonth = costMonth;
    }

    /**
     * repair
     * @param repair repair
     */
    public void setRepair(Double repair) {
        this.repair = repair;
    }

    /**
     * repairMonth
     * @param repairMonth repairMonth
     */
    public void setRepairMonth(Double repairMonth) {
        this.repairMonth = repairMonth;
    }

    /**
     * fillinCount
     * @param fillinCount fillinCount
     */
    public void setFillinCount(Integer fillinCount) {
        this.fillinCount = fillinCount;
    }

    /**
     * updateTime
     * @param updateTime updateTime
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public void setImageProject(String imageProject) {
        this.imageProject = imageProject;
    }

    /**
     * Two objects are equal only when every one of the fourteen fields matches, the id included. A
     * field that is null matches only a null field. So an unsaved copy with a null id never equals
     * the saved row with the same data.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof StxfSubprojectFillin)) return false;
        final StxfSubprojectFillin other = (StxfSubprojectFillin) o;
        // Asking the other object's canEqual keeps equals symmetric. A subclass that overrides
        // canEqual to reject this type makes both directions return false.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Each field uses the same null-safe test. Both null passes, one null fails, and otherwise
        // the field's own equals decides.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$subprojectId = this.getSubprojectId();
        final Object other$subprojectId = other.getSubprojectId();
        if (this$subprojectId == null ? other$subprojectId != null : !this$subprojectId.equals(other$subprojectId))
            return false;
        final Object this$process = this.getProcess();
        final Object other$process = other.getProcess();
        if (this$process == null ? other$process != null : !this$process.equals(other$process)) return false;
        final Object this$cost = this.getCost();
        final Object other$cost = other.getCost();
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different values, while
        // NaN counts as equal to NaN.
        if (this$cost == null ? other$cost != null : !this$cost.equals(other$cost)) return false;
        final Object this$costZY = this.getCostZY();
        final Object other$costZY = other.getCostZY();
        if (this$costZY == null ? other$costZY != null : !this$costZY.equals(other$costZY)) return false;
        final Object this$costDF = this.getCostDF();
        final Object other$costDF = other.getCostDF();
        if (this$costDF == null ? other$costDF != null : !this$costDF.equals(other$costDF)) return false;
        final Object this$costSH = this.getCostSH();
        final Object other$costSH = other.getCostSH();
        if (this$costSH == null ? other$costSH != null : !this$costSH.equals(other$costSH)) return false;
        final Object this$costMonth = this.getCostMonth();
        final Object other$costMonth = other.getCostMonth();
        if (this$costMonth == null ? other$costMonth != null : !this$costMonth.equals(other$costMonth)) return false;
        final Object this$repair = this.getRepair();
        final Object other$repair = other.getRepair();
        if (this$repair == null ? other$repair != null : !this$repair.equals(other$repair)) return false;
        final Object this$repairMonth = this.getRepairMonth();
        final Object other$repairMonth = other.getRepairMonth();
        if (this$repairMonth == null ? other$repairMonth != null : !this$repairMonth.equals(other$repairMonth))
            return false;
        final Object this$fillinCount = this.getFillinCount();
        final Object other$fillinCount = other.getFillinCount();
        if (this$fillinCount == null ? other$fillinCount != null : !this$fillinCount.equals(other$fillinCount))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        // Date.equals compares the millisecond value. Two timestamps that print alike can still
        // differ if their milliseconds differ.
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$checkState = this.getCheckState();
        final Object other$checkState = other.getCheckState();
        if (this$checkState == null ? other$checkState != null : !this$checkState.equals(other$checkState))
            return false;
        final Object this$imageProject = this.getImageProject();
        final Object other$imageProject = other.getImageProject();
        if (this$imageProject == null ? other$imageProject != null : !this$imageProject.equals(other$imageProject))
            return false;
        return true;
    }

    /**
     * Returns true for any instance of this type or a subclass. equals calls it on the other
     * object so that both sides agree.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof StxfSubprojectFillin;
    }

    /**
     * Mixes in every field that equals compares, so equal objects always produce equal hashes.
     * Changing any field after the object is stored in a hash-based collection moves it to a
     * different bucket.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 when the
        // field is null. With id and subprojectId both null, the result goes 1 → 102 → 6061. int
        // overflow simply wraps around.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $subprojectId = this.getSubprojectId();
        result = result * PRIME + ($subprojectId == null ? 43 : $subprojectId.hashCode());
        final Object $process = this.getProcess();
        result = result * PRIME + ($process == null ? 43 : $process.hashCode());
        final Object $cost = this.getCost();
        result = result * PRIME + ($cost == null ? 43 : $cost.hashCode());
        final Object $costZY = this.getCostZY();
        result = result * PRIME + ($costZY == null ? 43 : $costZY.hashCode());
        final Object $costDF = this.getCostDF();
        result = result * PRIME + ($costDF == null ? 43 : $costDF.hashCode());
        final Object $costSH = this.getCostSH();
        result = result * PRIME + ($costSH == null ? 43 : $costSH.hashCode());
        final Object $costMonth = this.getCostMonth();
        result = result * PRIME + ($costMonth == null ? 43 : $costMonth.hashCode());
        final Object $repair = this.getRepair();
        result = result * PRIME + ($repair == null ? 43 : $repair.hashCode());
        final Object $repairMonth = this.getRepairMonth();
        result = result * PRIME + ($repairMonth == null ? 43 : $repairMonth.hashCode());
        final Object $fillinCount = this.getFillinCount();
        result = result * PRIME + ($fillinCount == null ? 43 : $fillinCount.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $checkState = this.getCheckState();
        result = result * PRIME + ($checkState == null ? 43 : $checkState.hashCode());
        final Object $imageProject = this.getImageProject();
        result = result * PRIME + ($imageProject == null ? 43 : $imageProject.hashCode());
        return result;
    }

    /**
     * Builds the text from the getters, so null fields print as "null" and updateTime prints
     * through Date.toString in the JVM's default zone, not in the JSON pattern.
     */
    public String toString() {
        return "StxfSubprojectFillin(id=" + this.getId() + ", subprojectId=" + this.getSubprojectId() + ", process=" + this.getProcess() + ", cost=" + this.getCost() + ", costZY=" + this.getCostZY() + ", costDF=" + this.getCostDF() + ", costSH=" + this.getCostSH() + ", costMonth=" + this.getCostMonth() + ", repair=" + this.getRepair() + ", repairMonth=" + this.getRepairMonth() + ", fillinCount=" + this.getFillinCount() + ", updateTime=" + this.getUpdateTime() + ", checkState=" + this.getCheckState() + ", imageProject=" + this.getImageProject() + ")";
    }
}
