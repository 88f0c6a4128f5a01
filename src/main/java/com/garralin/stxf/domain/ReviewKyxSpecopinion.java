/*
 * Maps one row of tb_stxf_review_kyx_specopinion as a JPA entity that ties a process id to a
 * specialist id and to a set of BaseFile rows. The specialist and the files are loaded eagerly
 * through read-only joins. That leaves the plain specId column as the only place the specialist
 * link is written, while file rows are matched by their own relation_id column. Equality, hashing
 * and the text form use all five fields, associations included, so they reflect whatever has been
 * loaded.
 */
package com.garralin.stxf.domain;

import com.garralin.zhgd.domain.BaseFile;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * 专家意见数据ID表
 */
@Entity
@Table(name = "tb_stxf_review_kyx_specopinion")
public class ReviewKyxSpecopinion {
    /**
     * Hibernate fills this in on persist through the named generic generator backed by
     * SnowFlakeIdStrGenerator, so new instances leave it null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private  String  id;


    // 流程id
    @Column(name = "f_process_id")
    private String processId;

    // 专家ID
    @Column(name = "f_spec_id")
    private  String  specId;

    /**
     * Shares column f_spec_id with specId but cannot be inserted or updated, so assigning a
     * Specialist here is never saved; set specId instead. NO_CONSTRAINT stops schema generation
     * from adding a foreign key, and NotFound IGNORE gives null instead of an error when no
     * Specialist row matches.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "f_spec_id", insertable = false, updatable = false,foreignKey =@ForeignKey(value = ConstraintMode.NO_CONSTRAINT)) //不让该字段参与建表。
    @NotFound(action=NotFoundAction.IGNORE)
    private Specialist specialist;

    /**
     * Holds the BaseFile rows whose relation_id equals this entity's id. The join column is
     * read-only from this side, so adding a file to the set does not write its relation_id.
     * CascadeType.REMOVE deletes the loaded files together with this entity.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "relation_id", insertable = false, updatable = false)
    @NotFound(action= NotFoundAction.IGNORE)
    private Set<BaseFile> baseFile;

    public String getId() {
        return id;
    }

    public String getProcessId() {
        return processId;
    }

    public String getSpecId() {
        return specId;
    }

    public Specialist getSpecialist() {
        return specialist;
    }

    public Set<BaseFile> getBaseFile() {
        return baseFile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setSpecialist(Specialist specialist) {
        this.specialist = specialist;
    }

    public void setBaseFile(Set<BaseFile> baseFile) {
        this.baseFile = baseFile;
    }

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then type, then asks the other object's canEqual. A subclass that
        // overrides canEqual therefore cannot be equal to a plain instance in one direction only.
        // Two nulls in the same field count as equal.
        if (o == this) return true;
        if (!(o instanceof ReviewKyxSpecopinion)) return false;
        final ReviewKyxSpecopinion other = (ReviewKyxSpecopinion) o;
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$specId = this.getSpecId();
        final Object other$specId = other.getSpecId();
        if (this$specId == null ? other$specId != null : !this$specId.equals(other$specId)) return false;
        // Delegates to Specialist.equals and Set.equals, so the outcome depends on those classes
        // and on which files have been loaded.
        final Object this$specialist = this.getSpecialist();
        final Object other$specialist = other.getSpecialist();
        if (this$specialist == null ? other$specialist != null : !this$specialist.equals(other$specialist))
            return false;
        final Object this$baseFile = this.getBaseFile();
        final Object other$baseFile = other.getBaseFile();
        if (this$baseFile == null ? other$baseFile != null : !this$baseFile.equals(other$baseFile)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ReviewKyxSpecopinion;
    }

    @Override
    public int hashCode() {
        // Each field is folded as result*59 plus its hash, with 43 standing in for null. With all
        // five fields null the steps give 102, 6061, 357642, 21100921 and finally 1244954382.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $specId = this.getSpecId();
        result = result * PRIME + ($specId == null ? 43 : $specId.hashCode());
        final Object $specialist = this.getSpecialist();
        result = result * PRIME + ($specialist == null ? 43 : $specialist.hashCode());
        final Object $baseFile = this.getBaseFile();
        result = result * PRIME + ($baseFile == null ? 43 : $baseFile.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Also prints the specialist and every loaded file, so the text grows with the file set.
        return "ReviewKyxSpecopinion(id=" + this.getId() + ", processId=" + this.getProcessId() + ", specId=" + this.getSpecId() + ", specialist=" + this.getSpecialist() + ", baseFile=" + this.getBaseFile() + ")";
    }
}
