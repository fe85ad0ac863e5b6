/*
 * onCreate fires the image picker at once, and onActivityResult reads the pick back through the
 * content resolver. The decoded bitmap is stored in UtilImg.bitPick before frame_activity starts,
 * since that field is how the photo reaches it.
 */
package r.world.beach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileNotFoundException;

// The launcher: asks for a photo, hands it to frame_activity through UtilImg and steps aside.
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			try {
				UtilImg.bitPick = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(data.getData()));
				startActivity(new Intent(this, frame_activity.class));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reached on cancel and on a failed open too, so the launcher leaves the back stack either
		// way and, on cancel, opens nothing.
		finish();
	}
}
