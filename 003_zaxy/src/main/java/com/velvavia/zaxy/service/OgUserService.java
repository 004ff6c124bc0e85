/*
 * Manages user accounts and their linked records: user rows, student details, teacher and college
 * organ links, blacklist entries and passwords, plus a paged list for each user role. Writes go to
 * the database through MyBatis-Plus wrappers and mappers. The edit paths then write a user copy to
 * Redis through RedisDataService, so the cached fields and role name follow the saved row. Deletes
 * are soft: they set is_deleted to 1, and every list query here keeps only rows with 0. Teacher
 * and college organ links are rewritten by soft-deleting the old rows first and then inserting or
 * reusing the wanted ones, so that order matters.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdcardUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.CorePlatformUniqueService;
import com.velvavia.role.mapper.CoreRoleGroupMapper;
import com.velvavia.role.mapper.CoreRoleUserMapper;
import com.velvavia.role.pojos.dao.CoreRoleGroup;
import com.velvavia.role.pojos.dao.CoreRoleUser;
import com.velvavia.util.config.EncryptConfig;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.OgUserBlacklistMapper;
import com.velvavia.zaxy.mapper.OgUserMapper;
import com.velvavia.zaxy.mapper.OgUserOrganMapper;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dao.OgUserBlacklist;
import com.velvavia.zaxy.pojos.dao.OgUserOrgan;
import com.velvavia.zaxy.pojos.dao.OgUserStudent;
import com.velvavia.zaxy.pojos.dto.user.UserBaseInfoDTO;
import com.velvavia.zaxy.pojos.dto.user.UserEditDTO;
import com.velvavia.zaxy.pojos.dto.user.college.CollegeEditDTO;
import com.velvavia.zaxy.pojos.dto.user.college.CollegePageDTO;
import com.velvavia.zaxy.pojos.dto.user.role.RoleListDTO;
import com.velvavia.zaxy.pojos.dto.user.student.StudentEditDTO;
import com.velvavia.zaxy.pojos.dto.user.student.StudentPageDTO;
import com.velvavia.zaxy.pojos.dto.user.teacher.TeacherPageDTO;
import com.velvavia.zaxy.pojos.dto.user.visitor.VisitorPageDTO;
import com.velvavia.zaxy.pojos.vo.IdNameVo;
import com.velvavia.zaxy.pojos.vo.user.UserAccreditVo;
import com.velvavia.zaxy.pojos.vo.user.UserBaseInfoVo;
import com.velvavia.zaxy.pojos.vo.user.blacklist.BlacklistPageVo;
import com.velvavia.zaxy.pojos.vo.user.college.CollegePageVo;
import com.velvavia.zaxy.pojos.vo.user.cooperation.CooperationPageVo;
import com.velvavia.zaxy.pojos.vo.user.other.OtherPageVo;
import com.velvavia.zaxy.pojos.vo.user.student.StudentPageVo;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherPageVo;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorPageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 账号用户信息服务类
 */
@Service
public class OgUserService extends TsServiceBase<OgUserMapper, OgUser> {

    /**
     * Blacklist entries are keyed by user number and carry an expiry date and a remark.
     */
    @Resource
    OgUserBlacklistMapper blacklistMapper;
    /**
     * Role-user links; the college methods use only rows with type job and typeId college, and
     * they keep the organ number in ext1.
     */
    @Resource
    CoreRoleUserMapper roleUserMapper;
    @Resource
    OgUserStudentService userStudentService;
    @Resource
    CoreRoleGroupMapper roleGroupMapper;
    /**
     * Teacher-to-organ links, keyed by the user number rather than the user id.
     */
    @Resource
    OgUserOrganMapper userOrganMapper;
    /**
     * Holds the cached user copies that the edit methods refresh after each save.
     */
    @Resource
    RedisDataService redisDataService;
    @Resource
    CorePlatformUniqueService platformUniqueService;

