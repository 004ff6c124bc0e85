/*
 * Imports leader-to-organisation assignments: each row names a user by number and name plus one or
 * more top-level organisations. For each organisation, a role link of type job and type id college
 * is created unless it already exists. ready must run first; it resets returnList and loads
 * non-deleted users keyed by number and non-deleted level-1 organisations keyed by name.
 * batchHandler validates rows against these maps and collects failed rows, and getResultFile
 * exports them to a workbook.
 */
package com.velvavia.zaxy.service.imex;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.EasyExcelFactory;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.role.mapper.CoreRoleUserMapper;
import com.velvavia.role.pojos.dao.CoreRoleUser;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.zaxy.pojos.dao.OgOrgan;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.vo.user.college.CollegeLederImportVo;
import com.velvavia.zaxy.service.OgOrganService;
import com.velvavia.zaxy.service.OgUserService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 导入 分管领导
 */
@Service
public class CollegeLederImport implements TsImportHandler<CollegeLederImportVo> {
    List<CollegeLederImportVo> returnList;

    @Resource
    OgUserService userService;
    @Resource
    OgOrganService organService;
    @Resource
    CoreRoleUserMapper roleUserMapper;

    /**
     * Lookup maps built by ready; organMap holds only level-1 organisations, so names from other
     * levels count as missing.
     */
    Map<String, OgUser> userMap;
    Map<Object, OgOrgan> organMap;

    @Override
    public String getAction() {
        return "college_leder";
    }

    /**
     * 读取列表数据，并转换
     *
     * @param dto 导入文件相关的
     * @return 读取判断后的数据
     */
    @Override
    public List<CollegeLederImportVo> ready(ImportDealDTO dto, TokenBean token) {
        returnList = CollUtil.newArrayList();
        List<CollegeLederImportVo> list = EasyExcel.read(FileUploadPath.file(dto.getFile()).getAbsolutePath())
                .head(CollegeLederImportVo.class)
                .autoTrim(true)
                .sheet()
                .headRowNumber(2)
                .doReadSync();
        if (CollUtil.isEmpty(list)) {
            return CollUtil.newArrayList();
        }

        List<OgUser> ogUsers = userService.list(new LambdaQueryWrapper<OgUser>().eq(DaoBase::getIsDeleted, 0));
        userMap = CollUtil.fieldValueMap(ogUsers, "no");
        List<OgOrgan> organs = organService.list(new LambdaQueryWrapper<OgOrgan>().eq(DaoBase::getIsDeleted, 0).eq(OgOrgan::getLevel, 1));
        organMap = CollUtil.fieldValueMap(organs, "name");

        return list;
    }

    @Override
    public String getTemplateUrl() {
        return "/organ/excel/college_leder.xlsx";
    }

    /**
     * 处理一批数据
     *
     * @param list 读取得到的
     * @return 处理的条数
     */
    @Override
    public int batchHandler(List<CollegeLederImportVo> list) {
        List<CoreRoleUser> userList = CollUtil.newArrayList();
        int size = 0;

        for (CollegeLederImportVo vo : list) {
            try {
                Validator.validateNotEmpty(vo.getNo(), "工号未填写");
                Validator.validateNotEmpty(vo.getName(), "名称未填写");
                Validator.validateNotEmpty(vo.getOrganName(), "管理未填写");

                // 用户验证
                OgUser user = userMap.get(vo.getNo());
                Validator.validateNotNull(user, "工号有误");
                Validator.validateEqual(user.getName(), vo.getName(), "姓名工号不匹配");

                // size goes up once the user checks pass, before any organisation is looked up, so
                // a row whose organisations are all missing is still counted.
                size++;
                // 如果为中文的","号，那么就进行替换处理
                if (StrUtil.contains(vo.getOrganName(), "，")) {
                    vo.setOrganName(vo.getOrganName().replace("，", ","));
                }

                // Splits on commas, trimming each part and dropping empty ones: after the
                // full-width comma is replaced above, "A，B, ,C" becomes A, B and C.
                List<String> names = StrUtil.split(vo.getOrganName(), ',', true, true);
                for (String name : names) {
                    OgOrgan ogOrgan = organMap.get(name);
                    if (ogOrgan == null) {
                        vo.setFail("组织不存在");
                        // One row can miss several organisations; because this vo is then the last
                        // entry, the check adds it to returnList only once while the loop goes on
                        // with the remaining names.
                        if (returnList.isEmpty() || returnList.get(returnList.size() - 1) != vo) {
                            returnList.add(vo);
                        }
                        continue;
                    }

                    // The link is keyed by user id and the organisation's no, which is stored in
                    // ext1; an existing live link is left as it is, so repeated imports do not
                    // duplicate it.
                    CoreRoleUser roleUser = roleUserMapper.selectOne(
                            new LambdaQueryWrapper<CoreRoleUser>().eq(DaoBase::getIsDeleted, 0)
                                    .eq(CoreRoleUser::getType, "job")
                                    .eq(CoreRoleUser::getTypeId, "college")
                                    .eq(CoreRoleUser::getExt1, ogOrgan.getNo())
                                    .eq(CoreRoleUser::getUserId, user.getId())
                                    .last("limit 1")
                    );
                    if (roleUser == null) {
                        roleUser = new CoreRoleUser();
                        roleUser.setUserId(user.getId());
                        roleUser.setType("job");
                        roleUser.setTypeId("college");
                        roleUser.setExt1(ogOrgan.getNo());
                        roleUserMapper.insert(roleUser);
                        userList.add(roleUser);
                    }
                }
            } catch (Exception e) {
                vo.setFail(e.getMessage());
                returnList.add(vo);
            }
        }

        // Example: a row with "A，B" where only A exists links A, lands in the failure list with
        // 组织不存在, and still adds 1 here.
        return size;
    }

    /**
     * 失败的数据 生成下载文件
     *
     * @return ResultFile
     */
    @Override
    public String getResultFile() {
        // An empty string means no failures; otherwise this returns the /organ-prefixed web path
        // of the exported failure rows.
        if (returnList.isEmpty()) {
            return "";
        }
        FileUploadPath uploadPath = FileUploadPath.random("xlsx");
        EasyExcelFactory.write(uploadPath.getAbsolutePath(), CollegeLederImportVo.class).sheet("失败的数据").doWrite(returnList);
        return "/organ" + uploadPath.getHttpPath();
    }
}
