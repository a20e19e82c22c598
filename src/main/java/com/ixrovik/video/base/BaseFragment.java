/*
 * Base fragment that joins the shared event bus for as long as it is attached. onAttach fills the
 * application context, resources and bus and registers the fragment, onDetach unregisters it, and
 * onCreate caches the host activity for findViewInActivity.
 */
package com.ixrovik.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.main.MainApplication;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment{
    protected Context context;
    protected Resources resources;
    protected EventBus eventBus;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	// findViewInActivity reads this field, so it must not be called before onCreate has run.
	activity = getActivity();
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = MainApplication.getInstance().getApplicationContext();
        resources = context.getResources();
        eventBus = ServiceManager.getInstance().getEventBus();
        // Registration here is paired with unregistration in onDetach, so a subclass overriding
        // either must call super.
        eventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventBus.unregister(this);
    }

    protected View findViewInActivity(int resourceId) {
        return activity.findViewById(resourceId);
    }
}