    /**
     * 编辑
     * @param dto
     * @param roleId
     * @return
     */
    public String userEdit(UserEditDTO dto, String roleId) {
        // An empty ID card number passes; only a non-empty number that fails the check is
        // rejected.
        Validator.validateFalse(StrUtil.isNotEmpty(dto.getIdcard()) &&
                !IdcardUtil.isValidCard(dto.getIdcard()), "身份证无效");
        // The role must exist before anything is written, because its name goes into the cached
        // copy below.
        CoreRoleGroup group = roleGroupMapper.selectById(roleId);
        Validator.validateNotNull(group, "角色信息有误");
        if (StrUtil.isNotEmpty(dto.getNo())) {
            // 检查学工号是否存在
            OgUser one = getOne(new LambdaQueryWrapper<OgUser>()
                    .ne(StrUtil.isNotEmpty(dto.getId()), OgUser::getId, dto.getId())
                    .eq(OgUser::getIsDeleted, 0).eq(OgUser::getNo, dto.getNo()).last("limit 1"));
            // The ne on the caller's own id lets an edit keep its current number; with no id, any
            // live user already holding the number blocks the save.
            Validator.validateNull(one, "学/工号重复");
        }
        // An empty sex becomes "2" before the copy, so the row and the cache both get it.
        dto.setSex(StrUtil.emptyToDefault(dto.getSex(),"2"));
        OgUser user = BeanUtil.copyProperties(dto, OgUser.class);
        // The role is set only when creating (no id, or an id handed out ahead that no user has
        // yet). On edit the stored role stays as it was, while the cache below is still written
        // with the given roleId.
        if (StrUtil.isEmpty(dto.getId()) || getById(dto.getId()) == null) {
            user.setRoleId(roleId);
        }
        // saveOrUpdate inserts when the id is absent or unknown and updates otherwise; on insert
        // MyBatis-Plus writes the generated id back into user, which the return below relies on.
        this.saveOrUpdate(user);
        // 处理缓存信息
        RedisUser redisUser = BeanUtil.copyProperties(user, RedisUser.class);
        redisUser.setRoleName(group.getName());
        redisUser.setRoleId(roleId);
        // Runs only after the save, so the cached copy carries the id that the insert produced.
        redisDataService.saveUser(redisUser);
        return user.getId();
    }

    /**
     * 删除
     * @param userId
     */
    public void userDel(String userId) {
        // The row stays in the table with is_deleted set to 1, so the list queries, which filter
        // on 0, no longer return it.
        this.update(new LambdaUpdateWrapper<OgUser>().eq(OgUser::getId, userId)
                .set(OgUser::getIsDeleted, 1));
        // The user's platform bindings are soft-deleted too, matched by user id.
        platformUniqueService.update(new LambdaUpdateWrapper<CorePlatformUnique>()
                .eq(CorePlatformUnique::getUserId, userId).set(CorePlatformUnique::getIsDeleted, 1));
    }

    /**
     * 用户基本信息列表
     * @param dto
     * @return
     */
    public List<UserBaseInfoVo> userBaseInfoList(UserBaseInfoDTO dto) {
        // The keyword is a prefix match on name or number. Wrapping the or inside and keeps it
        // from bypassing the other conditions. With keyword "2021", only live users whose name or
        // number starts with 2021 match, and users with an empty number or the chaoguan role are
        // excluded.
        LambdaQueryWrapper<OgUser> wrapper = new TLambdaQueryWrapper<OgUser>()
                .eqNotEmpty(OgUser::getSex, dto.getSex())
                .eqNotEmpty(OgUser::getRoleId, dto.getRoleId())
                .and(StrUtil.isNotEmpty(dto.getKeyword()), e -> e.likeRight(OgUser::getName, dto.getKeyword())
                        .or().likeRight(OgUser::getNo, dto.getKeyword()))
                .eq(OgUser::getIsDeleted, 0)
                .ne(OgUser::getNo, "") // 剔除无学工号的用户
                .ne(OgUser::getRoleId, "chaoguan") // 剔除超管角色
                .orderByDesc(OgUser::getId);
        return baseMapper.userBaseInfoList(wrapper);
    }

    /**
     * 学生列表
     * @param dto
     * @param page
     * @return
     */
    public List<StudentPageVo> studentPage(StudentPageDTO dto, Page<OgUser> page) {
        // The ou and ous columns come from the mapper's query. The and clause applies only when no
        // role is given and limits rows to the student and study roles. Grouping on ou.id keeps
        // one row per user.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .eqNotEmpty("ou.sex", dto.getSex())
                .eqNotEmpty("ous.campus_no", dto.getCampusNo())
                .eqNotEmpty("ous.department_no", dto.getDepartmentNo())
                .eqNotEmpty("ous.major_no", dto.getMajorNo())
                .eqNotEmpty("ous.class_no", dto.getClassNo())
                .eqNotEmpty("ou.role_id", dto.getRoleId())
                .and(StrUtil.isEmpty(dto.getRoleId()), e -> e.eq("ou.role_id", "student")
                        .or().eq("ou.role_id", "study"))
                .eq("ou.is_deleted", 0)
                .groupBy("ou.id")
                .orderByDesc("ou.create_time");
        dto.likeColumns(wrapper, "ou.name", "ou.no");
        return baseMapper.studentPage(page, wrapper);
    }

