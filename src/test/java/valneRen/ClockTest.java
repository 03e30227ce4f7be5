/*
 * Checks Clock's page navigation and its server time. Page 77 set with option 6 false leaves
 * lastBasePage at 9, while plain setPage(13) updates it.
 */
package valneRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClockTest {

	@Test
	public void backGoesToTheReturnPageAndOnlyBasePagesBecomeTheBase() {
		Clock.setPage(9);
		Clock.setReturnPage(Clock.getPage());
		Clock.setPage(77);
		Clock.setPageOption(6, false);
		assertEquals(9, Clock.lastBasePage);
		Clock.navigateBack();
		assertEquals(9, Clock.getPage());
		Clock.setPage(13);
		assertEquals(13, Clock.lastBasePage);
	}

	@Test
	public void serverTimeRunsOnFromTheSync() throws Exception {
		Clock.setSyncTime(5000000L);
		Thread.sleep(50);
		long t = Clock.getServerTime();
		// After a 50 ms sleep the time has advanced from the sync value by at least 50.
		assertTrue(t >= 5000050L && t < 5001000L);
		Clock.markSyncTime();
		assertTrue(Clock.getServerTime() >= t);
	}
}
