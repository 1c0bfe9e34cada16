package us.cyvinia.dpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensOnFreshInstallWithEmptyMessage() {
        // The saved list is static: drop what earlier tests in this JVM left in it.
        Configuration.getConfigurations().clear();
        ListConfigurationsActivity activity =
                Robolectric.buildActivity(ListConfigurationsActivity.class).setup().get();

        TextView empty = activity.findViewById(R.id.empty_message);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.configuration_error_empty_list), empty.getText().toString());
        assertNotNull(activity.findViewById(R.id.floating_actions_menu));
        // DPD.initialize loaded the two supported models from their raw resources.
        assertEquals(2, SupportedModel.getSupportedModels().size());
    }
}
