/*
 * Shows the login screen as two swipeable tabs, the code login page followed by the password login
 * page. A pager holds both pages, and the tab strip is linked to it.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cn.lanlelin.adapter.FragmentAdapter;
import com.cn.lanlelin.fragment.CodeLoginFragment;
import com.cn.lanlelin.fragment.PasswdLoginFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.renrato.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewLoginActivity extends SuperBaseActivity {
	private List<Fragment> fragments = new ArrayList<>();
	private String[] fragmentTitles = {"无密码快捷登录", "账号密码登录"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		setTitle(null, "登录");
		SlidingTabLayout tab=(SlidingTabLayout)findViewById(R.id.tab);
		ViewPager viewpPager=(ViewPager)findViewById(R.id.viewpager);
		CodeLoginFragment codeLoginFragment = CodeLoginFragment.newInstance();
		PasswdLoginFragment passwdLoginFragment = PasswdLoginFragment.newInstance();
		fragments.add(codeLoginFragment);
		fragments.add(passwdLoginFragment);
		// Fragments and titles are matched by index, so both lists must stay in the same order.
		FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments,Arrays.asList(fragmentTitles));
		viewpPager.setAdapter(fragmentPagerAdapter);
		tab.setViewPager(viewpPager);
	}
}
