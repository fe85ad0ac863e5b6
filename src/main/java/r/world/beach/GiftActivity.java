/*
 * Builds a WebView in code as the whole content view and loads ronnie.AD_GIFT into it each time
 * the activity is created.
 */
package r.world.beach;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// The "more apps" screen: the gift page in a WebView.
public class GiftActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(ronnie.AD_GIFT);
	}
}
