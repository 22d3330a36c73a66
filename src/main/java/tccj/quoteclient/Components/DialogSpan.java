/*
 * A clickable text span that opens an alert dialog with a fixed title and message when the spanned
 * text is tapped. It also implements ParcelableSpan with a fixed type id and an empty
 * writeToParcel, so its title, content and context are kept only in this object.
 */
package tccj.quoteclient.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import tccj.quoteclient.QcConfigHelper;

public class DialogSpan extends ClickableSpan implements ParcelableSpan {

	private String m_title;
	private String m_content;
	private Context m_context;

	public DialogSpan(String title, String content, Context context) {
		super();
		this.m_title = title;
		this.m_content = content;
		this.m_context = context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int getSpanTypeId() {
		return 100;
	}

	/** The platform's own (hidden) forms of the two methods above, abstract in its ParcelableSpan. */
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public void onClick(View widget) {
		// The context must be able to host a dialog. Pressing the positive button passes the
		// dialog and true to QcConfigHelper.setDialogShow.
		new AlertDialog.Builder(m_context).setTitle(m_title)
				.setMessage(m_content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						QcConfigHelper.setDialogShow(dialog, true);
					}
				}).show();
	}

	public String getTitle() {
		return m_title;
	}

	public String getContent() {
		return m_content;
	}
}
