/*
 * Small working replacement of the platform's fragment exchange controller: adds and removes a page's
 * fragments on the given FragmentManager under the given tag, in the activity's content view
 * (android.R.id.content) unless a container id is given. Nothing goes on the back stack: the pages close
 * their overlays themselves through removeFragment.
 */
package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class CtripFragmentExchangeController {

    /** Puts a page's first fragment (or a full-screen overlay) into the content view. */
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    /** Adds a fragment over the current ones with a slide-in animation. */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        manager.beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void addWithoutAnimFragment(FragmentManager manager, Fragment fragment, String tag) {
        addWithoutAnimFragment(manager, fragment, android.R.id.content, tag);
    }

    public static void addWithoutAnimFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /** Adds the fragment into the container and runs the transaction at once, so it can be found right after. */
    public static void addFragmentImmediately(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        removeFragment(manager, manager.findFragmentByTag(tag));
    }
}
