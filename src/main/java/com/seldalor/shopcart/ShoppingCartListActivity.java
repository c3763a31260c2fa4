/*
 * Hosts ShoppingCartFragment on a screen of its own, outside MainEntryActivity, so the fragment
 * shows its back arrow and finishes this activity after a 6008 checkout result. The fragment is
 * placed in llMessageFragment, and activity results are passed to it before the base handling.
 */
package com.seldalor.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseFragmentActivity;

public class ShoppingCartListActivity extends BaseFragmentActivity {
    private ShoppingCartFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_fragment);
        fragment = new ShoppingCartFragment();
        showFragment(fragment);

    }

    /**
     * Show the Fragment type view
     */
    public void showFragment(Fragment f) {
        // Passing true skips the back stack, so pressing back leaves the activity instead of
        // popping the fragment.
        replaceFragment(f, true);
    }

    private void replaceFragment(Fragment f, boolean needTransport) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llMessageFragment, f);
        if (!needTransport) {
            transaction.addToBackStack(null);
        }

        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded because the fragment starts checkout and login through
        // getActivity().startActivityForResult, so their results arrive here first.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
