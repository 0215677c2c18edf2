/*
 * Checks ACache expiry: an unknown key reads null, a three-hour entry reads back, and an entry
 * saved with a negative time is already expired when read.
 */
package com.telsavia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telsavia.app.util.cache.ACache;

import org.junit.Test;

public class ACacheTest extends AppTestBase {

	@Test
	public void entriesLastTheirTimeAndNoLonger() {
		ACache cache = ACache.get(AppContext.getInstance());
		assertNull(cache.getAsString("recomend"));
		cache.put("recomend", "[1]", 60 * 60 * 3 * 1000);
		assertEquals("[1]", cache.getAsString("recomend"));
		// With -1 the expiry is one millisecond before the put, so the read finds it passed,
		// deletes the file and returns null.
		cache.put("banner", "[2]", -1);
		assertNull(cache.getAsString("banner"));
	}
}
