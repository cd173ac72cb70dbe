/*
 * Checks under Robolectric that the TableLayout styleable ids match Styleable.attrIds element for
 * element, and that each icon id in AppConfig.menuIcons loads as a drawable.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.weltevik.dzh.R;
import com.weltevik.dzh.Styleable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void tableAttrsAndMenuIconsResolve() {
        assertArrayEquals(R.styleable.TableLayout, Styleable.attrIds);
        Context context = RuntimeEnvironment.getApplication();
        for (Integer icon : AppConfig.menuIcons) {
            assertNotNull(context.getResources().getDrawable(icon, null));
        }
    }
}
