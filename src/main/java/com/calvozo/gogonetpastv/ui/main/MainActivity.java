/*
 * Hosts the two main pages in a ViewPager and switches between them. On set-up it first checks for
 * stored user info; when there is none, it replaces itself with the login screen before anything
 * else is built. Otherwise it wires up the pager, follows the view model's page event, focuses the
 * first tab and fires the preprocess request. It also relays a granted VPN consent to the speed-up
 * page through the Messenger bus.
 */
package com.calvozo.gogonetpastv.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.databinding.MainBaseBinding;
import com.calvozo.gogonetpastv.ui.base.AppViewModelFactory;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpastv.ui.login.LoginActivity;
import com.calvozo.gogonetpastv.ui.main.speedup_frg.SpeedupFragment;
import com.calvozo.gogonetpastv.ui.main.user_frg.UserFragment;

import me.goldze.mvvmhabit.bus.Messenger;

/**
 * The launcher: the speed-up and user pages. Without stored user info it hands over to the login
 * screen; started from the launcher with it, the login screen opens on top to log in by token.
 */
public class MainActivity extends CalvozoBaseActivity<MainBaseBinding, MainViewModel> {
    /**
     * The request code checked in onActivityResult; only equality with the code used when consent
     * was requested matters.
     */
    private static final int REQUEST_VPN = 1985;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.main;
    }

    @Override
    public int initVariableId() {
        return 6;
    }

    @Override
    public MainViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance()).get(MainViewModel.class);
    }

    @Override
    public void initViewObservable() {
        // Set before preprocess so that its error callbacks have a listener to report to.
        viewModel.uiListener = this;
        if (AppSingletons.getSettings().getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning right after finish keeps a closing activity from building the pager or
            // sending the request.
            return;
        }
        // Both fragments are created once and held in the array, so getItem hands back the same
        // instances each time the adapter asks.
        final Fragment[] pages = {new SpeedupFragment(), new UserFragment()};
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; the other
        // page stays started.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewModel.pageEvent.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer page) {
                // Passing false switches pages at once, without the scroll animation.
                binding.viewPager.setCurrentItem(page, false);
            }
        });
        binding.firstTabButton.requestFocus();
        viewModel.preprocess();
        // Only a launch with ACTION_MAIN opens the login screen on top of this one; other start
        // intents skip it.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * The VPN consent asked for by the speed-up page: once given, the start runs again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN && resultCode == Activity.RESULT_OK) {
            Messenger.getDefault().send(SpeedupFragment.TOKEN_START_VPN);
        }
    }
}
