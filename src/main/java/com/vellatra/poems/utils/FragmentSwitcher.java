/*
 * Shows one fragment at a time in a container, chosen by its position in a list of fragment
 * classes. The fragment for each position is created by reflection on first use, added with its
 * simple class name as the tag, and cached under the index as a string. Later switches hide the
 * current fragment and show the cached one in the same transaction instead of creating it again.
 */
package com.vellatra.poems.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private int containerId; // 你的Layout容器的id
    private List<Class<? extends Fragment>> fragmentClasses;
    private Map<String, Fragment> fragmentCache;

    private int  currentIndex = 0;
    /**
     * The fragment shown by the last switchTo call; null before the first switch.
     */
    private Fragment currentFragment;

    public FragmentSwitcher(FragmentManager fragmentManager, List<Class<? extends Fragment>> fragmentClasses,
                            int containerId) {
        this.fragmentManager = fragmentManager;
        this.fragmentClasses = fragmentClasses;
        this.containerId = containerId;
        this.fragmentCache = new HashMap<>();
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null for an index that was never switched to or whose creation failed.
     */
    public Fragment getFragment(int index){
        return fragmentCache.get(String.valueOf(index));
    }

    public void switchTo(int index){
        // Recorded before any other work, so it changes even when creating the fragment below
        // fails.
        this.currentIndex = index;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String key = String.valueOf(index);
        //隐藏当前的Fragment
        if (currentFragment != null) {
            // The fragment is hidden rather than removed, so its views and state survive for the
            // next switch back.
            fragmentTransaction.hide(currentFragment);
        }
        currentFragment = fragmentCache.get(key);
        if (currentFragment == null) {
            //从缓存中取Fragment,没有的话需要new一个出来，并添加到Fragment中
            try {
                // Needs a public no-arg constructor. An out-of-range index or a reflection failure
                // is caught and only printed, which leaves currentFragment null and the cache
                // unchanged.
                currentFragment = fragmentClasses.get(index).newInstance();

                fragmentTransaction.add(containerId, currentFragment, currentFragment.getClass()
                        .getSimpleName());
                fragmentCache.put(key, currentFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //显示需要切换的Fragment
        fragmentTransaction.show(currentFragment);
        fragmentTransaction.commit();//提交事务
    }

}