    /**
     * 编辑学生
     * @param dto
     * @param userId
     */
    public void studentEdit(StudentEditDTO dto, String userId) {
        // Reuses only a student record that is live, not frozen, and matches both the number and
        // the user id; otherwise a new record is built for this user and number.
        OgUserStudent student = userStudentService.getOne(new LambdaQueryWrapper<OgUserStudent>()
                .eq(OgUserStudent::getUserNo, dto.getNo())
                .eq(OgUserStudent::getUserId, userId)
                .eq(OgUserStudent::getIsDeleted, 0)
                .eq(OgUserStudent::getIsFreeze, 0)
                .last("limit 1"));
        if (student == null) {
            student = new OgUserStudent();
            student.setUserId(userId);
            student.setUserNo(dto.getNo());
        }
        // id is excluded so an existing record keeps its key and a new one gets a generated key on
        // save.
        BeanUtil.copyProperties(dto, student, "id");
        userStudentService.saveOrUpdate(student);
        // 处理缓存信息
        RedisUser user = redisDataService.getUser(userId);
        // Student fields are copied without id, so the cache entry stays tied to the user id, not
        // the student record id.
        BeanUtil.copyProperties(student, user, "id");
        user.setPhone(dto.getPhone());
        user.setName(dto.getName());
        user.setSex(dto.getSex());
        user.setAvatar(dto.getAvatar());
        user.setNo(dto.getNo());
        user.setEducationalSystem(dto.getEducationalSystem());
        user.setIdcard(dto.getIdcard());
        redisDataService.saveUser(user);
    }

    /**
     * 按学工号新增或编辑用户基础信息
     * @param dto
     * @param roleId
     * @return
     */
    public String studentBaseEdit(UserEditDTO dto, String roleId) {
        // The role is checked first, before the ID card and before any user row is read.
        CoreRoleGroup group = roleGroupMapper.selectById(roleId);
        Validator.validateNotNull(group, "角色信息有误");
        Validator.validateFalse(StrUtil.isNotEmpty(dto.getIdcard()) &&
                !IdcardUtil.isValidCard(dto.getIdcard()), "身份证无效");
        // This is an upsert keyed on the student number rather than the id: a stored row with this
        // number is updated in place.
        OgUser user = getOneByColumn("no", dto.getNo());
        if (user != null) {
            // id and no are kept from the stored row, so the update hits that same record even if
            // the DTO carries a different id.
            BeanUtil.copyProperties(dto, user, "id", "no");
        } else {
            user = BeanUtil.copyProperties(dto, OgUser.class);
        }
        // The chosen role (student or study) is stored with the row and on the cached copy below.
        user.setRoleId(roleId);
        this.saveOrUpdate(user);
        // 处理缓存
        RedisUser redisUser = BeanUtil.copyProperties(user, RedisUser.class);
        redisUser.setRoleName(group.getName());
        redisUser.setRoleId(roleId);
        redisDataService.saveUser(redisUser);
        // Returns the stored id on update, or the id written back by the insert.
        return user.getId();
    }

    /**
     * 教师列表
     * @param dto
     * @param page
     * @return
     */
    public List<TeacherPageVo> teacherPage(TeacherPageDTO dto, Page<OgUser> page) {
        // Lists only teacher-role users, filtered by organ through the ouo columns of the mapper's
        // query; grouping on ou.id keeps one row per teacher.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .eqNotEmpty("ou.sex", dto.getSex())
                .eqNotEmpty("ouo.organ_no", dto.getOrganNo())
                .eq("ou.is_deleted", 0)
                .eq("ou.role_id", "teacher")
                .groupBy("ou.id")
                .orderByDesc("ou.id");
        dto.likeColumns(wrapper, "ou.name", "ou.no");
        List<TeacherPageVo> list = baseMapper.teacherPage(page, wrapper);
        // 英文逗号替换为中文逗号
        list.forEach(e -> {
            if (StrUtil.isNotEmpty(e.getOrganName())) {
                // Each ASCII comma becomes a full-width one, so "A,B" is shown as "A，B".
                e.setOrganName(e.getOrganName().replace(",", "，"));
            }
        });
        return list;
    }

