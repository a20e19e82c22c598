/*
 * Static stack of fragments shown in an activity's container. push replaces the container's
 * fragment and keeps the fragment on the stack; pop removes the top one. removeFragmentsOf drops
 * every entry that belongs to one activity, and clearStack empties the list without touching
 * fragment managers. The stack is created lazily by push, so pop and removeFragmentsOf need at
 * least one push first.
 */
package com.ixrovik.video.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class FragmentStack {
    
    private static Stack<Fragment> backStack;
    private static volatile FragmentStack instance;
    
    private FragmentStack() {
    }
    
    /**
     * Double-checked locking on a volatile field creates one shared instance.
     */
    public static FragmentStack getInstance() {
        if (instance == null) {
            synchronized (FragmentStack.class) {
                if (instance == null) {
                    instance = new FragmentStack();
                }
            }
        }
        return instance;
    }
    
    /**
     * Synchronized so that concurrent pushes cannot both create the stack or reorder entries. The
     * tags argument is not read.
     */
    public static synchronized void push(FragmentActivity context, Fragment f, int holderViewId, String... tags) {
        if(backStack==null){
            backStack = new Stack<>();
        }
        backStack.push(f);
        
        FragmentTransaction ft= context.getSupportFragmentManager().beginTransaction();
        ft.replace(holderViewId, f);
        // Only the second and later pushes go on the system back stack. Back from the first
        // fragment therefore has no earlier fragment to return to.
        if(backStack.size()>1){
            ft.addToBackStack(null);
        }
        ft.commit();
    }
    
    /**
     * Removes only the top fragment. The fragment that was under it is not added back here.
     */
    public static Fragment pop(FragmentActivity activity){
        Fragment backFragment = backStack.pop();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(backFragment);
        ft.commit();
        return backFragment;
    }
    
    public static void removeFragmentsOf(FragmentActivity activity){
        // iterate backwards so removing an entry does not shift the ones still to visit
        for(int i=backStack.size()-1;i>=0;i--){
            Fragment f = backStack.get(i);
            if(f!=null && activity == f.getActivity()){
                FragmentTransaction ft= f.getFragmentManager().beginTransaction();
                ft.remove(f);
                backStack.remove(i);
                ft.commit();
            }
        }
    }
    
    /**
     * Clears only this list; fragments still attached stay in their managers.
     */
    public static void clearStack() {
        if (backStack != null && !backStack.isEmpty()) {
            backStack.clear();
        }
    }
}
