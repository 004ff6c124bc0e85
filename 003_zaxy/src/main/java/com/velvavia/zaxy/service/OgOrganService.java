/*
 * Keeps a three-level tree of organization rows linked by parent number: collegePage reads level
 * 1, majorPage level 2 and classPage level 3. organEdit checks the name against all live rows,
 * then for new rows takes the sort and number from the parent through setSort and setNumber, so a
 * child's number extends its parent's. organDel soft-deletes only a row without live children;
 * otherwise it switches the branch to unused. The major and class pages fill each parent name from
 * a second query over the level above.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.OgOrganMapper;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dto.organ.OrganEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.banji.ClassPageDTO;
import com.velvavia.zaxy.pojos.dto.organ.college.CollegePageDTO;
import com.velvavia.zaxy.pojos.dto.organ.major.MajorPageDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;
import com.velvavia.zaxy.pojos.vo.organ.banji.ClassPageVo;
import com.velvavia.zaxy.pojos.vo.organ.college.CollegePageVo;
import com.velvavia.zaxy.pojos.vo.organ.major.MajorPageVo;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 表服务实现类
 */
@Service
public class OgOrganService extends ServiceImpl<OgOrganMapper, OgOrgan> {


    /**
     * Throws with the wrong-number message for an unknown id; the children are the live rows whose
     * parent number equals this row's number.
     */
    public void organDel(String id) {
        OgOrgan organ = this.getById(id);
        Validator.validateNotNull(organ, "编号有误");
        List<OgOrgan> list = this.list(new LambdaQueryWrapper<OgOrgan>()
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getParentNo, organ.getNo())
        );
        // A leaf is soft-deleted. A row with live children stays but is marked unused along with
        // those children, and the change to the row itself is written by the updateById at the
        // end.
        if (CollUtil.isEmpty(list)) {
            organ.setIsDeleted(1);
        } else {
            organ.setIsUsed(0);
            this.update(new LambdaUpdateWrapper<OgOrgan>()
                    .in(DaoBase::getId, CollUtil.map(list, DaoBase::getId, true))
                    .set(OgOrgan::getIsUsed, 0)
            );
            // For a level-1 row, the children's own children are switched off too, found by
            // matching their parent number against the children's numbers.
            if (organ.getLevel() == 1) {
                this.update(new LambdaUpdateWrapper<OgOrgan>()
                        .in(OgOrgan::getParentNo, CollUtil.map(list, OgOrgan::getNo, true))
                        .set(OgOrgan::getIsUsed, 0)
                );
            }
        }
        this.updateById(organ);
    }

    /**
     * 修改
     *
     * @param organEditDTO     数据
     * @param name             名字
     * @param parentNo         上级编号
     * @param level            等级
     * @param type             类型
     */
    public void organEdit(OrganEditDTO organEditDTO, String name, String parentNo, int level, int type) {
        // The name is compared across live rows of every level and parent, excluding the edited
        // row when the DTO has an id; validateNull throws with the duplicate-name message on a
        // match.
        OgOrgan one = this.getOne(new LambdaQueryWrapper<OgOrgan>()
                .ne(StrUtil.isNotEmpty(organEditDTO.getId()), DaoBase::getId, organEditDTO.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getName, name)
                .last("limit 1")
        );
        Validator.validateNull(one, "名称重复");
        OgOrgan object = BeanUtil.copyProperties(organEditDTO, OgOrgan.class);
        // Only new rows get a sort and number; a sort given in the DTO wins, otherwise it is one
        // past the parent's largest.
        if (StrUtil.isEmpty(organEditDTO.getId())) {
            object.setSort(organEditDTO.getSort() == null ? setSort(parentNo) : organEditDTO.getSort());
            object.setNo(setNumber(parentNo));
        }
        // Type 1 is kept only for a level-1 row requested as type 1; every other case is stored as
        // type 2.
        if (level == 1 && type == 1) {
            object.setType(1);
        } else {
            object.setType(2);
        }
        // Name and level come from the parameters and override what the DTO copy set.
        object.setName(name);
        object.setLevel(level);
        this.saveOrUpdate(object);
    }

    /**
     * Name, parent and type go through the NotEmpty helpers, while the live, in-use and level
     * conditions always apply; results are ordered by sort ascending.
     */
    public List<NoNameVo> organList(String name, String parentNo, int level, Integer type) {
        LambdaQueryWrapper<OgOrgan> qw = new TLambdaQueryWrapper<OgOrgan>()
                .eqNotEmptyLike(OgOrgan::getName, name)
                .eqNotEmpty(OgOrgan::getParentNo, parentNo)
                .eqNotEmpty(OgOrgan::getType, type)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getLevel, level)
                .eq(OgOrgan::getIsUsed, 1)
                .orderByAsc(OgOrgan::getSort);
        List<OgOrgan> list = this.list(qw);
        return BeanUtil.copyToList(list, NoNameVo.class);
    }

    /**
     * A child is numbered among the rows sharing its parent, and a top-level row among all level-1
     * rows. When the mapper reports "000", the parent number is put in front, so a first child of
     * "001" becomes "001000" + 1 = "001001". A later child after "001003" gets "001004".
     */
    public String setNumber(String parentNo) {
        parentNo = StrUtil.emptyToDefault(parentNo, "");
        String lastNo;
        if (StrUtil.isNotEmpty(parentNo)) {
            lastNo = this.getBaseMapper().maxNo(new LambdaQueryWrapper<OgOrgan>().eq(OgOrgan::getParentNo, parentNo));
        } else {
            lastNo = this.getBaseMapper().maxNo(new LambdaQueryWrapper<OgOrgan>().eq(OgOrgan::getLevel, 1));
        }
        if (Objects.equals(lastNo, "000")) {
            lastNo = parentNo + lastNo;
        }
        long no = NumberUtil.parseLong(lastNo) + 1;
        return StrUtil.fillBefore(String.valueOf(no), '0', lastNo.length());
    }

    /**
     * One more than the mapper's largest sort for the parent, with a null parent treated as empty;
     * e.g. 4.0 gives 5.0.
     */
    public Double setSort(String parentNo) {
        parentNo = StrUtil.emptyToDefault(parentNo, "");
        Double max = this.getBaseMapper().maxSort(parentNo);
        return max + 1;
    }

    public List<CollegePageVo> collegePage(CollegePageDTO pageDTO, Page<OgOrgan> pageInfo) {
        LambdaQueryWrapper<OgOrgan> qw = new TLambdaQueryWrapper<OgOrgan>()
                .eqNotEmpty(OgOrgan::getType, pageDTO.getType())
                .eqNotEmpty(OgOrgan::getIsUsed, pageDTO.getIsUsed())
                .likeColumns(pageDTO, OgOrgan::getName)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getLevel, 1)
                .orderByDesc(DaoBase::getId);
        Page<OgOrgan> page = this.page(pageInfo, qw);
        return BeanUtil.copyToList(page.getRecords(), CollegePageVo.class);
    }

    public List<MajorPageVo> majorPage(MajorPageDTO pageDTO, Page<OgOrgan> pageInfo) {
        LambdaQueryWrapper<OgOrgan> qw = new TLambdaQueryWrapper<OgOrgan>()
                .eqNotEmpty(OgOrgan::getIsUsed, pageDTO.getIsUsed())
                .eqNotEmpty(OgOrgan::getParentNo, pageDTO.getParentNo())
                .likeColumns(pageDTO, OgOrgan::getName)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getType, 2)
                .eq(OgOrgan::getLevel, 2)
                .orderByDesc(DaoBase::getId);
        Page<OgOrgan> page = this.page(pageInfo, qw);
        List<MajorPageVo> records = BeanUtil.copyToList(page.getRecords(), MajorPageVo.class);
        // Parent names come from one extra query over live level-1 type-2 rows, keyed by their no
        // field. A major whose parent is not in that map, such as a type-1 or deleted one, is left
        // without a parent name.
        if (CollUtil.isNotEmpty(records)) {
            List<OgOrgan> list = this.list(new LambdaQueryWrapper<OgOrgan>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(OgOrgan::getType, 2)
                    .eq(OgOrgan::getLevel, 1)
            );
            Map<Object, OgOrgan> collegeMap = CollUtil.fieldValueMap(list, "no");
            for (MajorPageVo record : records) {
                OgOrgan college = collegeMap.get(record.getParentNo());
                if (college == null) continue;
                record.setParentName(college.getName());
            }
        }
        return records;
    }

    public List<ClassPageVo> classPage(ClassPageDTO pageDTO, Page<OgOrgan> pageInfo) {
        LambdaQueryWrapper<OgOrgan> qw = new TLambdaQueryWrapper<OgOrgan>()
                .eqNotEmpty(OgOrgan::getIsUsed, pageDTO.getIsUsed())
                .eqNotEmpty(OgOrgan::getParentNo, pageDTO.getParentNo())
                .likeColumns(pageDTO, OgOrgan::getName)
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgOrgan::getType, 2)
                .eq(OgOrgan::getLevel, 3)
                .orderByDesc(DaoBase::getId);
        Page<OgOrgan> page = this.page(pageInfo, qw);
        List<ClassPageVo> records = BeanUtil.copyToList(page.getRecords(), ClassPageVo.class);
        // Same lookup one level down: parents are the live level-2 type-2 rows keyed by no, and
        // records without a match are skipped.
        if (CollUtil.isNotEmpty(records)) {
            List<OgOrgan> list = this.list(new LambdaQueryWrapper<OgOrgan>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(OgOrgan::getType, 2)
                    .eq(OgOrgan::getLevel, 2)
            );
            Map<Object, OgOrgan> collegeMap = CollUtil.fieldValueMap(list, "no");
            for (ClassPageVo record : records) {
                OgOrgan college = collegeMap.get(record.getParentNo());
                if (college == null) continue;
                record.setParentName(college.getName());
            }
        }
        return records;
    }
}
