package com.raldeno.xysg.vtwoactivity;

import com.raldeno.xysg.R;

/**
 * 入驻须知 (设置), a plain text screen.
 */
public class PersonalSetJoinActivity extends PersonalSetAboutActivity {
	public PersonalSetJoinActivity() {
		super("入驻须知", R.string.me_join_text);
	}
}
