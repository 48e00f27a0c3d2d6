package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Buffers items and periodically merges them into persistent storage.
final class IndexSource {
    // Counters stepped on most calls; they never change a result.
    static int lastCounter;
    static int nextCounter;
    static final ILogger logger;
    private static long keyMask;
    private static char[] encodedData;

    static {
        lastCounter = 0;
        nextCounter = 1;
        keyMask = 3217812542758393703L;
        encodedData = new char[]{};
        logger = new Logger();
        int i = nextCounter + 39;
        lastCounter = i % 128;
        if (i % 2 != 0) {
        }
    }

    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private final List<ItemInfo> pending = new ArrayList<>();
    private final List<ScheduledFuture> scheduledTasks = new ArrayList<>();
    private IPersistence<ItemList> persistence;

    IndexSource(IPersistence<ItemList> p) {
        this.persistence = p;
    }

    private void replacePending(ItemInfo info) {
        int i = nextCounter + 17;
        lastCounter = i % 128;
        if (i % 2 != 0) {
        }
        decodeString(80, 12, '\ucb47').intern();
        switch (info == null ? 84 : 34) {
            case 34: {
                pending.clear();
                pending.add(info);
                int j = nextCounter + 39;
                lastCounter = j % 128;
                if (j % 2 != 0) {
                }
                break;
            }
        }
    }

    private static String decodeString(int offset, int length, char key) {
        int index = 0;
        int i = nextCounter + 47;
        lastCounter = i % 128;
        char[] value = (i % 2 != 0 ? 0 : 1) != 0 ? new char[length] : new char[length];
        while (index < length) {
            value[index] = (char) (encodedData[offset + index] ^ (index * keyMask) ^ key);
            index++;
            int j = lastCounter + 43;
            nextCounter = j % 128;
            if (j % 2 != 0) {
            }
        }
        return new String(value);
    }

    private void saveMerged(List<ItemInfo> items, ItemInfo last) {
        decodeString(92, 27, '\ue486').intern();
        switch (persistence == null ? 0 : 1) {
            case 0: {
                decodeString(559, 20, '\u35d6').intern();
                break;
            }
            case 1: {
                ItemList list = null;
                try {
                    list = persistence.read();
                } catch (FileNotFoundException e) {
                } catch (Throwable e) {
                    decodeString(119, 60, '\u0000').intern();
                    CaughtExceptionManager.handleException(e);
                    try {
                        persistence.delete();
                        list = null;
                    } catch (FileNotFoundException fe) {
                        decodeString(179, 70, '\u0000').intern();
                        CaughtExceptionManager.handleException(fe);
                        list = null;
                    }
                }
                if (list == null) {
                    decodeString(249, 22, '\u4b0e').intern();
                    list = new ItemList();
                }
                decodeString(271, 33, '\u0000').intern();
                items.size();
                decodeString(304, 6, '\u0000').intern();
                for (ItemInfo item : items) {
                    int i = nextCounter + 1;
                    lastCounter = i % 128;
                    if (list.contains(item)) {
                        continue;
                    }
                    decodeString(310, 52, '\u0000').intern();
                    item.toMap().get(decodeString(362, 2, '\u0000').intern());
                    list.add(item);
                    int j = nextCounter + 55;
                    lastCounter = j % 128;
                    if (j % 2 != 0) {
                    }
                }
                // An empty list is never saved; a single entry only when no last item is given
                if (list.size() <= 1) {
                    int i = nextCounter + 71;
                    lastCounter = i % 128;
                    if (i % 2 != 0) {
                    }
                    boolean skipSave = true;
                    if (list.size() == 1) {
                        int j = lastCounter + 33;
                        nextCounter = j % 128;
                        if (j % 2 != 0) {
                        }
                        skipSave = last != null;
                    }
                    if (skipSave) {
                        decodeString(483, 57, '\u202c').intern();
                        return;
                    }
                }
                try {
                    decodeString(364, 68, '\u1033').intern();
                    persistence.save(list);
                } catch (SerializeException e) {
                    decodeString(432, 51, '\u6d58').intern();
                    CaughtExceptionManager.handleException(e);
                } catch (IOException e) {
                    decodeString(432, 51, '\u6d58').intern();
                    CaughtExceptionManager.handleException(e);
                }
                break;
            }
        }
    }

