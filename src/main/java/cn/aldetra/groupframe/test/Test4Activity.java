/*
 * Screen that only shows the test4 layout and adds no behaviour of its own.
 */
package cn.aldetra.groupframe.test;

import android.app.Activity;
import android.os.Bundle;

import cn.aldetra.groupframe.R;

public class Test4Activity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test4);
	}

}
