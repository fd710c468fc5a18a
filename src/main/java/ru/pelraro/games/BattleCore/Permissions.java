/*
 * Handles runtime permission requests for two permission types, which callers name by an int code
 * (1 for GET_ACCOUNTS, 2 for WRITE_EXTERNAL_STORAGE). requestPermission saves the caller's
 * localized texts in a static field and posts checkPermissions to the UI thread. checkPermissions
 * either asks the system directly or first shows a rationale dialog whose OK button asks. The
 * activity passes the outcome to onRequestPermissionsResult, which reads the same static texts and
 * flag to decide whether to offer the app settings screen, and on a grant notifies JniBridge on
 * the GL thread. Below Android 6 no runtime request is made and hasPermission reports true.
 */
package ru.pelraro.games.BattleCore;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public class Permissions {

    private static String TAG = Permissions.class.getName();

    /**
     * Used by both request paths; onRequestPermissionsResult acts only on this code and ignores
     * any other.
     */
    private static final int REQUEST_CODE_ASK_PERMISSION = 2156342;

    /**
     * Replaced on each requestPermission call and read later by the result handler, so it holds
     * the texts of the most recent request; it stays null until the first request.
     */
    private static Localizations localizations;

    /**
     * True when the current request went through the rationale dialog; a later denial then does
     * not bring up the settings dialog as well.
     */
    private static boolean rationaleShowedFromCheck;

    /**
     * Inverse of permissionNameByType: maps a permission string back to 1 or 2, and any other
     * string to -1.
     */
    private static int permissionTypeByName(String permissionName) {
        if (permissionName.equals(Manifest.permission.GET_ACCOUNTS)) {
            return 1;
        } else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so every type counts as held. An
     * unknown type gives false, and so does an exception from checkSelfPermission, because
     * resultPermission starts as DENIED.
     */
    static boolean hasPermission(int permissionType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String permissionName = permissionNameByType(permissionType);
        if (permissionName == null) {
            Log.e(TAG, "BattleCoreActivity.hasPermission unknown permissionType " + permissionType);
            return false;
        }
        int resultPermission = PackageManager.PERMISSION_DENIED;
        try {
            resultPermission = BattleCoreActivity.getActivity().checkSelfPermission(permissionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The eight strings fill Localizations: the first five serve the rationale dialog and its
     * cancel toast, and the last three serve the settings variant shown after a permanent denial.
     * Errors are logged and never thrown to the caller.
     */
    static void requestPermission(final int permissionType, String rationaleHeader, String rationaleDescription, String rationaleOkButton, String rationaleCancelButton,
                                  String rationaleCanceledToast, String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast)  {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "requestPermission not supported on android version < 6");
            return;
        }
        try {
            final String permissionString = permissionNameByType(permissionType);
            if (permissionString == null) {
                Log.e(TAG, "Permissions.requestPermission unknown permissionType " + permissionType);
                return;
            }
            // Stored before posting, because the result handler reads this field rather than a
            // parameter.
            localizations =
                    new Localizations(rationaleHeader, rationaleDescription, rationaleOkButton, rationaleCancelButton, rationaleCanceledToast,
                            rationaleSettingsDescription, rationaleSettingsOkButton, rationaleSettingsCanceledToast);
            Log.d(TAG, "Request permissions: " + permissionString);
            // Dialogs and the system request are started on the UI thread, whichever thread called
            // requestPermission.
            BattleCoreActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkPermissions(permissionString, localizations);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.requestPermission error: " + e.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void checkPermissions(String permissionName, Localizations localizations) {
        try {
            // True means the user has denied before without blocking further prompts, so the
            // explanation is shown first and its OK button makes the request. Otherwise the system
            // prompt appears at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(BattleCoreActivity.getActivity(), permissionName)) {
                rationaleShowedFromCheck = true;
                showRationaleWindow(permissionName, localizations);
            } else {
                rationaleShowedFromCheck = false;
                try {
                    ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(), new String[] {permissionName}, REQUEST_CODE_ASK_PERMISSION);
                }  catch (Exception e) {
                    Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.checkPermissions error: " + e.toString());
        }
    }

    // A null permissionName shows the variant that leads to the app settings screen.
    private static void showRationaleWindow(final String permissionName, final Localizations localizations) {
        // The theme wrapper gives the dialog the Material light alert style, whatever the activity
        // theme is.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(BattleCoreActivity.getActivity(),
                android.R.style.Theme_Material_Light_Dialog_Alert));
        alertBuilder.setCancelable(true).setTitle(localizations.rationaleHeader)
                    .setMessage(permissionName == null ? localizations.rationaleSettingsDescription : localizations.rationaleDescription)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(localizations.rationaleCancelButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both the negative button and a cancel show a toast, picking
                                    // the settings-variant text when permissionName is null.
                                    Toast.makeText(BattleCoreActivity.getActivity(), permissionName == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast, Toast.LENGTH_SHORT).show();
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                               public void onCancel(DialogInterface dialog) {
                                   Toast.makeText(BattleCoreActivity.getActivity(), permissionName == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast, Toast.LENGTH_SHORT).show();
                               }
                           }
                    );
        // The positive button either opens this app's details page in system settings or repeats
        // the runtime request.
        if (permissionName == null) {
            alertBuilder.setPositiveButton(localizations.rationaleSettingsOkButton,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            appSettings.setData(Uri.fromParts("package", BattleCoreActivity.getActivity().getPackageName(), null));
                            // This request code differs from REQUEST_CODE_ASK_PERMISSION, so
                            // returning from settings never reaches the switch in
                            // onRequestPermissionsResult.
                            BattleCoreActivity.getActivity().startActivityForResult(appSettings, 124452);
                        }
                    }
            );
        } else {
            alertBuilder.setPositiveButton(localizations.rationaleOkButton,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ActivityCompat.requestPermissions(BattleCoreActivity.getActivity(), new String[] {permissionName}, REQUEST_CODE_ASK_PERMISSION);
                            }  catch (Exception e) {
                                Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                            }
                        }
                    }
            );
        }

        AlertDialog alertDialog = alertBuilder.create();
        // A touch outside does not dismiss the dialog, but Back still cancels it because it is
        // cancelable, and that runs the cancel listener.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Handles only single-permission requests made here. A denial that the system will no longer
     * explain leads to the settings dialog. A grant is reported to native code.
     */
    static void onRequestPermissionsResult(int requestCode, final @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSION:
                // A denial where shouldShowRequestPermissionRationale is now false means the
                // system will not prompt again, so the app settings screen is offered instead.
                // This happens only when the request skipped the rationale dialog.
                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(BattleCoreActivity.getActivity(), permissions[0])) {
                    if (!rationaleShowedFromCheck) {
                        showRationaleWindow(null, localizations);
                    }
                }
                if (permissions.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // For example, granting WRITE_EXTERNAL_STORAGE maps back to 2, and
                    // permissionGranted(2) is queued. An unrecognised name gives -1 and nothing is
                    // reported.
                    final int permissionType = permissionTypeByName(permissions[0]);
                    if (permissionType == -1) {
                        return;
                    }
                    // The native callback runs on the GL thread, not the UI thread that delivered
                    // the result.
                    BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniBridge.permissionGranted(permissionType);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The only place int codes become permission strings: 1 and 2 are known, and any other value
     * gives null, which callers treat as an unknown type.
     */
    private static String permissionNameByType(int permissionType) {
        if (permissionType == 1) {
            return Manifest.permission.GET_ACCOUNTS;
        } else if (permissionType == 2) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            return null;
        }
    }

    /**
     * Holds the caller-supplied texts. rationaleHeader is shared by both dialogs, and the
     * rationaleSettings fields are used only when showRationaleWindow gets a null permission name.
     */
    private static class Localizations {

        Localizations(String rationaleHeader, String rationaleDescription, String rationaleOkButton, String rationaleCancelButton,
                                     String rationaleCanceledToast, String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast) {
            this.rationaleHeader = rationaleHeader;
            this.rationaleDescription = rationaleDescription;
            this.rationaleOkButton = rationaleOkButton;
            this.rationaleCancelButton = rationaleCancelButton;
            this.rationaleCanceledToast = rationaleCanceledToast;
            this.rationaleSettingsDescription = rationaleSettingsDescription;
            this.rationaleSettingsOkButton = rationaleSettingsOkButton;
            this.rationaleSettingsCanceledToast = rationaleSettingsCanceledToast;
        }

        String rationaleHeader;
        String rationaleDescription;
        String rationaleOkButton;
        String rationaleCancelButton;
        String rationaleCanceledToast;

        String rationaleSettingsDescription;
        String rationaleSettingsOkButton;
        String rationaleSettingsCanceledToast;
    }
}
