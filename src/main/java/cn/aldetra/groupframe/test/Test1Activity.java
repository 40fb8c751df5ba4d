/*
 * Holds no state or logic: onCreate calls the superclass first, as the platform requires, then
 * inflates layout test1.
 */
package cn.aldetra.groupframe.test;

import android.app.Activity;
import android.os.Bundle;

import cn.aldetra.groupframe.R;

/**
 * Shows only the test1 layout.
 */
public class Test1Activity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test1);
	}

}
