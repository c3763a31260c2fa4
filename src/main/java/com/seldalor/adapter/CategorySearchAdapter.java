/*
 * Supplies one CategorySearchNewFragment per entry in categoryList to a view pager, built from
 * that entry's category ID and name, while the base class keeps fragment state as pages leave the
 * screen.
 */
package com.seldalor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.seldalor.activity.CategorySearchNewFragment;
import com.seldalor.entity.CategoryData;
import com.seldalor.entity.CategoryListEntity;

public class CategorySearchAdapter extends FragmentStatePagerAdapter {
    /**
     * The constructor never assigns this, so it must be set before the pager calls getCount or
     * getItem, or both throw NullPointerException.
     */
    CategoryListEntity categoryList;

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public CategorySearchNewFragment createFragment(int position){
        CategorySearchNewFragment fragment = CategorySearchNewFragment.newInstance(((CategoryData) categoryList.getData().get(position)).getCategoryID(),((CategoryData) categoryList.getData().get(position)).getName());
       return fragment;
    }

    @Override
    public int getCount() {
        return categoryList.getData().size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }
    protected CategorySearchAdapter(FragmentManager fm) {
        super(fm);
    }
}
