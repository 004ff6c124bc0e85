/*
 * Carries the VmModeHelp fields, with an id for the entry to save.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.help;

import lombok.Data;

@Data
public class SaveHelpDTO {
    private String id;
    private String title;
    private String secondary;
    private String content;
}
