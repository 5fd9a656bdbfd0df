package com.raldeno.xysg.activity;

import com.raldeno.xysg.R;
import com.raldeno.xysg.vtwoactivity.PersonalSetAboutActivity;

/**
 * IT/开发者信息 (设置), a plain text screen.
 */
public class DeveloperActivity extends PersonalSetAboutActivity {
	public DeveloperActivity() {
		super("开发者", R.string.me_developer_text);
	}
}
