/*
 * Builds a ProFloatMenuView in code with the application context, gives it a plain LinearLayout as
 * its drawer, and checks that a click on its menu_icon child marks the drawer as open.
 */
package io.flutter.view;

import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.caldazo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProFloatMenuViewTest {
    @Test
    public void theIconOfAMenuBuiltInCodeOpensTheDrawer() {
        ProFloatMenuView menu = new ProFloatMenuView(RuntimeEnvironment.getApplication());
        menu.setDrawerLayout(new LinearLayout(RuntimeEnvironment.getApplication()));
        menu.findViewById(R.id.menu_icon).performClick();
        assertTrue(menu.isDrawerLayoutIsOpen());
    }
}
