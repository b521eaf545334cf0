/*
 * Callback pair that reports a support fragment's creation and destruction.
 */
package com.aldelin.basic.lib.iview;

import android.support.v4.app.Fragment;

public interface IFragmentInteraction {

	void onFragmentCreate(Fragment fragment);

	void onFragmentDestroy(Fragment fragment);

}
