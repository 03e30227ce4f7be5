package scriptAPI.extAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.channel.ChannelInfoBridge;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

	@Before
	public void screen() {
		// The app's start sizes the screen and lays out the dialogs before any purchase.
		engineBase.core.ScreenInfo.width = 480;
		engineBase.core.ScreenInfo.height = 800;
		TipPanel.refreshLayout();
	}

	@Test
	public void mmOrderEndsUnpaidAndTheGameShowsATip() {
		Recharge.order = "A1";
		ChannelInfoBridge.sendChannelInfo(4901);
		// The frame loop's pending task runs the purchase: first the SDK init, then the order.
		PurchaseHelper.processPending();
		PurchaseHelper.processPending();

		assertEquals(-1, PurchaseHelper.pendingCode);
		assertNull(PurchaseHelper.pendingDesc);
		assertTrue(TipPanel.isShowing());
	}
}
