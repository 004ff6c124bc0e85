/*
 * Static helpers that render a classpath template, named after the category, with the given data
 * into a file allocated by FileUploadPath for the term. They return that file's HTTP path, or null
 * if anything fails.
 */
package com.velvavia.zaxy.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.extra.template.Template;
import cn.hutool.extra.template.TemplateConfig;
import cn.hutool.extra.template.TemplateEngine;
import cn.hutool.extra.template.engine.TemplateFactory;
import cn.hutool.log.LogFactory;

import com.velvavia.util.pojos.FileUploadPath;

import java.util.Map;

public class TemplateUtil {

    public static String createTemplate(Map<String, Object> data,String categoryName,String term) {
        FileUploadPath filePathBean = FileUploadPath.file(term);
        try {
            // Each call builds a new config and engine that read from the classpath folder
            // static/template.
            TemplateConfig config = new TemplateConfig("static/template", TemplateConfig.ResourceMode.CLASSPATH);
            TemplateEngine engine = TemplateFactory.create(config);
            // For example, categoryName "report" loads static/template/report.xml.
            Template template = engine.getTemplate(categoryName+".xml");
            template.render(data, FileUtil.file(filePathBean.getAbsolutePath()));
        } catch (Exception e) {
            // Any exception, such as a missing template or a failed write, is logged at info level
            // and returned as null, so callers must check for null.
            LogFactory.get().info(e);
            return null;
        }
        return filePathBean.getHttpPath();
    }

    /**
     * The body matches createTemplate step for step, so the output format comes only from the
     * template's content.
     */
    public static String createTemplateWord(Map<String, Object> data,String categoryName,String term) {
        FileUploadPath filePathBean = FileUploadPath.file(term);
        try {
            TemplateConfig config = new TemplateConfig("static/template", TemplateConfig.ResourceMode.CLASSPATH);
            TemplateEngine engine = TemplateFactory.create(config);
            Template template = engine.getTemplate(categoryName+".xml");
            template.render(data, FileUtil.file(filePathBean.getAbsolutePath()));
        } catch (Exception e) {
            LogFactory.get().info(e);
            return null;
        }
        return filePathBean.getHttpPath();
    }
}
