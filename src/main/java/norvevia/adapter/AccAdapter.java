package norvevia.adapter;

import android.widget.TextView;

/**
 * Adapter of the stored-accounts list; SpeechView holds a row's views.
 */
public class AccAdapter {

	public static class SpeechView {
		/** The broker's state label (update or maintenance). */
		public TextView stateImage;
	}
}
