/*
 * Base activity that creates a Facebook share dialog on first request and routes activity results
 * to its callback manager. getShareDialog builds both together and attaches a ShareCallback, and
 * onActivityResult forwards results only once they exist.
 */
package com.ixrovik.video.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.ixrovik.video.util.Logger;

public class BaseFragmentActivity extends FragmentActivity{
    String TAG="FragmentActivity";
    public CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    public ShareDialog getShareDialog(){
	// The dialog and callback manager are built once and reused; callbackManager stays null until
	// the first call here.
	if(shareDialog==null){
	    callbackManager = CallbackManager.Factory.create();
	    shareDialog = new ShareDialog(this);
	    shareDialog.registerCallback(callbackManager,
		    new ShareCallback(this));
	}
	return shareDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
				    Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	Logger.d(TAG, "requestCode:"+requestCode+"data:"+data+"resultCode:"+resultCode);
	// the callback manager only exists once the share dialog was created
	if (callbackManager != null) {
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	// Any exception thrown while the superclass saves state is caught and dropped, so the state
	// may go unsaved without a crash.
	try {
	    super.onSaveInstanceState(outState);
	} catch (Exception e) {
	}
    }
}
