/*
 * Launch activity that, once the platform onCreate has run, calls GlucnIAP.Init with itself and
 * the "91" tag.
 */
package com.nordanix.android.glucn._91;

import android.app.Activity;
import android.os.Bundle;

import com.nordanix.android.glucnIAP.GlucnIAP;

public class Launcher_91 extends Activity{
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
       
        GlucnIAP.Init(this, "91");
    } 
}
