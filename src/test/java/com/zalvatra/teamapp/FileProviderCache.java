package com.zalvatra.teamapp;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps its roots in a static cache, while Robolectric gives each test new storage folders:
 * tests that hand files out through it clear that cache first.
 */
public final class FileProviderCache {
    private FileProviderCache() {
    }

    public static void clear() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
