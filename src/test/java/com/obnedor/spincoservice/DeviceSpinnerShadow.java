package com.obnedor.spincoservice;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow calls onItemSelected inside every setSelection, even for the
 * position already selected; a device reports a selection only when it changes, after layout.
 * PendingJobs relies on the device's way (its listener calls setSelection), so the tests run the
 * real AbsSpinner code instead.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAdapterView {
}
