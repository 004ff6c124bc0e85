/*
 * Gives a module its inherited fields plus a child list of the same type, so modules can nest into
 * a tree.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import java.util.List;

public class PageModuleVo extends ModuleVo {

    private List<PageModuleVo> secondLevelModule;

    public List<PageModuleVo> getSecondLevelModule() {
        return secondLevelModule;
    }

    public void setSecondLevelModule(List<PageModuleVo> secondLevelModule) {
        this.secondLevelModule = secondLevelModule;
    }

    @Override
    public String toString() {
        // Prints only the child list, not the inherited fields, and each child prints its own
        // children recursively.
        return "pageModuleVo{" +
                "secondLevelModule=" + secondLevelModule +
                '}';
    }
}
