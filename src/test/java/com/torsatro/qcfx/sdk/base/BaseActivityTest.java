/*
 * Checks the order in which BaseActivity's create step calls its hooks: layout, intent, data,
 * views, listeners. It also checks that handleIntent is skipped when getIntent gives null. Steps
 * records each hook call, and NoIntent only overrides getIntent.
 */
package com.torsatro.qcfx.sdk.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Steps extends BaseActivity {
        final List<String> steps = new ArrayList<>();

        @Override
        public int getLayoutId() {
            steps.add("layout");
            // A platform layout lets the content view be set without app resources.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void handleIntent(Intent intent) {
            steps.add("intent");
        }

        @Override
        public void initData() {
            steps.add("data");
        }

        @Override
        public void initViews() {
            steps.add("views");
        }

        @Override
        public void setListeners() {
            steps.add("listeners");
        }
    }

    public static class NoIntent extends Steps {
        @Override
        public Intent getIntent() {
            // Forcing null here is what makes BaseActivity skip handleIntent.
            return null;
        }
    }

    @Test
    public void stepsRunInOrderWithHandleIntentOnlyWhenThereIsAnIntent() {
        // Only create() runs, so the list shows exactly the hooks called while the activity is
        // created.
        assertEquals(List.of("layout", "intent", "data", "views", "listeners"),
                Robolectric.buildActivity(Steps.class).create().get().steps);
        assertEquals(List.of("layout", "data", "views", "listeners"),
                Robolectric.buildActivity(NoIntent.class).create().get().steps);
    }
}
