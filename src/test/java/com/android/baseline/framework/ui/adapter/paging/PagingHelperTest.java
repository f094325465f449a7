package com.android.baseline.framework.ui.adapter.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.baseline.framework.ui.adapter.ItemSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PagingHelperTest {

    private final List<Integer> requested = new ArrayList<>();

    private final ItemSource<String> source = new ItemSource<String>() {
        List<String> items = new ArrayList<>();

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        @Override
        public void setItems(List<String> items) {
            this.items = new ArrayList<>(items);
        }

        @Override
        public List<String> getItems() {
            return items;
        }
    };

    private final PagingHelper<String> helper = new PagingHelper<>(source, new AscendingPageCursor() {
        @Override
        public void onPageLoaded(int current, int pageSize) {
            requested.add(current);
        }
    });

    @Test
    public void refreshReplacesAndMoreAppends() {
        helper.load(true);
        helper.addItems(Arrays.asList("a", "b"));
        helper.load(false);
        helper.addItems(Arrays.asList("c"));
        helper.load(true);
        helper.addItems(Arrays.asList("z"));

        assertEquals(Arrays.asList(0, 1, 0), requested);
        assertEquals(Arrays.asList("z"), helper.getItems());
    }

    @Test
    public void emptyPageIsAskedForAgain() {
        helper.load(true);
        helper.addItems(Arrays.asList("a"));
        helper.load(false);
        assertFalse(helper.hasMore());
        helper.addItems(Collections.<String>emptyList());
        helper.load(false);

        assertEquals(Arrays.asList(0, 1, 1), requested);
        assertEquals(Arrays.asList("a"), helper.getItems());
    }

    @Test
    public void oneLoadAtATime() {
        helper.load(true);
        assertTrue(helper.isLoading());
        try {
            helper.load(false);
            fail("a second load before finish must throw");
        } catch (RuntimeException expected) {
        }
        helper.finish(false);
        assertFalse(helper.isLoading());
    }
}
