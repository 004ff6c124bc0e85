// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.service.imex;

import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.List;

/** Stand-in for the missing shared framework: an export, chosen by its action: ready, batches, result file. */
public interface TsExportHandler<T> extends ProcessImportConsumer<T> {
    String getAction();

    List<T> ready(ExportDealDTO dto, TokenBean token);
}
