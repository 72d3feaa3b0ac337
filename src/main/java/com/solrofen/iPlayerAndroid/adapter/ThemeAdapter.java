/*
 * Supplies a pager with one fragment per ThemeObject, built by PlaceholderFragment.newInstance
 * from that page's theme. The page count follows the list size, and the constructor keeps the
 * caller's list in place of the field's initial empty list.
 */
package com.solrofen.iPlayerAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrofen.iPlayerAndroid.activity.PlaceholderFragment;
import com.solrofen.iPlayerAndroid.object.ThemeObject;

import java.util.ArrayList;

public class ThemeAdapter extends FragmentPagerAdapter {

	ArrayList<ThemeObject> arrTheme = new ArrayList<ThemeObject>();

	public ThemeAdapter(FragmentManager fm, ArrayList<ThemeObject> arrTheme) {
		super(fm);
		this.arrTheme = arrTheme;
	}

	@Override
	public Fragment getItem(int position) {
		return PlaceholderFragment.newInstance(arrTheme.get(position));
	}

	@Override
	public int getCount() {
		return arrTheme.size();
	}
}
