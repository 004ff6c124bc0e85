/*
 * Maps a vm_mode_help row of help text with a title, a secondary line and the content; SaveHelpDTO
 * carries the same three fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vm_mode_help")
public class VmModeHelp extends DaoBase {
    private String title;
    private String secondary;
    private String content;
}
