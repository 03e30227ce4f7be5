package main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobolectricSetupTest {
    @Test
    public void hostStartsAnActivity() {
        assertNotNull(Robolectric.buildActivity(Activity.class).setup().get());
    }
}
