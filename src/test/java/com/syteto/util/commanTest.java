/*
 * Robolectric tests for two static checks in comman: permission results and whether the app was
 * installed by the store.
 */
package com.syteto.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class commanTest {

    @Test
    public void permissionsCountAsGrantedOnlyWhenEveryOneOfAtLeastOneIs() {
        // An empty result array is false, one denied entry makes it false, and only all-granted
        // arrays are true.
        assertFalse(comman.verifyPermissions(new int[0]));
        assertFalse(comman.verifyPermissions(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}));
        assertTrue(comman.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void onlyTheStoreInstallerMakesTheStoreBuild() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With this app's installer set to another package, isStoreVersion must return false.
        packageManager.setInstallerPackageName("com.syteto.hdvideoplayer", "com.example.sideloader");
        assertFalse(comman.isStoreVersion(RuntimeEnvironment.getApplication()));
    }
}
