// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.util;

import java.util.List;

/** Stand-in for the missing shared framework: the work of a background run, batch by batch. */
public interface ProcessImportConsumer<T> {
    /** Handles one batch; answers how many of its rows succeeded. */
    int batchHandler(List<T> list);

    /** The URL of the run's result file, "" when there is none. */
    String getResultFile();
}
