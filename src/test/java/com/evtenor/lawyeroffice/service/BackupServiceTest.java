/*
 * Checks that BackupService started with no intent returns START_NOT_STICKY, so the system does
 * not recreate it again, and that it stops itself through stopSelf as recorded by its shadow.
 */
package com.evtenor.lawyeroffice.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupServiceTest {

    @Test
    public void aRestartWithANullIntentEndsTheService() {
        // the system restarts a killed sticky service with a null intent
        BackupService service = Robolectric.buildService(BackupService.class).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
