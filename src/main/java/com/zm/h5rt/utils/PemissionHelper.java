/*
 * Checks the listed runtime permissions and either reports success at once or asks the system for
 * the ones not yet granted. The activity must pass its permission results to
 * onRequestPermissionsResult, which reports the outcome to the callback. On a denial it also shows
 * a dialog offering a new request or the app settings screen. The settings screen is started with
 * REQUEST_SETTINGS so the activity can ask again when it returns.
 */
package com.zm.h5rt.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bmyx.plj.mi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that the game needs and tells the callback whether all were granted.
 */
public class PemissionHelper {
	/**
	 * Request code that onRequestPermissionsResult matches; results carrying any other code are
	 * ignored.
	 */
	private static final int REQUEST_PERMISSIONS = 2017;
	/** The request code of the app's settings screen; the activity asks again when it returns. */
	public static final int REQUEST_SETTINGS = 2018;
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

	private final Activity activity;
	private final PermissionsCallback callback;

	public interface PermissionsCallback {
		void onPermissionsAllApply();

		void onPermissionsExistsDenied();
	}

	public PemissionHelper(Activity activity, PermissionsCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void applyPemissions() {
		List<String> denied = new ArrayList<>();
		// Below API 23 permissions are granted at install, so denied stays empty and the callback
		// fires at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : PERMISSIONS) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		if (denied.isEmpty()) {
			callback.onPermissionsAllApply();
		} else {
			// Only the permissions not yet granted are requested. The answer arrives later through
			// onRequestPermissionsResult, so no callback fires here.
			activity.requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_PERMISSIONS) {
			return;
		}
		// an empty result is a cancelled request, not a grant
		boolean granted = grantResults.length > 0;
		// Folds every result into one flag, so a single non-granted entry makes the whole request
		// a denial; for example {GRANTED, DENIED} gives false.
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (!granted) {
			callback.onPermissionsExistsDenied();
			showDeniedDialog();
			return;
		}
		callback.onPermissionsAllApply();
	}

	private void showDeniedDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.permissionDenied)
				.setMessage(R.string.reapplyTip)
				.setCancelable(false)
				.setPositiveButton(R.string.permissionReapply, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reapply repeats the whole check, so a permission granted in the meantime
						// is not asked for again.
						applyPemissions();
					}
				})
				.setNeutralButton(R.string.setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivityForResult(intent, REQUEST_SETTINGS);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
