/*
 * Shares one FragmentManager through a lazily built single instance. Each getInstance call
 * replaces the stored manager with the one passed in, so getFragmentManager returns whichever
 * manager the latest caller supplied, or null before the first call.
 */
package com.vellatra.poems.navigation;

import androidx.fragment.app.FragmentManager;

public class FragmentManagerSingleton {
    private static FragmentManager fragmentManager;
    private FragmentManagerSingleton() {
    }

    private static class SingletonHolder {
        private static final FragmentManagerSingleton INSTANCE = new FragmentManagerSingleton();
    }

    public final static FragmentManagerSingleton getInstance(FragmentManager fm) {
        try {
            if (fragmentManager == null ||fragmentManager!=fm){
                fragmentManager = null;
                fragmentManager = fm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SingletonHolder.INSTANCE;

    }

    public FragmentManager getFragmentManager(){
        return fragmentManager;
    }
}
