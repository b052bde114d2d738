package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** xhdpi: 100 dp is 200 px */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "port-xhdpi")
public class ScreenSizeObRelativeLayoutTest {

    private final List<Boolean> told = new ArrayList<Boolean>();

    /** Measures the layout anew at each height in turn, as a resize does, and lets the 50 ms report run */
    private void heights(int... heights) {
        // A new layout per call, so no earlier height carries over.
        ScreenSizeObRelativeLayout layout = new ScreenSizeObRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setOnInputSoftModeListener(new ScreenSizeObRelativeLayout.OnPortraitInputSoftModeListener() {
            @Override
            public void onInputModeOpen(boolean open) {
                told.add(open);
            }
        });
        for (int h : heights) {
            // Without forceLayout, measuring with specs already seen can skip onMeasure, and the
            // resize would go unseen.
            layout.forceLayout();
            layout.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Idling before the next height keeps each height's report apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void portraitReportsChangesLargerThan100dp() {
        // 200 px either way is not more than 100 dp; a second drop while open is no change
        heights(1200, 1000, 1200, 999, 700, 1200, 1400);
        // From 1200: down to 1000 and back is 200 px each way, no report; 1200 to 999 is 201 px,
        // open; 999 to 700 while open, none; 700 to 1200 is 500 px, closed; 1200 to 1400 while
        // closed, none.
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    @Config(qualifiers = "land-xhdpi")
    public void landscapeReportsNothing() {
        heights(1200, 600, 1200);
        assertEquals(Arrays.asList(), told);
    }
}
