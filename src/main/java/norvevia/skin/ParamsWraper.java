package norvevia.skin;

import android.content.Context;

/** The observer and the skin Context that one skin-change message carries. */
class ParamsWraper {
	Object observer;
	Context context;

	ParamsWraper(SkinObservable observable) {
	}
}
