package us.cyvinia.dpd.gavazzi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import us.cyvinia.dpd.utils.DLog;

/**
 * Describes numItems identical items laid out one after another from basePage, each taking
 * itemNumPages pages.
 */
public class FieldBlock {

        // Number of items to be read in the mem.blocks.
    private int numItems;

        // Mem.blocks location of the first item.
    private int basePage;

        // How much mem.blocks are required for each item.
    private int itemNumPages;

    /* Fields of each item. A field's page is relative to the item's base page. */
    private ArrayList<Field> fields;

    // memory layout
    public static final int PAGE_SIZE = 4;
    public static final int NUM_FIRST_RESERVED_PAGES = 4;
    public static final int NUM_PAGES = 255;

    public static final int NUM_PAGES_READ_PER_TIME = 4;
    /**
     * With 255 pages, 4 reserved and 4 pages per read: (255 - 4) % 4 = 3, so this returns 252. A
     * read starting at 252 covers 252 to 255.
     */
    public static int getLastReadablePage() {
        return NUM_PAGES - ((NUM_PAGES - NUM_FIRST_RESERVED_PAGES) % NUM_PAGES_READ_PER_TIME);
    }

    public int getNumItems() {
        return numItems;
    }

    /**
     * numItem is an item index, not a page. With basePage 10 and itemNumPages 3, item 2 starts at
     * page 16.
     */
    public int getBasePage(int numItem) {
        return this.basePage + (this.getItemNumPages() * numItem);
    }

    public int getItemNumPages() {
        return itemNumPages;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }


    // please remember this. We start from 4! 0-3 not included
    public HashMap<Integer, ArrayList<Field>> mapPerPage(int item_id) {
        // A page outside [4,255] throws from arrangePage.
        HashMap<Integer, ArrayList<Field>> response = new HashMap<Integer, ArrayList<Field>>();
        int base = getBasePage(item_id);
        for (Field field : fields) {
            int pn = arrangePage(base + field.getPage());
            ArrayList<Field> pageFields = response.get(pn);
            pageFields = pageFields != null ? pageFields : new ArrayList<Field>();
            pageFields.add(field);
            response.put(pn, pageFields);
        }
        DLog.w("NFC", "MAP PER PAGE: " + response.toString());
        return response;
    }


    /**
     * Matching ignores case, and the first match wins. Returns null when nothing matches; name
     * must not be null.
     */
    public Field findFieldByName(String name) {
        for (Field f : fields) {
            if (f.getName().toLowerCase().equals(name.toLowerCase())) {
                return f;
            }
        }
        return null;
    }

    public int getDefaultByName(String name) {
        Field field = findFieldByName(name);
        // Returns -1 when the field is absent, so a stored default of -1 looks the same as a
        // missing field.
        return field != null ? field.getDefault() : -1;
    }

        // Return al the PageMatch. The key will be the Field! in this way it will be simplier
        // retrieve the value.
    public HashMap<Field, ArrayList<PageMatch>> getPageMatches(int item_id) {
        // Field does not override equals or hashCode. Lookups in this map therefore need the same
        // Field instances held in fields.
        HashMap<Field, ArrayList<PageMatch>> listOfFields = new HashMap<Field, ArrayList<PageMatch>>();

        for(Field field : fields) {
            ArrayList<PageMatch> pageMatches = new ArrayList<PageMatch>();
            int basePage = arrangePage(this.getBasePage(item_id) + field.getPage());
            if (field.getOffset() + field.getSize() <= PAGE_SIZE) { // 1 PAGE
                pageMatches.add(new PageMatch(basePage, field.getOffset(), field.getSize()));
            } else {
                int remainingBytes = field.getSize();

                // The first chunk runs from the offset to the end of the page, and later chunks
                // start at 0. For offset 2 and size 7 on page p this gives (p,2,2), (p+1,0,4) and
                // (p+2,0,1).
                int size = PAGE_SIZE - field.getOffset();
                int offset = field.getOffset();
                pageMatches.add(new PageMatch(basePage, offset, size));


                for(basePage++, remainingBytes -= size; remainingBytes > 0; basePage++, remainingBytes -= size) {
                    size = Math.min(remainingBytes, PAGE_SIZE);
                    offset = 0;

                    pageMatches.add(new PageMatch(basePage, offset, size));
                }
            }
            listOfFields.put(field, pageMatches);
        }

        return listOfFields;
    }

        // Return the sorted list of pages which will have to be read for the given item.
    public ArrayList<Integer> getPagesToBeRead(int item_id) {
        // The TreeSet drops duplicate pages and keeps them ascending, which optimizePagesToBeRead
        // relies on.
        TreeSet<Integer> pages = new TreeSet<Integer>();

        HashMap<Field, ArrayList<PageMatch>> listOfFields = this.getPageMatches(item_id);
        for(Map.Entry<Field, ArrayList<PageMatch>> item : listOfFields.entrySet()) {
            ArrayList<PageMatch> pageMatches = item.getValue();
            for(PageMatch pageMatch : pageMatches) {
                pages.add(pageMatch.getPage());
            }
        }
        return optimizePagesToBeRead(pages);
    }

        // Simple function which checks a page. For example the page 0 does not exists. If you request
        // it, you will get an error. If you give it a value out of range you
        // will se an error as well.
    public static int arrangePage(int page){
        // Both bounds are inclusive.
        if(page < NUM_FIRST_RESERVED_PAGES || page > NUM_PAGES)
            throw new RuntimeException("Impossible to read the memory location: " + page + ", since exceed [4,255 ] limits");

        return page;
    }

        // Keeps only pages at least 4 apart, since a single read covers 4 pages, and moves
        // the last one back to the last readable page.
    public static ArrayList<Integer> optimizePagesToBeRead(Set<Integer> pages) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Starting at -5 guarantees the first page is kept. Pages must arrive in ascending order.
        int p_minus = -5;

        for(int p : pages) {
            // For example, {4,5,9,10,15} gives 4, 9 and 15. Their reads cover 4-7, 9-12 and 15-18.
            if(p - p_minus >= NUM_PAGES_READ_PER_TIME) {
                p_minus = p;
                list.add(p);
            }
        }
        // An empty set throws IndexOutOfBoundsException here.
        int p = list.get(list.size() - 1);
        if(p > getLastReadablePage()) {
            // This sets p to getLastReadablePage(). For example, 254 becomes 252, and the 4-page
            // read from 252 still reaches 255.
            p = p - (p - getLastReadablePage());
            list.set(list.size() - 1, p);
        }
        return list;
    }

    @Override
    public String toString() {
        return "FieldBlock{" +
                "numItems=" + numItems +
                ", basePage=" + basePage +
                ", itemNumPages=" + itemNumPages +
                ", fields=" + fields +
                '}';
    }

    /**
     * One contiguous byte range on a single page.
     */
    public static class PageMatch {
        private int page;
        private int offset;
        private int size;

        public PageMatch(int page, int offset, int size) {
            this.page = page;
            this.offset = offset;
            this.size = size;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return "PageMatch{" +
                    "page=" + page +
                    ", offset=" + offset +
                    ", size=" + size +
                    '}';
        }
    }
}
