/*
 * Shows the terms and conditions in a WebView, with a cancellable loading dialog raised at
 * creation while the GET to /terms/htmlonly goes through TacLoadHandler. Cancelling that dialog
 * goes to BackCancelListener. The agree button is wired to AgreeClickListener and can be hidden by
 * the "hideAgree" extra, and readAsset returns a bundled asset as text.
 */
package com.jallelin.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.jallelin.base.util.ApiClient;

import java.io.IOException;
import java.io.InputStream;

public class SignUpAgreeActivity extends BaseActivity {

	Button agreeButton;
	ProgressDialog loadingDialog;
	WebView termsWebView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(LayoutIds.signup_agree);
        
        agreeButton = (Button)findViewById(ViewIds.sign_iagree_button);
        agreeButton.setOnClickListener(new AgreeClickListener(this));
        agreeButton.setTypeface(MainApplication.appTypeface);
        
        loadingDialog = ProgressDialog.show(this, "", "Loading...");
        loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new BackCancelListener(this));
		
		Bundle savedState = getIntent().getExtras();
		
		// INVISIBLE keeps the button's space in the layout; a missing key leaves the button shown.
		if (savedState.containsKey("hideAgree") && savedState.getBoolean("hideAgree")) {
			agreeButton.setVisibility(View.INVISIBLE);
		}
		
		termsWebView = (WebView) findViewById(ViewIds.tsandcs);
		termsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Caching is off, so each load fetches the terms again.
		termsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		termsWebView.setWebViewClient(new AgreeWebViewClient(this));
		
		ApiClient client = new ApiClient();
		client.get("/terms/htmlonly", new TacLoadHandler(this));
	}
	
	public String readAsset(String asset) {
		// There are three outcomes: this fixed message when the asset can't be opened, an empty
		// string when reading fails after opening, and otherwise the asset's contents.
		String result = "Template not found, missing asset. Check the projects .iml file.";
		InputStream stream; 
		
		try {
			stream = getAssets().open(asset);
			result = "";
		} catch (IOException e) {
			return result;
		}
		
		try {
			// The buffer is sized from available() and filled by one read call; the bytes are
			// decoded with the platform default charset.
			int length = stream.available();
			byte[] buffer = new byte[length];
			stream.read(buffer);
			stream.close();
			result = new String(buffer);
			
		} catch (Exception e) {}
		
		return result;
	}
}
