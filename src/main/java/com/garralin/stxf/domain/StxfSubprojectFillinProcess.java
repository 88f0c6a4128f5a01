/*
 * Maps one row of table tb_stxf_subproject_fillin_process, a progress report attached to a fill-in
 * record through fillinId. Each report holds this month's spending split three ways, running
 * totals split the same way, progress codes and free-text notes, plus who submitted and who
 * reviewed it and when. Hibernate builds the INSERT and UPDATE statements at runtime from the
 * non-null or changed columns, so unset fields are left out of the SQL. The getters and setters
 * only read and write the fields. equals, hashCode and toString each walk all the fields in one
 * fixed order, reading them through the getters.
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

/**
 *  项目填报实体类
 */
@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_stxf_subproject_fillin_process", description = "null")
@Table(name = "tb_stxf_subproject_fillin_process")
public class StxfSubprojectFillinProcess implements Serializable {
    /**
     * Kept fixed so a serialized instance still deserializes after recompiling; changing it makes
     * earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6052898351053981490L;
    /**
     * The id is a string produced by the configured generator when the entity is persisted, so it
     * stays null on a new instance until then.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;
    /**
     * Links this row to its parent fill-in record; nothing in this class checks that the
     * referenced row exists.
     */
    @ApiModelProperty(value = " 关联id")
    @Column(name =  "f_fillin_id")
    private String fillinId;
    /**
     * Total spent this month. The three fields below split it by funding source, but this class
     * does not check that they add up, e.g. 100.0 against 60.0, 30.0 and 10.0.
     */
    @ApiModelProperty(value = "本月支出")
    @Column(name =  "f_cost_month")
    private Double costMonth;
    /**
     * Part of this month's spending that the API label gives as central funds. It is a Double, so
     * amounts are binary approximations: 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
     */
    @ApiModelProperty(value = "本月支出-中央资金")
    @Column(name =  "f_cost_month_zy")
    private Double costMonthZY;
    /**
     * Part of this month's spending that the API label gives as local funds; it may be null
     * independently of the other parts.
     */
    @ApiModelProperty(value = "本月支出-地方资金")
    @Column(name =  "f_cost_month_df")
    private Double costMonthDF;
    /**
     * Part of this month's spending that the API label gives as social funds; it is stored as
     * given, with no sign or range check.
     */
    @ApiModelProperty(value = "本月支出-社会资金")
    @Column(name =  "f_cost_month_sh")
    private Double costMonthSH;
    /**
     * The codes are held as text, "1", "2" or "3", so compare with strings, since Integer 1 never
     * equals String "1" under equals.
     */
    @ApiModelProperty(value = "项目进度，1未开工，2正在实施，3已建成投运")
    @Column(name =  "f_process_result")
    private String processResult;
    /**
     * Progress as an Integer; no range is enforced here.
     */
    @ApiModelProperty(value = "进度")
    @Column(name =  "f_process")
    private Integer process;
    @ApiModelProperty(value = "情况说明")
    @Column(name =  "f_description")
    private String description;
    /**
     * Flag as an Integer, 1 for yes and 0 for no; any other value, or null, is accepted as is.
     */
    @ApiModelProperty(value = "是否竣工，1是，0否")
    @Column(name =  "f_completed")
    private Integer completed;
    /**
     * Area repaired this month. No unit is fixed in this class, and negative values are not
     * rejected.
     */
    @ApiModelProperty(value = "本月修复面积")
    @Column(name =  "f_repair_month")
    private Double repairMonth;
    /**
     * This month's completed physical work is held as text, not a number, so it cannot be summed
     * without parsing.
     */
    @ApiModelProperty(value = "本月完成形象工程量")
    @Column(name =  "f_image_project_month")
    private String imageProjectMonth;
    /**
     * Free-text note, stored unchanged.
     */
    @ApiModelProperty(value = "备注")
    @Column(name =  "f_memo")
    private String memo;
    /**
     * JSON output and input use this pattern in UTC+8 whatever the server zone, e.g. an instant at
     * 00:00 UTC is written with time "08:00:00". A string in another format fails to parse, and
     * milliseconds are dropped on the way through.
     */
    @ApiModelProperty(value = "填报时间")
    @Column(name =  "f_submit_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date submitTime;
    /**
     * The submitter's display name is stored next to submitUserid, and nothing here keeps the two
     * consistent.
     */
    @ApiModelProperty(value = "填报人")
    @Column(name =  "f_submit_user")
    private String submitUser;
    /**
     * Identifier of the submitter, kept as a plain string with no link to a user table in this
     * mapping.
     */
    @ApiModelProperty(value = "填报人id")
    @Column(name =  "f_submit_userid")
    private String submitUserid;
    /**
     * 1 means approved, 0 rejected, as an Integer; other values and null are stored as given.
     */
    @ApiModelProperty(value = "审核结果，1通过，0驳回")
    @Column(name =  "f_check_result")
    private Integer checkResult;
    /**
     * Reviewer's written opinion, which can be present whatever checkResult holds.
     */
    @ApiModelProperty(value = "审核意见")
    @Column(name =  "f_check_opinion")
    private String checkOpinion;
    /**
     * Review time uses the same pattern and UTC+8 zone as submitTime, so it also loses
     * milliseconds through JSON.
     */
    @ApiModelProperty(value = "审核时间")
    @Column(name =  "f_check_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date checkTime;
    /**
     * Reviewer's display name, paired with checkUserid but not checked against it.
     */
    @ApiModelProperty(value = "审核人")
    @Column(name =  "f_check_user")
    private String checkUser;
    /**
     * Reviewer identifier, a plain string.
     */
    @ApiModelProperty(value = "审核人id")
    @Column(name =  "f_check_userid")
    private String checkUserid;
    /**
     * Changes only through setUpdateTime. No field in this class carries a Spring Data auditing
     * annotation, and those annotations are what the registered AuditingEntityListener looks for.
     */
    @ApiModelProperty(value = "更新时间")
    @Column(name =  "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
    /**
     * Running totals. As with the monthly figures, nothing here ties them to earlier months or to
     * the sum of the three source fields below.
     */
    @ApiModelProperty(value = "累计支出")
    @Column(name =  "f_cost")
    private Double cost;
    /**
     * Running total of the central-funds share, as the API label gives it.
     */
    @ApiModelProperty(value = "累计支出-中央资金")
    @Column(name =  "f_cost_zy")
    private Double costZY;
    /**
     * Running total of the local-funds share, as the API label gives it.
     */
    @ApiModelProperty(value = "累计支出-地方资金")
    @Column(name =  "f_cost_df")
    private Double costDF;
    /**
     * Running total of the social-funds share, as the API label gives it.
     */
    @ApiModelProperty(value = "累计支出-社会资金")
    @Column(name =  "f_cost_sh")
    private Double costSH;
    /**
     * Running total of repaired area, with the same unitless Double handling as repairMonth.
     */
    @ApiModelProperty(value = "累计修复面积")
    @Column(name =  "f_repair")
    private Double repair;
    /**
     * Running total of physical work, held as free text like its monthly counterpart.
     */
    @ApiModelProperty(value = "累计完成形象工程量")
    @Column(name =  "f_image_project")
    private String imageProject;
    /**
     * Engineering construction fee, per the API label, as a nullable Double.
     */
    @ApiModelProperty(value = "工程施工费")
    @Column(name =  "f_gcsgf")
    private Double gcsgf;

    /**
     * No-argument constructor needed by JPA to build instances when loading rows.
     */
    public StxfSubprojectFillinProcess() {
    }

    /**
     * Returns null until the generator has assigned an id on persist.
     */
    public String getId() {
        return this.id;
    }

    public String getFillinId() {
        return this.fillinId;
    }

    /**
     * Returns the boxed value, which may be null; auto-unboxing it into a double then throws
     * NullPointerException.
     */
    public Double getCostMonth() {
        return this.costMonth;
    }

    public Double getCostMonthZY() {
        return this.costMonthZY;
    }

    public Double getCostMonthDF() {
        return this.costMonthDF;
    }

    public Double getCostMonthSH() {
        return this.costMonthSH;
    }

    public String getProcessResult() {
        return this.processResult;
    }

    public Integer getProcess() {
        return this.process;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getCompleted() {
        return this.completed;
    }

    public Double getRepairMonth() {
        return this.repairMonth;
    }

    public String getImageProjectMonth() {
        return this.imageProjectMonth;
    }

    public String getMemo() {
        return this.memo;
    }

    /**
     * Returns the stored Date object itself, so mutating the result also changes this entity's
     * field.
     */
    public Date getSubmitTime() {
        return this.submitTime;
    }

    public String getSubmitUser() {
        return this.submitUser;
    }

    public String getSubmitUserid() {
        return this.submitUserid;
    }

    public Integer getCheckResult() {
        return this.checkResult;
    }

    public String getCheckOpinion() {
        return this.checkOpinion;
    }

    public Date getCheckTime() {
        return this.checkTime;
    }

    public String getCheckUser() {
        return this.checkUser;
    }

    public String getCheckUserid() {
        return this.checkUserid;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public Double getCost() {
        return this.cost;
    }

    public Double getCostZY() {
        return this.costZY;
    }

    public Double getCostDF() {
        return this.costDF;
    }

    public Double getCostSH() {
        return this.costSH;
    }

    public Double getRepair() {
        return this.repair;
    }

    public String getImageProject() {
        return this.imageProject;
    }

    public Double getGcsgf() {
        return this.gcsgf;
    }

    /**
     * If the entity is saved through a Spring Data repository, a non-null id makes it count as
     * existing, so it is merged instead of getting a generated id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setFillinId(String fillinId) {
        this.fillinId = fillinId;
    }

    public void setCostMonth(Double costMonth) {
        this.costMonth = costMonth;
    }

    public void setCostMonthZY(Double costMonthZY) {
        this.costMonthZY = costMonthZY;
    }

    public void setCostMonthDF(Double costMonthDF) {
        this.costMonthDF = costMonthDF;
    }

    public void setCostMonthSH(Double costMonthSH) {
        this.costMonthSH = costMonthSH;
    }

    public void setProcessResult(String processResult) {
        this.processResult = processResult;
    }

    public void setProcess(Integer process) {
        this.process = process;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompleted(Integer completed) {
        this.completed = completed;
    }

    public void setRepairMonth(Double repairMonth) {
        this.repairMonth = repairMonth;
    }

    public void setImageProjectMonth(String imageProjectMonth) {
        this.imageProjectMonth = imageProjectMonth;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Stores the caller's Date reference, so changing that Date afterwards also changes this
     * field.
     */
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void setSubmitUser(String submitUser) {
        this.submitUser = submitUser;
    }

    public void setSubmitUserid(String submitUserid) {
        this.submitUserid = submitUserid;
    }

    public void setCheckResult(Integer checkResult) {
        this.checkResult = checkResult;
    }

    public void setCheckOpinion(String checkOpinion) {
        this.checkOpinion = checkOpinion;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public void setCheckUserid(String checkUserid) {
        this.checkUserid = checkUserid;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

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

    public void setRepair(Double repair) {
        this.repair = repair;
    }

    public void setImageProject(String imageProject) {
        this.imageProject = imageProject;
    }

    public void setGcsgf(Double gcsgf) {
        this.gcsgf = gcsgf;
    }

    /**
     * Value equality over every field, id included, in the same order as hashCode. Two unsaved
     * instances with identical data are equal; once they get different ids they no longer are.
     */
    public boolean equals(Object o) {
        // Same reference, so it is equal without comparing any field.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false before any getter is called.
        if (!(o instanceof StxfSubprojectFillinProcess)) {
            return false;
        }
        StxfSubprojectFillinProcess other = (StxfSubprojectFillinProcess) o;
        // canEqual lets a subclass that overrides it refuse equality, so equals stays symmetric
        // when one side is a subclass.
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are read through the getters, so a subclass or proxy that overrides a getter
        // changes what is compared.
        Object this$id = getId();
        Object other$id = other.getId();
        // A null on this side matches only a null on the other side. Otherwise the comparison goes
        // to the field's own equals, which handles a null argument.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }

        Object this$fillinId = getFillinId();
        Object other$fillinId = other.getFillinId();
        if (this$fillinId == null ? other$fillinId != null : !this$fillinId.equals(other$fillinId)) {
            return false;
        }

        // Double.equals compares bit patterns: 0.0 and -0.0 differ, and NaN equals NaN, unlike the
        // == operator.
        Object this$costMonth = getCostMonth();
        Object other$costMonth = other.getCostMonth();
        if (this$costMonth == null ? other$costMonth != null : !this$costMonth.equals(other$costMonth)) {
            return false;
        }

        Object this$costMonthZY = getCostMonthZY();
        Object other$costMonthZY = other.getCostMonthZY();
        if (this$costMonthZY == null ? other$costMonthZY != null : !this$costMonthZY.equals(other$costMonthZY)) {
            return false;
        }

        Object this$costMonthDF = getCostMonthDF();
        Object other$costMonthDF = other.getCostMonthDF();
        if (this$costMonthDF == null ? other$costMonthDF != null : !this$costMonthDF.equals(other$costMonthDF)) {
            return false;
        }

        Object this$costMonthSH = getCostMonthSH();
        Object other$costMonthSH = other.getCostMonthSH();
        if (this$costMonthSH == null ? other$costMonthSH != null : !this$costMonthSH.equals(other$costMonthSH)) {
            return false;
        }

        // String.equals is case-sensitive and exact, so "1" and " 1" differ.
        Object this$processResult = getProcessResult();
        Object other$processResult = other.getProcessResult();
        if (this$processResult == null ? other$processResult != null : !this$processResult.equals(other$processResult)) {
            return false;
        }

        // Integer.equals compares values, so two boxed 3s are equal even when they are different
        // objects.
        Object this$process = getProcess();
        Object other$process = other.getProcess();
        if (this$process == null ? other$process != null : !this$process.equals(other$process)) {
            return false;
        }

        Object this$description = getDescription();
        Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description)) {
            return false;
        }

        // The flag is compared by value, so null and 0 are different here.
        Object this$completed = getCompleted();
        Object other$completed = other.getCompleted();
        if (this$completed == null ? other$completed != null : !this$completed.equals(other$completed)) {
            return false;
        }

        Object this$repairMonth = getRepairMonth();
        Object other$repairMonth = other.getRepairMonth();
        if (this$repairMonth == null ? other$repairMonth != null : !this$repairMonth.equals(other$repairMonth)) {
            return false;
        }

        Object this$imageProjectMonth = getImageProjectMonth();
        Object other$imageProjectMonth = other.getImageProjectMonth();
        if (this$imageProjectMonth == null ? other$imageProjectMonth != null : !this$imageProjectMonth.equals(other$imageProjectMonth)) {
            return false;
        }

        Object this$memo = getMemo();
        Object other$memo = other.getMemo();
        if (this$memo == null ? other$memo != null : !this$memo.equals(other$memo)) {
            return false;
        }

        // Date.equals compares milliseconds, so a time that went through the seconds-only JSON
        // pattern no longer equals the original.
        Object this$submitTime = getSubmitTime();
        Object other$submitTime = other.getSubmitTime();
        if (this$submitTime == null ? other$submitTime != null : !this$submitTime.equals(other$submitTime)) {
            return false;
        }

        Object this$submitUser = getSubmitUser();
        Object other$submitUser = other.getSubmitUser();
        if (this$submitUser == null ? other$submitUser != null : !this$submitUser.equals(other$submitUser)) {
            return false;
        }

        Object this$submitUserid = getSubmitUserid();
        Object other$submitUserid = other.getSubmitUserid();
        if (this$submitUserid == null ? other$submitUserid != null : !this$submitUserid.equals(other$submitUserid)) {
            return false;
        }

        // A null review result is not equal to 0, so an unreviewed report differs from a rejected
        // one.
        Object this$checkResult = getCheckResult();
        Object other$checkResult = other.getCheckResult();
        if (this$checkResult == null ? other$checkResult != null : !this$checkResult.equals(other$checkResult)) {
            return false;
        }

        Object this$checkOpinion = getCheckOpinion();
        Object other$checkOpinion = other.getCheckOpinion();
        if (this$checkOpinion == null ? other$checkOpinion != null : !this$checkOpinion.equals(other$checkOpinion)) {
            return false;
        }

        Object this$checkTime = getCheckTime();
        Object other$checkTime = other.getCheckTime();
        if (this$checkTime == null ? other$checkTime != null : !this$checkTime.equals(other$checkTime)) {
            return false;
        }

        Object this$checkUser = getCheckUser();
        Object other$checkUser = other.getCheckUser();
        if (this$checkUser == null ? other$checkUser != null : !this$checkUser.equals(other$checkUser)) {
            return false;
        }

        Object this$checkUserid = getCheckUserid();
        Object other$checkUserid = other.getCheckUserid();
        if (this$checkUserid == null ? other$checkUserid != null : !this$checkUserid.equals(other$checkUserid)) {
            return false;
        }

        // Any difference in update time makes two otherwise identical reports unequal.
        Object this$updateTime = getUpdateTime();
        Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime)) {
            return false;
        }

        // Double.equals is exact, so running totals that differ only by rounding error compare as
        // unequal.
        Object this$cost = getCost();
        Object other$cost = other.getCost();
        if (this$cost == null ? other$cost != null : !this$cost.equals(other$cost)) {
            return false;
        }

        Object this$costZY = getCostZY();
        Object other$costZY = other.getCostZY();
        if (this$costZY == null ? other$costZY != null : !this$costZY.equals(other$costZY)) {
            return false;
        }

        Object this$costDF = getCostDF();
        Object other$costDF = other.getCostDF();
        if (this$costDF == null ? other$costDF != null : !this$costDF.equals(other$costDF)) {
            return false;
        }

        Object this$costSH = getCostSH();
        Object other$costSH = other.getCostSH();
        if (this$costSH == null ? other$costSH != null : !this$costSH.equals(other$costSH)) {
            return false;
        }

        Object this$repair = getRepair();
        Object other$repair = other.getRepair();
        if (this$repair == null ? other$repair != null : !this$repair.equals(other$repair)) {
            return false;
        }

        Object this$imageProject = getImageProject();
        Object other$imageProject = other.getImageProject();
        if (this$imageProject == null ? other$imageProject != null : !this$imageProject.equals(other$imageProject)) {
            return false;
        }

        // The last field in the same order that hashCode uses.
        Object this$gcsgf = getGcsgf();
        Object other$gcsgf = other.getGcsgf();
        if (this$gcsgf == null ? other$gcsgf != null : !this$gcsgf.equals(other$gcsgf)) {
            return false;
        }

        // Reached only when every compared field matched.
        return true;
    }

    /**
     * Must stay consistent with equals: a subclass that adds fields should override canEqual,
     * equals and hashCode together.
     */
    protected boolean canEqual(Object other) {
        // Holds for this class and any subclass; a subclass that adds fields should return false
        // for plain instances.
        return other instanceof StxfSubprojectFillinProcess;
    }

    /**
     * Any field change, including the id assigned on persist, changes the hash, so an instance
     * kept in a HashSet or as a HashMap key must not be modified while it is there.
     */
    public int hashCode() {
        int PRIME = 59;
        // Starts at 1 so that the first field's contribution still goes through the multiply.
        int result = 1;
        Object $id = getId();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null, and int overflow
        // wraps silently. With id and fillinId both null: 1*59+43 = 102, then 102*59+43 = 6061.
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $fillinId = getFillinId();
        result = result * 59 + ($fillinId == null ? 43 : $fillinId.hashCode());
        // Double.hashCode folds the 64 bits of the value, which agrees with Double.equals, so 0.0
        // and -0.0 hash differently.
        Object $costMonth = getCostMonth();
        result = result * 59 + ($costMonth == null ? 43 : $costMonth.hashCode());
        Object $costMonthZY = getCostMonthZY();
        result = result * 59 + ($costMonthZY == null ? 43 : $costMonthZY.hashCode());
        Object $costMonthDF = getCostMonthDF();
        result = result * 59 + ($costMonthDF == null ? 43 : $costMonthDF.hashCode());
        Object $costMonthSH = getCostMonthSH();
        result = result * 59 + ($costMonthSH == null ? 43 : $costMonthSH.hashCode());
        Object $processResult = getProcessResult();
        result = result * 59 + ($processResult == null ? 43 : $processResult.hashCode());
        Object $process = getProcess();
        result = result * 59 + ($process == null ? 43 : $process.hashCode());
        Object $description = getDescription();
        result = result * 59 + ($description == null ? 43 : $description.hashCode());
        Object $completed = getCompleted();
        result = result * 59 + ($completed == null ? 43 : $completed.hashCode());
        Object $repairMonth = getRepairMonth();
        result = result * 59 + ($repairMonth == null ? 43 : $repairMonth.hashCode());
        Object $imageProjectMonth = getImageProjectMonth();
        result = result * 59 + ($imageProjectMonth == null ? 43 : $imageProjectMonth.hashCode());
        Object $memo = getMemo();
        result = result * 59 + ($memo == null ? 43 : $memo.hashCode());
        // Date.hashCode depends on the millisecond value, matching Date.equals.
        Object $submitTime = getSubmitTime();
        result = result * 59 + ($submitTime == null ? 43 : $submitTime.hashCode());
        Object $submitUser = getSubmitUser();
        result = result * 59 + ($submitUser == null ? 43 : $submitUser.hashCode());
        Object $submitUserid = getSubmitUserid();
        result = result * 59 + ($submitUserid == null ? 43 : $submitUserid.hashCode());
        Object $checkResult = getCheckResult();
        result = result * 59 + ($checkResult == null ? 43 : $checkResult.hashCode());
        Object $checkOpinion = getCheckOpinion();
        result = result * 59 + ($checkOpinion == null ? 43 : $checkOpinion.hashCode());
        Object $checkTime = getCheckTime();
        result = result * 59 + ($checkTime == null ? 43 : $checkTime.hashCode());
        Object $checkUser = getCheckUser();
        result = result * 59 + ($checkUser == null ? 43 : $checkUser.hashCode());
        Object $checkUserid = getCheckUserid();
        result = result * 59 + ($checkUserid == null ? 43 : $checkUserid.hashCode());
        Object $updateTime = getUpdateTime();
        result = result * 59 + ($updateTime == null ? 43 : $updateTime.hashCode());
        Object $cost = getCost();
        result = result * 59 + ($cost == null ? 43 : $cost.hashCode());
        Object $costZY = getCostZY();
        result = result * 59 + ($costZY == null ? 43 : $costZY.hashCode());
        Object $costDF = getCostDF();
        result = result * 59 + ($costDF == null ? 43 : $costDF.hashCode());
        Object $costSH = getCostSH();
        result = result * 59 + ($costSH == null ? 43 : $costSH.hashCode());
        Object $repair = getRepair();
        result = result * 59 + ($repair == null ? 43 : $repair.hashCode());
        Object $imageProject = getImageProject();
        result = result * 59 + ($imageProject == null ? 43 : $imageProject.hashCode());
        Object $gcsgf = getGcsgf();
        result = result * 59 + ($gcsgf == null ? 43 : $gcsgf.hashCode());

        // Equal instances always give the same result here, because both methods read the same
        // fields with the same null handling.
        return result;
    }

    /**
     * Prints every field, including free text such as description and memo, so log lines can be
     * long and carry whatever users typed.
     */
    public String toString() {
        // A null field prints as "null". Dates use Date.toString in the JVM default zone, not the
        // UTC+8 JSON pattern, so logged times can differ from API output.
        return "StxfSubprojectFillinProcess(id=" + getId() + ", fillinId=" + getFillinId() + ", costMonth=" + getCostMonth() + ", costMonthZY=" + getCostMonthZY() + ", costMonthDF=" + getCostMonthDF() + ", costMonthSH=" + getCostMonthSH() + ", processResult=" + getProcessResult() + ", process=" + getProcess() + ", description=" + getDescription() + ", completed=" + getCompleted() + ", repairMonth=" + getRepairMonth() + ", imageProjectMonth=" + getImageProjectMonth() +  ", memo=" + getMemo() + ", submitTime=" + getSubmitTime() + ", submitUser=" + getSubmitUser() + ", submitUserid=" + getSubmitUserid() + ", checkResult=" + getCheckResult() + ", checkOpinion=" + getCheckOpinion() + ", checkTime=" + getCheckTime() + ", checkUser=" + getCheckUser() + ", checkUserid=" + getCheckUserid() + ", updateTime=" + getUpdateTime() + ", cost=" + getCost() + ", costZY=" + getCostZY() + ", costDF=" + getCostDF() + ", costSH=" + getCostSH() + ", repair=" + getRepair() + ", imageProject=" + getImageProject() +  ", gcsgf="+getGcsgf()+")";
    }
}
