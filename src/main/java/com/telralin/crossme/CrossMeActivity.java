/*
 * Hosts the game in the cocos2d-x activity and forwards lifecycle events to the ads, purchases and
 * native bridge helpers. Setup in onCreate happens only when this activity is the task root. The
 * purchases field also marks that setup: while it stays null, resume, activity results and destroy
 * skip the purchase calls and the teardown.
 */
package com.telralin.crossme;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telralin.base.ExtendedGLSurfaceView;
import com.telralin.base.NativeBridge;
import com.telralin.base.ads.Ads;
import com.telralin.base.purchases.Purchases;
import com.telralin.base.purchases.PurchasesNativeBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class CrossMeActivity extends Cocos2dxActivity{

    /**
     * Non-null only after task-root setup in onCreate.
     */
    private Purchases purchases = null;

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if (isTaskRoot()) {
            PurchasesNativeBridge.setContext(this);
            // Built after the bridge context is set and before setPurchases, which reads the
            // instance created here; the store is chosen from the app_store string resource.
            purchases = Purchases.makePurchases(this, getString(R.string.app_store));
            NativeBridge.setContext(this);
            Drawing.setContext(this);
            Ads.setContext(this);
            NativeBridge.setParameters(this);
            PurchasesNativeBridge.setPurchases();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

        if (purchases != null) {
            purchases.onResume();
        }
        Ads.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

        Ads.onPause();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        NativeBridge.onConfigurationChanged();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to the store implementation chosen in onCreate.
        if (purchases != null) {
            purchases.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new ExtendedGLSurfaceView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown, including ending the process, runs only for the activity that did the setup.
        if (purchases != null) {
            NativeBridge.onDestroy();
            Drawing.onDestroy();
            purchases.onDestroy();
            PurchasesNativeBridge.onDestroy();
            Ads.onDestroy();
            Cocos2dxHelper.terminateProcess();
        }
    }

    @Override
    public void onBackPressed() {
        // Ads gets the first chance at the back press; a true return means it handled it and the
        // default behaviour is skipped.
        if (!Ads.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Ads.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Ads.onStop();
    }
}
