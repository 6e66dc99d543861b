/*
 * Decides on each resume whether to show the licence screen or the main Joker screen, based on
 * whether the default shared preferences contain a "license" key. The licence screen is started
 * for a result with the EULA request code. When it returns, onActivityResult either finishes this
 * activity or starts Joker with the JOKER code, which also happens directly when the key is
 * already present.
 */
package com.solmevel.Joker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Test to check if the EULA has been accepted. If it hasn't, make it
 * come up, otherwise (and also when it comes back) go to the actual app
 */

public class Starter extends Activity {
	
	private static String TAG = "Starter";
 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.disable(TAG);
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();

		
		// Only the presence of the key counts as acceptance; its stored value is never read.
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("license")){ 
	    	MLog.i(TAG, "in the if");
	    	startActivityForResult(new Intent(this, EULActivity.class), Workhorse.EULA);

	   	} else {
	   		// CLEAR_TOP brings an existing Joker instance forward instead of stacking another one
	   		// on top.
	   		Intent i = new Intent (getApplicationContext(), Joker.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        
			startActivityForResult (i, Workhorse.JOKER);
	   	}
    }
 
 
 
   @Override
   protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Any licence result other than RESULT_OK, such as a back press giving RESULT_CANCELED,
    	// ends this activity. A result for the JOKER request goes to the else branch and starts
    	// Joker again.
    	if (requestCode == Workhorse.EULA && resultCode != Activity. RESULT_OK) {
    		MLog.i(TAG, "exiting from license?");
    		finish();
    	} else {
    		
    		MLog.i(TAG, "activity Result");
    		
    		Intent i = new Intent (getApplicationContext(), Joker.class);
		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			
    		startActivityForResult (i, Workhorse.JOKER);
    	}   	   	
    }
}
