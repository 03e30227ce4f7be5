package scriptAPI.extAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.channel.ChannelInfoBridge;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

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
