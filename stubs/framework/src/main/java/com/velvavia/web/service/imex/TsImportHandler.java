// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.service.imex;

import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.List;

/** Stand-in for the missing shared framework: an import, chosen by its action: ready, batches, result file. */
public interface TsImportHandler<T> extends ProcessImportConsumer<T> {
    String getAction();

    List<T> ready(ImportDealDTO dto, TokenBean token);

    String getTemplateUrl();

    default int getSort() {
        return 0;
    }
}
