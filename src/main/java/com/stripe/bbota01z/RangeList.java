/*
 * Keeps a list of start-and-length ranges and joins a range onto its neighbour when it begins
 * exactly where that neighbour ends. add joins only onto the current last range, while merge sorts
 * and then joins neighbours across the whole list; span reads the first and last entries as they
 * stand.
 */
package com.stripe.bbota01z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RangeList {
    private final List<Range> ranges = new ArrayList<>();

    /**
     * Only the last range is checked: after (10,5), adding (15,3) extends it to (10,8), but adding
     * (12,3) or (30,2) appends a new entry.
     */
    public void add(long start, long length) {
        if (ranges.size() > 0) {
            Range last = ranges.get(ranges.size() - 1);
            if (last.start() + last.length() == start) {
                last.extend(length);
                return;
            }
        }
        ranges.add(new Range(start, length));
    }

    /**
     * Uses list order, not a search. With (10,5) and (20,5) it gives start 10 and length 25 - 10 =
     * 15; an empty list gives (0,0).
     */
    public Range span() {
        long start = 0;
        long length = 0;

        if (!ranges.isEmpty()) {
            start = ranges.get(0).start();

            Range last = ranges.get(ranges.size() - 1);
            length = last.start() + last.length() - start;
        }

        return new Range(start, length);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Range range : ranges) {
            builder.append(range);
            builder.append("\r\n");
        }
        return builder.toString();
    }

    /**
     * Sorts by Range's own ordering, then extends prev by each range that starts exactly at prev's
     * end and removes that range through the iterator, which keeps the loop valid. Ranges that
     * overlap prev or leave a gap become the new prev.
     */
    public void merge() {
        Collections.sort(ranges);
        Range prev = null;
        Iterator<Range> it = ranges.iterator();
        while (it.hasNext()) {
            Range range = it.next();
            if (prev != null && range.start() == prev.start() + prev.length()) {
                prev.extend(range.length());
                it.remove();
            } else {
                prev = range;
            }
        }
    }
}