    /**
     * 配置教师关联的组织
     * @param no
     * @param organNoList
     */
    public void teacherEdit(String no, List<String> organNoList) {
        // Every organ link for this number is soft-deleted first, so the list passed in becomes
        // the teacher's complete set.
        userOrganMapper.update(null, new LambdaUpdateWrapper<OgUserOrgan>()
                .eq(OgUserOrgan::getUserNo, no)
                .set(OgUserOrgan::getIsDeleted, 1));
        // A null or empty list leaves the teacher with no live organ links.
        if (CollUtil.isEmpty(organNoList)) {
            return;
        }
        for (String o : organNoList) {
            OgUserOrgan organ = new OgUserOrgan();
            organ.setUserNo(no);
            organ.setOrganNo(o);
            // Each entry inserts a fresh row; soft-deleted rows are not revived.
            userOrganMapper.insert(organ);
        }
    }

    /**
     * 黑名单列表
     * @param dto
     * @param page
     * @return
     */
    public List<BlacklistPageVo> blacklistPage(PageDTO dto, Page<OgUser> page) {
        // Both the user and the blacklist entry must be live; the expiry date is not filtered
        // here.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>().eq("ou.is_deleted", 0)
                .eq("oub.is_deleted", 0)
                .orderByDesc("oub.id");
        dto.likeColumns(wrapper, "ou.name", "ou.no");
        return baseMapper.blacklistPage(page, wrapper);
    }

    /**
     * 保存加入黑名单
     * @param noList 学工号
     * @param remark 备注
     * @param day 拉黑天数
     */
    public void blacklistSave(List<String> noList, String remark, Integer day) {
        // The expiry is the start of today plus day days. Saved at any hour today with day 7, the
        // entry expires at 00:00 seven days from today.
        DateTime dateTime = DateUtil.offsetDay(DateUtil.beginOfDay(DateUtil.date()), day);
        noList.forEach(no->{
            // The live entry for a number is reused, so saving again overwrites its expiry and
            // remark instead of adding a row, even when the new expiry is earlier.
            OgUserBlacklist blacklist = blacklistMapper.selectOne(new LambdaQueryWrapper<OgUserBlacklist>()
                    .eq(OgUserBlacklist::getUserNo, no)
                    .eq(OgUserBlacklist::getIsDeleted, 0)
                    .last("limit 1"));
            if (blacklist == null) {
                blacklist = new OgUserBlacklist();
                blacklist.setUserNo(no);
            }
            blacklist.setExpireDate(dateTime);
            blacklist.setRemark(remark);
            // A new entry has no id yet, which selects insert over update.
            if (StrUtil.isEmpty(blacklist.getId())) {
                blacklistMapper.insert(blacklist);
            } else {
                blacklistMapper.updateById(blacklist);
            }
        });
    }

    /**
     * 删除黑名单
     * @param ids
     */
    public void blacklistDel(List<String> ids) {
        // Entries are matched by their own ids, not by user number.
        blacklistMapper.update(null, new LambdaUpdateWrapper<OgUserBlacklist>()
                .in(OgUserBlacklist::getId, ids)
                .set(OgUserBlacklist::getIsDeleted, 1));
    }

    /**
     * 学院用户列表
     * @param dto
     * @param page
     * @return
     */
    public List<CollegePageVo> collegePage(CollegePageDTO dto, Page<OgUser> page) {
        // College users are those with a live role-user link of type job and typeId college; the
        // organ filter matches ext1.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .eqNotEmpty("cru.ext1", dto.getOrganNo())
                .eq("ou.is_deleted", 0)
                .eq("cru.is_deleted", 0)
                .eq("cru.type", "job")
                .eq("cru.type_id", "college")
                .groupBy("ou.id")
                .orderByDesc("cru.id");
        dto.likeColumns(wrapper, "ou.name", "ou.no");
        List<CollegePageVo> list = baseMapper.collegePage(page, wrapper);
        list.forEach(e -> {
            if (StrUtil.isNotEmpty(e.getOrganName())) {
                // Same comma conversion as in teacherPage.
                e.setOrganName(e.getOrganName().replace(",", "，"));
            }
        });
        return list;
    }

