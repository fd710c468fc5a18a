/*
 * Robolectric tests of Permissions: which permission each type number stands for, the direct
 * prompt and its result, the settings dialog after a denial, and the rationale dialog with its
 * cancel paths. Android's answers are given through Robolectric's shadows and the activity's
 * onRequestPermissionsResult.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionsTest extends AppTestBase {

    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    private void request(int permissionType) {
        // Each text is distinct, so a test can tell which of the dialogs or toasts was shown.
        Permissions.requestPermission(permissionType, "Header", "Why", "OK", "Cancel", "Canceled", "Settings why", "Open settings", "Settings canceled");
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void hasPermissionFollowsWhatAndroidGranted() {
        launch();
        // Nothing is granted at first; each grant flips only its own type, and type 3 stays false.
        assertFalse(Permissions.hasPermission(1));
        shadowOf(activity.getApplication()).grantPermissions(ACCOUNTS);
        assertTrue(Permissions.hasPermission(1));
        assertFalse(Permissions.hasPermission(2));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Permissions.hasPermission(2));
        assertFalse(Permissions.hasPermission(3));
    }

    @Test
    public void directPromptReportsAGrantAndLeadsADenialToSettings() {
        launch();
        request(3);
        // Type 3 starts no prompt at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        request(1);
        PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2156342, prompt.requestCode);
        assertArrayEquals(new String[] {ACCOUNTS}, prompt.requestedPermissions);
        // The result is handed in the way Android would deliver it, with the same request code.
        activity.onRequestPermissionsResult(2156342, new String[] {ACCOUNTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(called("permissionGranted(1) on GLThread"));

        activity.onRequestPermissionsResult(2156342, new String[] {ACCOUNTS}, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        // A denial leads to the settings dialog, whose message is the settings text.
        assertEquals("Settings why", shadowOf(dialog()).getMessage());
        // Clears earlier started activities so the next one read is the settings screen.
        shadowOf(activity).clearNextStartedActivities();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens the app details page for this package.
        assertEquals("package:ru.pelraro.games.BattleCore", settings.getDataString());
    }

    @Test
    public void rationaleDialogComesFirstWhenDue() {
        launch();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS, true);
        request(1);
        // With a rationale due, the dialog comes first and the prompt waits for the positive
        // button.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Header", shadowOf(dialog()).getTitle());
        assertEquals("Why", shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2156342, shadowOf(activity).getLastRequestedPermission().requestCode);

        request(1);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        // Reset so the cancel check below cannot pass on the toast from the negative button.
        ShadowToast.reset();
        request(1);
        dialog().cancel();
        idle();
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
    }
}