    final synchronized void flushPending() {
        int i = nextCounter + 35;
        lastCounter = i % 128;
        if (i % 2 != 0) {
        }
        decodeString(20, 14, '\u0000').intern();
        if (pending.size() > 0) {
            decodeString(34, 46, '\u0000').intern();
            pending.size();
            List<ItemInfo> items = new ArrayList<>(pending);
            ItemInfo last = pending.get(pending.size() - 1);
            saveMerged(items, last);
            replacePending(last);
            int j = lastCounter + 29;
            nextCounter = j % 128;
            if (j % 2 != 0) {
            }
        }
    }

    final synchronized void enqueue(ItemInfo note) {
        int i = lastCounter + 59;
        nextCounter = i % 128;
        if (i % 2 != 0) {
        }
        switch (note != null ? 27 : 7) {
            case 27: {
                decodeString(0, 20, (char) 45_000).intern();
                pending.add(note);
                if (scheduledTasks.size() == 0) {
                    int j = nextCounter + 95;
                    lastCounter = j % 128;
                    scheduleFlush();
                }
                switch (pending.size() >= 100 ? 91 : 67) {
                    case 91: {
                        scheduleFlush();
                        List<ItemInfo> items = new ArrayList<>(pending);
                        ItemInfo last = null;
                        if (pending.size() > 0) {
                            int j = nextCounter + 15;
                            lastCounter = j % 128;
                            last = pending.get(pending.size() - 1);
                        }
                        saveMerged(items, last);
                        replacePending(last);
                        break;
                    }
                }
            }
            default: {
            }
        }
    }

    final synchronized void scheduleFlush() {
        int i = lastCounter + 5;
        nextCounter = i % 128;
        decodeString(579, 30, '\u72d6').intern();
        if (scheduledTasks.size() > 0) {
            cancelScheduled();
        }
        scheduledTasks.add(scheduler.schedule(new Runnable() {
            private static int lastCounter = 0;
            private static int nextCounter = 1;
            private static long keyMask = 6091063097926457500L;

            private static String decode(String encoded) {
                int i = nextCounter + 45;
                lastCounter = i % 128;
                if (i % 2 != 0) {
                }
                char[] input = encoded != null ? encoded.toCharArray() : null;
                char key = input[0];
                char[] output = new char[input.length - 1];
                int j = nextCounter + 15;
                lastCounter = j % 128;
                if (j % 2 != 0) {
                }
                int index = 1;
                while (index < input.length) {
                    int k = nextCounter + 111;
                    lastCounter = k % 128;
                    if (k % 2 != 0) {
                        output[index & 1] = (char) ((input[index] & index >>> key) % keyMask);
                        index++;
                        continue;
                    }
                    output[index - 1] = (char) (input[index] ^ (index * key) ^ keyMask);
                    index++;
                }
                return new String(output);
            }

            @Override
            public final void run() {
                int i = nextCounter + 125;
                lastCounter = i % 128;
                try {
                    decode("").intern();
                    flushPending();
                    scheduleFlush();
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                    return;
                }
                int j = nextCounter + 49;
                lastCounter = j % 128;
                if (j % 2 != 0) {
                }
            }
        }, 30, TimeUnit.SECONDS));
        int j = nextCounter + 53;
        lastCounter = j % 128;
        if (j % 2 != 0) {
        }
    }

    final void cancelScheduled() {
        Iterator<ScheduledFuture> t = scheduledTasks.iterator();
        int i = lastCounter + 85;
        nextCounter = i % 128;
        if (i % 2 == 0) {
        }
        while (true) {
            switch (t.hasNext() ? 0 : 1) {
                case 1: {
                    scheduledTasks.clear();
                    int k = nextCounter + 25;
                    lastCounter = k % 128;
                    if (k % 2 != 0) {
                    }
                    return;
                }
            }
            int j = nextCounter + 29;
            lastCounter = j % 128;
            t.next().cancel(false);
        }
    }
}