    /**
     * 编辑学院用户关联的组织
     * @param dto
     */
    public void collegeEdit(CollegeEditDTO dto) {
        // All the user's college links are soft-deleted first; the steps below insert or reuse the
        // wanted ones.
        roleUserMapper.update(null, new LambdaUpdateWrapper<CoreRoleUser>()
                .set(CoreRoleUser::getIsDeleted, 1)
                .eq(CoreRoleUser::getType, "job")
                .eq(CoreRoleUser::getUserId, dto.getUserId())
                .eq(CoreRoleUser::getTypeId, "college"));
        // With no organs, one link without ext1 is inserted, so the user still appears in
        // collegePage but with no organ.
        if (CollUtil.isEmpty(dto.getOrganNo())) {
            CoreRoleUser user = new CoreRoleUser();
            user.setUserId(dto.getUserId());
            user.setType("job");
            user.setTypeId("college");
            roleUserMapper.insert(user);
            return;
        }
        for (String organNo : dto.getOrganNo()) {
            // All links were just soft-deleted, so this finds only a row inserted earlier in this
            // loop. A repeated organ number in the list therefore yields one row, not two.
            CoreRoleUser user = roleUserMapper.selectOne(new LambdaQueryWrapper<CoreRoleUser>()
                    .eq(CoreRoleUser::getUserId, dto.getUserId())
                    .eq(CoreRoleUser::getIsDeleted, 0)
                    .eq(CoreRoleUser::getType, "job")
                    .eq(CoreRoleUser::getTypeId, "college")
                    .eq(CoreRoleUser::getExt1, organNo)
                    .last("limit 1"));
            if (user == null) {
                user = new CoreRoleUser();
                user.setUserId(dto.getUserId());
                user.setType("job");
                user.setTypeId("college");
            }
            user.setExt1(organNo);
            // A new link has no id and is inserted; a found one is updated.
            if (StrUtil.isEmpty(user.getId())) {
                roleUserMapper.insert(user);
            } else {
                roleUserMapper.updateById(user);
            }
        }
    }

    /**
     * 删除用户的角色关联
     * @param id
     */
    public void collegeDel(String id) {
        // This soft-deletes the user's college job links, the ones collegeEdit manages.
        roleUserMapper.update(null, new LambdaUpdateWrapper<CoreRoleUser>()
                .eq(CoreRoleUser::getUserId, id)
                .eq(CoreRoleUser::getType, "job")
                .eq(CoreRoleUser::getTypeId, "college")
                .set(CoreRoleUser::getIsDeleted, 1));
    }

    /**
     * 访客列表
     * @param dto
     * @param page
     * @return
     */
    public List<VisitorPageVo> visitorPage(VisitorPageDTO dto, Page<OgUser> page) {
        // Either time bound may be omitted. With start S and end E, only visits that start at or
        // after S and end at or before E match.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .le(StrUtil.isNotEmpty(dto.getEndTime()),"ouv.end_time", dto.getEndTime())
                .ge(StrUtil.isNotEmpty(dto.getStartTime()),"ouv.start_time", dto.getStartTime())
                .eq("ou.is_deleted", 0)
                .eq("ou.role_id", "visitor")
                .orderByDesc("ou.id");
        // Visitors are searched by name and phone, not by number.
        dto.likeColumns(wrapper, "ou.name", "ou.phone");
        return baseMapper.visitorPage(page, wrapper);
    }

    /**
     * 校合作用户列表
     * @param dto
     * @param page
     * @return
     */
    public List<CooperationPageVo> cooperationPage(PageDTO dto, Page<OgUser> page) {
        // A single-table query with no join. The base page call fills page with records and
        // totals, and only the records are copied into view objects.
        LambdaQueryWrapper<OgUser> wrapper = new TLambdaQueryWrapper<OgUser>()
                .likeColumns(dto, OgUser::getName, OgUser::getPhone)
                .eq(OgUser::getIsDeleted, 0)
                .eq(OgUser::getRoleId, "school_cooperation")
                .orderByDesc(OgUser::getId);
        return BeanUtil.copyToList(page(page, wrapper).getRecords(), CooperationPageVo.class);
    }

