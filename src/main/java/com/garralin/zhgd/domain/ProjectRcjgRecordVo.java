/*
 * Maps one row of v_project_rcjg_record to a JPA entity, with f_id as the primary key and the
 * other 26 columns each mapped onto its own plain field: project attributes, region names and
 * codes, areas, approval details, state codes and four timestamps. The persistence provider
 * creates instances through the no-argument constructor and fills in the fields, while calling
 * code that already has every value can use the all-arguments constructor instead. Each field then
 * has a plain getter and setter with no validation. The four Date fields carry a Jackson pattern,
 * so they are written to and read from JSON as text in GMT+8. Equality, hashing and toString all
 * read every field through the getters, so two records are equal only when all 27 values match,
 * not just their ids.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "v_project_rcjg_record")
public class ProjectRcjgRecordVo implements Serializable {

    /**
     * Fixed at 1 so the serialized form keeps the same version id across recompiles; adding or
     * removing fields does not change it, so compatibility then rests on Java's default field
     * matching.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 记录ID
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * 项目ID
     */
    @Basic
    @Column(name = "f_proj_id")
    private String projectVoId;

    /**
     * 项目编码
     */
    @Basic
    @Column(name = "f_code")
    private String code;

    /**
     * 项目名称
     */
    @Basic
    @Column(name = "f_name")
    private String name;


    /**
     * 项目行政区名称
     */
    @Basic
    @Column(name = "f_xzqmc")
    private String xzqmcfull;

    /**
     * 决策行政区名称
     */
    @Basic
    @Column(name = "xzqmc")
    private String xzqmc;

    /**
     * 项目行政区代码
     */
    @Basic
    @Column(name = "xzqdm")
    private String xzqdm;

    /**
     * 项目主管部门
     */
    @Basic
    @Column(name = "f_xmzgbm")
    private String xmzgbm;


    /**
     * 项目规模
     */
    @Basic
    @Column(name = "f_gdmj")
    private Double gdmj;

    /**
     * 占用永久基本农田
     */
    @Basic
    @Column(name = "f_stmj")
    private Double stmj;

    /**
     * 里程
     */
    @Basic
    @Column(name = "f_num")
    private Integer num;

    /**
     * 客流线
     */
    @Basic
    @Column(name = "f_klx")
    private String klx;

    /**
     * 申请时间
     */
    @Basic
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 项目流程ID
     */
    @Basic
    @Column(name = "f_process_id")
    private String processId;

    /**
     * 申报记录关联的项目ID
     */
    @Basic
    @Column(name = "f_project_id")
    private String projectId;

    /**
     * 审批人名称
     */
    @Basic
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /**
     * 审批人ID
     */
    @Basic
    @Column(name = "f_check_user_id")
    private String checkUserId;

    /**
     * 审批意见
     */
    @Basic
    @Column(name = "f_check_remark")
    private String checkRemark;

    /**
     * 审批完成时间
     */
    @Basic
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Column(name = "f_check_time")
    private Date checkTime;

    /**
     * 用户id
     */
    @Basic
    @Column(name = "f_user_id")
    private String userId;

    /**
     * 结果裁决 status表示:0:表示提交待上传,
     * 1:表示待上传 2:待裁决 3:裁决通过 4.表示驳回  1拟新增   2新增待提交 3表示概略待检查 4待国土审核 5表示审核不通过 6审核通过
     */
    @Basic
    @Column(name = "f_result_state")
    private Integer resultState;

    /**
     * 决策修改时间
     */
    @Basic
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Column(name = "f_update_time")
    private Date updateTime;

    /**
     * 删除edycrecode 中删除使用
     */
    @Basic
    @Column(name = "f_number")
    private Integer number;


    /**
     * 增补广东申报记录结果
     */
    @Basic
    @Column(name = "f_zbgl_state")
    private Integer zbglState;

    /**
     * shp 元数据
     */
    @Basic
    @Column(name = "f_xzgd_shp_meta")
    private String xzgdShpMeta;

    /**
     * 坐标数量
     */
    @Basic
    @Column(name = "f_xzgd_cord_count")
    private Integer xzgdCordCount;


    /**
     * 裁决事项时间
     */
    @Basic
    @Column(name = "f_judge_matter_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date judgeMatterTime;

    /**
     * Takes all 27 values positionally, in the same order as the field declarations; most are
     * Strings, so swapping two String arguments still compiles and silently stores values in the
     * wrong columns. No argument is checked, so nulls are kept as given.
     */
    public ProjectRcjgRecordVo(String id, String projectVoId, String code, String name, String xzqmcfull, String xzqmc, String xzqdm, String xmzgbm, Double gdmj, Double stmj, Integer num, String klx, Date createTime, String processId, String projectId, String checkUserName, String checkUserId, String checkRemark, Date checkTime, String userId, Integer resultState, Date updateTime, Integer number, Integer zbglState, String xzgdShpMeta, Integer xzgdCordCount, Date judgeMatterTime) {
        this.id = id;
        this.projectVoId = projectVoId;
        this.code = code;
        this.name = name;
        this.xzqmcfull = xzqmcfull;
        this.xzqmc = xzqmc;
        this.xzqdm = xzqdm;
        this.xmzgbm = xmzgbm;
        this.gdmj = gdmj;
        this.stmj = stmj;
        this.num = num;
        this.klx = klx;
        // The Date references are stored as passed, not copied, so a caller that later mutates its
        // Date object also changes this record and its hashCode.
        this.createTime = createTime;
        this.processId = processId;
        this.projectId = projectId;
        this.checkUserName = checkUserName;
        this.checkUserId = checkUserId;
        this.checkRemark = checkRemark;
        this.checkTime = checkTime;
        this.userId = userId;
        // Any Integer is accepted here, including null or codes outside the states listed on the
        // field.
        this.resultState = resultState;
        this.updateTime = updateTime;
        this.number = number;
        this.zbglState = zbglState;
        this.xzgdShpMeta = xzgdShpMeta;
        this.xzgdCordCount = xzgdCordCount;
        this.judgeMatterTime = judgeMatterTime;
    }

    /**
     * Required by JPA, which instantiates the entity with no arguments and then populates the
     * fields; Jackson deserialization also relies on it. Every field starts out null.
     */
    public ProjectRcjgRecordVo() {
    }

    /**
     * Changing id reassigns the primary key value, and like every setter here it also changes
     * equals and hashCode, so an instance must not be mutated while it sits in a HashSet or serves
     * as a HashMap key, or lookups will miss it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setProjectVoId(String projectVoId) {
        this.projectVoId = projectVoId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXzqmcfull(String xzqmcfull) {
        this.xzqmcfull = xzqmcfull;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXmzgbm(String xmzgbm) {
        this.xmzgbm = xmzgbm;
    }

    /**
     * A null value is allowed; because equals uses Double.equals, NaN equals NaN here, while 0.0
     * and -0.0 count as different values.
     */
    public void setGdmj(Double gdmj) {
        this.gdmj = gdmj;
    }

    public void setStmj(Double stmj) {
        this.stmj = stmj;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setKlx(String klx) {
        this.klx = klx;
    }

    /**
     * The Jackson pattern on this field only controls JSON text; the stored Date is the instant
     * itself, and the GMT+8 zone is applied only when it is formatted or parsed.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public void setCheckUserId(String checkUserId) {
        this.checkUserId = checkUserId;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    /**
     * Stores the given Date reference directly; no check ties it to createTime or updateTime, so
     * nothing enforces any ordering between these timestamps.
     */
    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the state code without any range or transition check, so moving a record between
     * states is entirely the caller's responsibility.
     */
    public void setResultState(Integer resultState) {
        this.resultState = resultState;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setZbglState(Integer zbglState) {
        this.zbglState = zbglState;
    }

    public void setXzgdShpMeta(String xzgdShpMeta) {
        this.xzgdShpMeta = xzgdShpMeta;
    }

    public void setXzgdCordCount(Integer xzgdCordCount) {
        this.xzgdCordCount = xzgdCordCount;
    }

    /**
     * Like the other Date setters, this keeps the caller's object by reference rather than copying
     * it.
     */
    public void setJudgeMatterTime(Date judgeMatterTime) {
        this.judgeMatterTime = judgeMatterTime;
    }

    /**
     * Each getter returns the field as it is, so it returns null whenever the column was null or
     * the field was never set.
     */
    public String getId() {
        return this.id;
    }

    public String getProjectVoId() {
        return this.projectVoId;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getXzqmcfull() {
        return this.xzqmcfull;
    }

    public String getXzqmc() {
        return this.xzqmc;
    }

    public String getXzqdm() {
        return this.xzqdm;
    }

    public String getXmzgbm() {
        return this.xmzgbm;
    }

    public Double getGdmj() {
        return this.gdmj;
    }

    public Double getStmj() {
        return this.stmj;
    }

    public Integer getNum() {
        return this.num;
    }

    public String getKlx() {
        return this.klx;
    }

    /**
     * Returns the stored Date itself, so mutating the result alters this record in place,
     * including its hash.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public String getProcessId() {
        return this.processId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getCheckUserName() {
        return this.checkUserName;
    }

    public String getCheckUserId() {
        return this.checkUserId;
    }

    public String getCheckRemark() {
        return this.checkRemark;
    }

    public Date getCheckTime() {
        return this.checkTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public Integer getResultState() {
        return this.resultState;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public Integer getNumber() {
        return this.number;
    }

    public Integer getZbglState() {
        return this.zbglState;
    }

    public String getXzgdShpMeta() {
        return this.xzgdShpMeta;
    }

    public Integer getXzgdCordCount() {
        return this.xzgdCordCount;
    }

    public Date getJudgeMatterTime() {
        return this.judgeMatterTime;
    }

    /**
     * Lists all 27 fields in declaration order by calling the getters; nulls print as "null", and
     * Dates use Date.toString in the JVM default zone, not the yyyy-MM-dd HH:mm:ss GMT+8 JSON
     * pattern.
     */
    public String toString() {
        return "ProjectRcjgRecordVo(id=" + this.getId() + ", projectVoId=" + this.getProjectVoId() + ", code=" + this.getCode() + ", name=" + this.getName() + ", xzqmcfull=" + this.getXzqmcfull() + ", xzqmc=" + this.getXzqmc() + ", xzqdm=" + this.getXzqdm() + ", xmzgbm=" + this.getXmzgbm() + ", gdmj=" + this.getGdmj() + ", stmj=" + this.getStmj() + ", num=" + this.getNum() + ", klx=" + this.getKlx() + ", createTime=" + this.getCreateTime() + ", processId=" + this.getProcessId() + ", projectId=" + this.getProjectId() + ", checkUserName=" + this.getCheckUserName() + ", checkUserId=" + this.getCheckUserId() + ", checkRemark=" + this.getCheckRemark() + ", checkTime=" + this.getCheckTime() + ", userId=" + this.getUserId() + ", resultState=" + this.getResultState() + ", updateTime=" + this.getUpdateTime() + ", number=" + this.getNumber() + ", zbglState=" + this.getZbglState() + ", xzgdShpMeta=" + this.getXzgdShpMeta() + ", xzgdCordCount=" + this.getXzgdCordCount() + ", judgeMatterTime=" + this.getJudgeMatterTime() + ")";
    }

    /**
     * Compares field by field in declaration order and returns false at the first mismatch; each
     * comparison is null-safe, so two nulls count as equal, while null against a non-null value
     * does not.
     */
    public boolean equals(final Object o) {
        // Same reference: equal at once, skipping all the field reads.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without throwing.
        if (!(o instanceof ProjectRcjgRecordVo)) return false;
        final ProjectRcjgRecordVo other = (ProjectRcjgRecordVo) o;
        // Asks the other object whether it accepts this one; a subclass that overrides canEqual to
        // require its own type makes both base.equals(sub) and sub.equals(base) false, which keeps
        // equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Trace: ids "a" and "a" match and the check moves on; ids null and "a" take the null
        // branch, where other$id != null is true, so false is returned.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$projectVoId = this.getProjectVoId();
        final Object other$projectVoId = other.getProjectVoId();
        if (this$projectVoId == null ? other$projectVoId != null : !this$projectVoId.equals(other$projectVoId))
            return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$xzqmcfull = this.getXzqmcfull();
        final Object other$xzqmcfull = other.getXzqmcfull();
        if (this$xzqmcfull == null ? other$xzqmcfull != null : !this$xzqmcfull.equals(other$xzqmcfull)) return false;
        final Object this$xzqmc = this.getXzqmc();
        final Object other$xzqmc = other.getXzqmc();
        if (this$xzqmc == null ? other$xzqmc != null : !this$xzqmc.equals(other$xzqmc)) return false;
        final Object this$xzqdm = this.getXzqdm();
        final Object other$xzqdm = other.getXzqdm();
        if (this$xzqdm == null ? other$xzqdm != null : !this$xzqdm.equals(other$xzqdm)) return false;
        final Object this$xmzgbm = this.getXmzgbm();
        final Object other$xmzgbm = other.getXmzgbm();
        if (this$xmzgbm == null ? other$xmzgbm != null : !this$xmzgbm.equals(other$xmzgbm)) return false;
        final Object this$gdmj = this.getGdmj();
        final Object other$gdmj = other.getGdmj();
        // Double.equals compares bit patterns, so an area stored as 0.0 in one record and as -0.0
        // in another makes the records unequal even though the numbers compare equal with ==.
        if (this$gdmj == null ? other$gdmj != null : !this$gdmj.equals(other$gdmj)) return false;
        final Object this$stmj = this.getStmj();
        final Object other$stmj = other.getStmj();
        if (this$stmj == null ? other$stmj != null : !this$stmj.equals(other$stmj)) return false;
        final Object this$num = this.getNum();
        final Object other$num = other.getNum();
        if (this$num == null ? other$num != null : !this$num.equals(other$num)) return false;
        final Object this$klx = this.getKlx();
        final Object other$klx = other.getKlx();
        if (this$klx == null ? other$klx != null : !this$klx.equals(other$klx)) return false;
        // Date.equals compares the millisecond instant, so two dates that print the same but
        // differ below one second are not equal.
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$projectId = this.getProjectId();
        final Object other$projectId = other.getProjectId();
        if (this$projectId == null ? other$projectId != null : !this$projectId.equals(other$projectId)) return false;
        final Object this$checkUserName = this.getCheckUserName();
        final Object other$checkUserName = other.getCheckUserName();
        if (this$checkUserName == null ? other$checkUserName != null : !this$checkUserName.equals(other$checkUserName))
            return false;
        final Object this$checkUserId = this.getCheckUserId();
        final Object other$checkUserId = other.getCheckUserId();
        if (this$checkUserId == null ? other$checkUserId != null : !this$checkUserId.equals(other$checkUserId))
            return false;
        final Object this$checkRemark = this.getCheckRemark();
        final Object other$checkRemark = other.getCheckRemark();
        if (this$checkRemark == null ? other$checkRemark != null : !this$checkRemark.equals(other$checkRemark))
            return false;
        final Object this$checkTime = this.getCheckTime();
        final Object other$checkTime = other.getCheckTime();
        if (this$checkTime == null ? other$checkTime != null : !this$checkTime.equals(other$checkTime)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        final Object this$resultState = this.getResultState();
        final Object other$resultState = other.getResultState();
        if (this$resultState == null ? other$resultState != null : !this$resultState.equals(other$resultState))
            return false;
        final Object this$updateTime = this.getUpdateTime();
        final Object other$updateTime = other.getUpdateTime();
        if (this$updateTime == null ? other$updateTime != null : !this$updateTime.equals(other$updateTime))
            return false;
        final Object this$number = this.getNumber();
        final Object other$number = other.getNumber();
        if (this$number == null ? other$number != null : !this$number.equals(other$number)) return false;
        final Object this$zbglState = this.getZbglState();
        final Object other$zbglState = other.getZbglState();
        if (this$zbglState == null ? other$zbglState != null : !this$zbglState.equals(other$zbglState)) return false;
        final Object this$xzgdShpMeta = this.getXzgdShpMeta();
        final Object other$xzgdShpMeta = other.getXzgdShpMeta();
        if (this$xzgdShpMeta == null ? other$xzgdShpMeta != null : !this$xzgdShpMeta.equals(other$xzgdShpMeta))
            return false;
        final Object this$xzgdCordCount = this.getXzgdCordCount();
        final Object other$xzgdCordCount = other.getXzgdCordCount();
        if (this$xzgdCordCount == null ? other$xzgdCordCount != null : !this$xzgdCordCount.equals(other$xzgdCordCount))
            return false;
        final Object this$judgeMatterTime = this.getJudgeMatterTime();
        final Object other$judgeMatterTime = other.getJudgeMatterTime();
        if (this$judgeMatterTime == null ? other$judgeMatterTime != null : !this$judgeMatterTime.equals(other$judgeMatterTime))
            return false;
        // Reached only after all 27 fields have matched.
        return true;
    }

    /**
     * Answers true for this class and any subclass; it exists so that subclasses can narrow
     * equality, as described above at the call inside equals.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ProjectRcjgRecordVo;
    }

    /**
     * Built from the same 27 fields as equals, in the same order, so equal objects always produce
     * the same hash; the result depends on every value, so it changes whenever any setter changes
     * a field.
     */
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash, and a null
        // field adds 43; with the first two fields null, result goes from 1 to 1*59+43 = 102, then
        // 102*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // int multiplication overflows and wraps around silently in Java, which is harmless here
        // because only consistency with equals matters, not the size of the value.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $projectVoId = this.getProjectVoId();
        result = result * PRIME + ($projectVoId == null ? 43 : $projectVoId.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $xzqmcfull = this.getXzqmcfull();
        result = result * PRIME + ($xzqmcfull == null ? 43 : $xzqmcfull.hashCode());
        final Object $xzqmc = this.getXzqmc();
        result = result * PRIME + ($xzqmc == null ? 43 : $xzqmc.hashCode());
        final Object $xzqdm = this.getXzqdm();
        result = result * PRIME + ($xzqdm == null ? 43 : $xzqdm.hashCode());
        final Object $xmzgbm = this.getXmzgbm();
        result = result * PRIME + ($xmzgbm == null ? 43 : $xmzgbm.hashCode());
        final Object $gdmj = this.getGdmj();
        // Double.hashCode is derived from the same bit pattern that Double.equals compares, so 0.0
        // and -0.0 hash differently, just as they compare unequal in equals.
        result = result * PRIME + ($gdmj == null ? 43 : $gdmj.hashCode());
        final Object $stmj = this.getStmj();
        result = result * PRIME + ($stmj == null ? 43 : $stmj.hashCode());
        final Object $num = this.getNum();
        result = result * PRIME + ($num == null ? 43 : $num.hashCode());
        final Object $klx = this.getKlx();
        result = result * PRIME + ($klx == null ? 43 : $klx.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $projectId = this.getProjectId();
        result = result * PRIME + ($projectId == null ? 43 : $projectId.hashCode());
        final Object $checkUserName = this.getCheckUserName();
        result = result * PRIME + ($checkUserName == null ? 43 : $checkUserName.hashCode());
        final Object $checkUserId = this.getCheckUserId();
        result = result * PRIME + ($checkUserId == null ? 43 : $checkUserId.hashCode());
        final Object $checkRemark = this.getCheckRemark();
        result = result * PRIME + ($checkRemark == null ? 43 : $checkRemark.hashCode());
        final Object $checkTime = this.getCheckTime();
        result = result * PRIME + ($checkTime == null ? 43 : $checkTime.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $resultState = this.getResultState();
        result = result * PRIME + ($resultState == null ? 43 : $resultState.hashCode());
        final Object $updateTime = this.getUpdateTime();
        result = result * PRIME + ($updateTime == null ? 43 : $updateTime.hashCode());
        final Object $number = this.getNumber();
        result = result * PRIME + ($number == null ? 43 : $number.hashCode());
        final Object $zbglState = this.getZbglState();
        result = result * PRIME + ($zbglState == null ? 43 : $zbglState.hashCode());
        final Object $xzgdShpMeta = this.getXzgdShpMeta();
        result = result * PRIME + ($xzgdShpMeta == null ? 43 : $xzgdShpMeta.hashCode());
        final Object $xzgdCordCount = this.getXzgdCordCount();
        result = result * PRIME + ($xzgdCordCount == null ? 43 : $xzgdCordCount.hashCode());
        final Object $judgeMatterTime = this.getJudgeMatterTime();
        // The last field folded in; the field order here must match equals only in its set of
        // fields, but reordering these lines would change every stored hash value.
        result = result * PRIME + ($judgeMatterTime == null ? 43 : $judgeMatterTime.hashCode());
        // May be negative after overflow, and callers should treat it only as a hash, never as an
        // identifier.
        return result;
    }
}
