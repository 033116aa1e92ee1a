/*
 * Switches the main screen's content area between five tab fragments. Each one is added to
 * R.id.fg_main on first use and afterwards only shown or hidden. iniAllFragment must run first,
 * because every switch method dereferences the fragments, and rootActivity must still be set, so
 * no switch may follow unRegister. Each full switch uses two transactions: one adds or shows the
 * chosen fragment, and a second hides the other four. Fragments are kept rather than replaced, so
 * a tab's state survives switching.
 */
package com.norsavel.lovehome.lovehome.main;

import android.view.Gravity;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.lovehome.cart.CartFragment;
import com.norsavel.lovehome.lovehome.classify.ClassifyFragment;
import com.norsavel.lovehome.lovehome.live.LiveFragment;
import com.norsavel.lovehome.lovehome.mine.MineFragment;

public class FiveMainPresenter extends BasePresenter {
    private BaseActivity rootActivity;
    private FirstFragment firstFragment;//首页
    private ClassifyFragment classifyFragment;//分类
    private MineFragment mineFragment;//我的
    private CartFragment cartFragment;//购物车
    private LiveFragment liveFragment;//直播

    public FiveMainPresenter(BaseActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    public void unRegister() {
        rootActivity = null;
    }

    public void iniAllFragment() {
        // All five are created together, so checking firstFragment alone is enough for repeat
        // calls to keep the existing instances.
        if (firstFragment == null) {
            firstFragment = new FirstFragment();
            classifyFragment = new ClassifyFragment();
            liveFragment = new LiveFragment();
            cartFragment = new CartFragment();
            mineFragment = new MineFragment();
        }
    }

    public void refreshFirstFragment() {
        if (firstFragment != null) {
        }
    }

    public void refreshSecondFragment() {
        if (classifyFragment != null) {
        }
    }

    public void refreshThirdFragment() {
        if (liveFragment != null) {
        }
    }

    public void refreshFourFragment() {
        if (cartFragment != null) {
        }
    }

    public void refreshFiveFragment() {
        if (mineFragment != null) {
        }
    }

    public void iniFirstFragment() {
        // A fragment is added only once and afterwards just shown, since adding an already added
        // instance again makes the fragment manager throw.
        if (!firstFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, firstFragment).show(firstFragment).commit();
        } else {
            // commitAllowingStateLoss lets this transaction run even after the activity has saved
            // its state, where commit would throw.
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(firstFragment).commitAllowingStateLoss();
        }

        // Hiding runs in its own transaction after the show, leaving only the home fragment
        // visible.
        rootActivity.getSupportFragmentManager().beginTransaction()
                .hide(classifyFragment).hide(cartFragment).hide(liveFragment).hide(mineFragment).commitAllowingStateLoss();
    }

    public void iniSecondFragment() {
        // An open right-side drawer in the classify fragment is closed without animation before
        // switching to it, so the tab always appears with the drawer shut; the null check covers a
        // drawer field that is not yet set.
        if (classifyFragment.drawerlayout != null && classifyFragment.drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
            classifyFragment.drawerlayout.closeDrawer(Gravity.RIGHT, false);
        }
        if (!classifyFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, classifyFragment).show(classifyFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(classifyFragment).commit();
        }

        rootActivity.getSupportFragmentManager().beginTransaction()
                .hide(firstFragment).hide(liveFragment).hide(cartFragment).hide(mineFragment).commit();

    }

    /**
     * Adds or shows the live fragment without hiding any other. MainActivity calls it at startup
     * just before iniFirstFragment, whose hide step then covers it, so the live fragment is
     * attached early but stays hidden.
     */
    public void singleIniLive(){
        if (!liveFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, liveFragment).show(liveFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(liveFragment).commitAllowingStateLoss();
        }
    }
    public void iniThirdFragment() {
        if (!liveFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, liveFragment).show(liveFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(liveFragment).commit();
        }

        rootActivity.getSupportFragmentManager().beginTransaction()
                .hide(firstFragment).hide(classifyFragment).hide(cartFragment).hide(mineFragment).commit();

    }

    /**
     * MainActivity reaches this only from inside the login-checked callback of the cart button.
     */
    public void iniFourFragment(){
        if (!cartFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, cartFragment).show(cartFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(cartFragment).commit();
        }

        rootActivity.getSupportFragmentManager().beginTransaction()
                .hide(firstFragment).hide(classifyFragment).hide(liveFragment).hide(mineFragment).commit();
    }

    /**
     * Reached both from the login-checked fifth button and directly from the NOTIFY_MINE event in
     * MainActivity.
     */
    public void iniFiveFragment(){
        if (!mineFragment.isAdded()) {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fg_main, mineFragment).show(mineFragment).commit();
        } else {
            rootActivity.getSupportFragmentManager().beginTransaction()
                    .show(mineFragment).commit();
        }

        rootActivity.getSupportFragmentManager().beginTransaction()
                .hide(firstFragment).hide(classifyFragment).hide(liveFragment).hide(cartFragment).commit();
    }
}
