// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.service;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.util.StrUtil;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.web.mapper.CoreLogProcessMapper;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.util.ProcessImportConsumer;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the missing shared framework: background runs. addProcess records the run and
 * answers at once; the rows go to the consumer in batches on a worker thread, and the record keeps
 * the progress, the result file and any error.
 */
@Slf4j
public class CoreLogService extends TsServiceBase<CoreLogProcessMapper, CoreLogProcess> {
    static final int BATCH = 200;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> CoreLogProcess addProcess(String title, List<T> list, ProcessImportConsumer<T> consumer) {
        return addProcess(title, list, consumer, () -> { });
    }

    /** As addProcess, running onEnd once the run has ended, however it ended. */
    public <T> CoreLogProcess addProcess(String title, List<T> list, ProcessImportConsumer<T> consumer, Runnable onEnd) {
        CoreLogProcess process = new CoreLogProcess();
        process.setTitle(title);
        process.setStatus(CoreLogProcess.RUNNING);
        process.setTotal(list.size());
        process.setProcessed(0);
        process.setSuccess(0);
        save(process);
        executor.execute(() -> {
            try {
                for (List<T> batch : ListUtil.partition(list, BATCH)) {
                    process.setSuccess(process.getSuccess() + consumer.batchHandler(batch));
                    process.setProcessed(process.getProcessed() + batch.size());
                    updateById(process);
                }
                process.setResultFile(StrUtil.nullToEmpty(consumer.getResultFile()));
                process.setStatus(CoreLogProcess.DONE);
            } catch (RuntimeException e) {
                log.error("process {} failed", title, e);
                process.setStatus(CoreLogProcess.ERROR);
                process.setMessage(StrUtil.maxLength(StrUtil.blankToDefault(e.getMessage(), e.toString()), 900));
            } finally {
                updateById(process);
                onEnd.run();
            }
        });
        return process;
    }
}
