/*
 * Checks InfoResult's success rule, and how getRawListData unpacks data that Gson parses into a
 * ListEntry, a plain list, or a single value.
 */
package com.android.baseline.framework.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class InfoResultTest {

    private final Gson gson = new Gson();

    @Test
    public void onlyCodeZeroIsSuccess() {
        // Of the two codes tried, "0" counts as success and "-1" does not.
        assertTrue(new InfoResult<>("0").isSuccess());
        assertFalse(new InfoResult<>("-1").isSuccess());
    }

    @Test
    public void listAnswerUnwrapsItsEntry() {
        // The list field of the data object is parsed into a ListEntry, and getRawListData returns
        // that inner list.
        InfoResult<ListEntry<String>> result = gson.fromJson("{\"code\":\"0\",\"desc\":\"\",\"data\":{\"list\":[\"a\",\"b\"]}}",
                new TypeToken<InfoResult<ListEntry<String>>>() {}.getType());
        List<String> items = result.getRawListData();
        assertEquals(Arrays.asList("a", "b"), items);
    }

    @Test
    public void plainListAndObjectAnswers() {
        InfoResult<List<String>> list = gson.fromJson("{\"code\":\"0\",\"data\":[\"x\"]}",
                new TypeToken<InfoResult<List<String>>>() {}.getType());
        assertEquals(Arrays.asList("x"), list.getRawListData());

        InfoResult<String> single = gson.fromJson("{\"code\":\"2\",\"data\":\"x\"}",
                new TypeToken<InfoResult<String>>() {}.getType());
        // String data with code "2" gives null rather than a list.
        assertNull(single.getRawListData());
    }
}
