package com.renlenia.easydns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Settings2 settings;

    @Before
    public void passGate() {
        settings = Gate.open();
    }

    @Test
    public void mainScreenShowsAfterResume() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(Gate.await(() -> main.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE));
        assertEquals("Easy DNS", main.getSupportActionBar().getTitle());
        assertNotNull(main.findViewById(R.id.drawer_layout));
    }
}
