/*
 * Reads work from the database, stamps it as scheduled and hands it to schedulers. scheduleWork
 * runs three WorkQuery reads and the markScheduled writes inside one transaction. After commit, it
 * sends the marked items to schedulers with limited slots and the third query's results to all
 * other schedulers. markScheduled records one timestamp for a whole list.
 */
package unnamed;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.List;

public abstract class WorkSchedulers {
    public static final int MAX_BATCH_SIZE;

    static {
        MAX_BATCH_SIZE = 0;
        Logger.tagWithPrefix("Schedulers");
    }

    public static void markScheduled(final WorkSpecStore dao, final TimeProvider timeProvider, final List list) {
        // An empty list returns before the clock is read. Otherwise every item gets the same
        // timestamp.
        if (list.size() > 0) {
            final long currentTimeMillis = timeProvider.currentTimeMillis();
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                dao.markScheduled(((WorkItem) iterator.next()).id, currentTimeMillis);
            }
        }
    }

    public static void scheduleWork(WorkConfig config, final WorkDatabase workDb, List schedulers) {
        // A null or empty scheduler list returns before any database work.
        if (schedulers != null) {
            if (schedulers.size() != 0) {
                final WorkSpecStore dao = new WorkSpecStore(workDb);
                // Reads and marks commit together. If anything throws before
                // setTransactionSuccessful, endTransaction rolls back and no mark is kept.
                workDb.beginTransaction();
                List scheduledWork;
                List pendingWork;
                try {
                    final SqlDatabase firstDb = dao.database;
                    final SqlDatabase secondDb = dao.database;
                    final List eligibleWorkForSchedulingWithContentUris = (List) SupportBase.runQuery(firstDb, true, false, new WorkQuery((byte) 5));
                    markScheduled(dao, (TimeProvider) config.timeProvider, eligibleWorkForSchedulingWithContentUris);
                    scheduledWork = (List) SupportBase.runQuery(secondDb, true, false, new WorkQuery((byte) 2));
                    markScheduled(dao, (TimeProvider) config.timeProvider, scheduledWork);
                    // The first query's items are appended after the second's, so limited-slot
                    // schedulers receive both sets in one array. The list returned by runQuery
                    // must accept additions.
                    scheduledWork.addAll(eligibleWorkForSchedulingWithContentUris);
                    pendingWork = (List) SupportBase.runQuery(secondDb, true, false, new WorkQuery((byte) 8));
                    workDb.setTransactionSuccessful();
                } finally {
                    workDb.endTransaction();
                }
                // Dispatch runs only after the transaction has ended, outside it.
                if (scheduledWork.size() > 0) {
                    final WorkItem[] scheduledItems = (WorkItem[]) scheduledWork.toArray(new WorkItem[scheduledWork.size()]);
                    final Iterator iterator = schedulers.iterator();
                    while (iterator.hasNext()) {
                        final SpecScheduler scheduler = (SpecScheduler) iterator.next();
                        // Each scheduler gets only one of the two arrays, chosen by
                        // hasLimitedSlots.
                        if (scheduler.hasLimitedSlots()) {
                            scheduler.schedule(scheduledItems);
                        }
                    }
                }
                if (pendingWork.size() > 0) {
                    final WorkItem[] pendingItems = (WorkItem[]) pendingWork.toArray(new WorkItem[pendingWork.size()]);
                    final Iterator iterator2 = schedulers.iterator();
                    while (iterator2.hasNext()) {
                        final SpecScheduler scheduler = (SpecScheduler) iterator2.next();
                        if (!scheduler.hasLimitedSlots()) {
                            scheduler.schedule(pendingItems);
                        }
                    }
                }
            }
        }
    }
}
