// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import lombok.Data;

import java.io.File;

/**
 * Stand-in for the missing shared framework: a file under this service's static root
 * ({static-path}-{service}) with its absolute path and its HTTP path (served under the context path).
 */
@Data
public class FileUploadPath {
    private static volatile String root = new File("static").getAbsolutePath();
    private static volatile String service = "";

    private String absolutePath;
    private String httpPath;

    public static void init(String staticPath, String serviceName) {
        service = StrUtil.nullToEmpty(serviceName);
        root = new File(staticPath + "-" + service).getAbsolutePath();
        FileUtil.mkdir(root);
    }

    public static String root() {
        return root;
    }

    /** A new file with a unique name under upload/yyyyMMdd/, its folder made. */
    public static FileUploadPath random(String ext) {
        return file("upload/" + DateUtil.format(DateUtil.date(), "yyyyMMdd") + "/" + IdUtil.getSnowflakeNextIdStr() + "." + ext);
    }

    /** The file of a relative or HTTP path (a leading /service is dropped), its folder made. */
    public static FileUploadPath file(String path) {
        FileUploadPath p = of(path);
        FileUtil.mkParentDirs(p.getAbsolutePath());
        return p;
    }

    /** A folder, made. */
    public static FileUploadPath folder(String path) {
        FileUploadPath p = of(path);
        FileUtil.mkdir(p.getAbsolutePath());
        return p;
    }

    private static FileUploadPath of(String path) {
        String rel = StrUtil.removePrefix(StrUtil.nullToEmpty(path), "/" + service + "/");
        rel = StrUtil.strip(rel.replace('\\', '/'), "/");
        FileUploadPath p = new FileUploadPath();
        p.setAbsolutePath(rel.isEmpty() ? root : new File(root, rel).getAbsolutePath());
        p.setHttpPath("/" + rel);
        return p;
    }
}