    /**
     * 其他用户列表
     * @param dto
     * @param page
     * @return
     */
    public List<OtherPageVo> otherPage(PageDTO dto, Page<OgUser> page) {
        // Lists users with the other role, one row per user, searched by name and phone.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .eq("ou.is_deleted", 0)
                .eq("ou.role_id", "other")
                .groupBy("ou.id")
                .orderByDesc("ou.id");
        dto.likeColumns(wrapper, "ou.name", "ou.phone");
        return baseMapper.otherPage(page, wrapper);
    }

    /**
     * 修改用户密码，密码为空时不处理
     * @param userId
     * @param password
     */
    public void otherEdit(String userId, String password) {
        // A null or empty password leaves the account unchanged.
        if (StrUtil.isEmpty(password)) {
            return;
        }
        // An unknown user id is ignored without error.
        OgUser user = getById(userId);
        if (user != null) {
            // EncryptConfig is fetched from the Spring context on each call; the stored password
            // is whatever passwdCreate returns.
            user.setPassword(SpringUtil.getBean(EncryptConfig.class).passwdCreate(password, ""));
            this.updateById(user);
        }
    }

    /**
     * 角色列表
     * @param dto
     * @return
     */
    public List<IdNameVo> roleList(RoleListDTO dto) {
        // Role groups of the given type that are live, ordered by sort with the highest first.
        LambdaQueryWrapper<CoreRoleGroup> wrapper = new TLambdaQueryWrapper<CoreRoleGroup>()
                .eqNotEmpty(CoreRoleGroup::getIsSystem, dto.getIsSystem())
                .eq(CoreRoleGroup::getIsDeleted, 0)
                .eq(CoreRoleGroup::getType, dto.getType())
                .orderByDesc(CoreRoleGroup::getSort);
        return BeanUtil.copyToList(roleGroupMapper.selectList(wrapper), IdNameVo.class);
    }

    /**
     * 缓存该角色用户数据到redis中
     * @param roleId
     */
    public void cacheRedis(String roleId) {
        List<RedisUser> userList = new ArrayList<>();
        // Student and study roles go through the student query; any other value, including an
        // empty one, goes through cacheRedisAll.
        if (StrUtil.equals(roleId, "student") || StrUtil.equals("study", roleId)) {
            userList.addAll(baseMapper.cacheStudentRedis(roleId));
        }else {
            userList.addAll(cacheRedisAll(roleId));
            // 特殊处理空角色id的情况
            if (StrUtil.isEmpty(roleId)) {
                // With an empty role, cacheRedisAll returns only non-student users, so the
                // students are added here to cover everyone.
                userList.addAll(baseMapper.cacheStudentRedis(roleId));
            }
        }
       // When no users were found, the cache service is not called.
       if (CollUtil.isEmpty(userList)) {
            return;
        }
        redisDataService.saveUser(userList);
    }

    /**
     * 缓存学生外的角色数据
     * @param roleId
     * @return
     */
    public List<RedisUser> cacheRedisAll(String roleId) {
        // The and clause excludes student and study even when roleId names one of them, so those
        // roles give an empty list here; cacheRedis routes them to the student query instead.
        QueryWrapper<OgUser> wrapper = new TQueryWrapper<OgUser>()
                .eqNotEmpty("ou.role_id", roleId)
                .eq("ou.is_deleted", 0)
                .and(e->e.ne("ou.role_id", "student")
                        .ne("ou.role_id", "study"))
                .groupBy("ou.id");
        return baseMapper.cacheRedisAll(wrapper);
    }

    /**
     * 用户授权列表
     * @param dto
     * @param page
     * @return
     */
    public List<UserAccreditVo> userAccreditList(PageDTO dto, Page<CoreRoleUser> page) {
        // Lists live role-user links, one row per link, newest id first, searched on the cu name
        // column.
        QueryWrapper<CoreRoleUser> wrapper = new TQueryWrapper<CoreRoleUser>()
                        .eq("cru.is_deleted", 0)
                        .groupBy("cru.id")
                        .orderByDesc("cru.id");
        dto.likeColumns(wrapper, "cu.name");
        return baseMapper.userAccreditList(page, wrapper);
    }

    /**
     * Exposes the injected cache service to other beans that hold this service.
     */
    public RedisDataService getRedisDataService() {
        return redisDataService;
    }
}
