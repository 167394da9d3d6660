/*
 * Public holder for a contact row's root, content, name, last message and avatar views.
 */
package pl.ralmevia.happen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	public View root;
	public View content;
	public TextView name, lastMessage;
	public ImageView avatar;
}
