/*
 * Shows one conversation's messages, kept oldest first by sorting inside every
 * notifyDataSetChanged. An outgoing message is added at once and sent through ParseDBUtils. On
 * success it is pinned locally and marked sent; on failure it is flagged and also kept in
 * mItemsError. Because setAllItems adds mItemsError back, failed messages survive a reload of the
 * list. Tapping a failed message offers Resend or Delete; tapping any other message calls showTime
 * on its row.
 */
package pl.ralmevia.happen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.utils.ParseDBUtils;
import pl.ralmevia.happen.view.MessageItemView;

public class ConversationListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * mItemsError holds messages whose send failed, and each of them may also be in mItems.
	 */
	private List<Message> mItems, mItemsError;
	private OnDataChanged onDataChangedListener;
	private FragmentManager mFragmentManager;
	private DisplayImageOptions mDisplayImageOptionsAvatars;
	private CustomComparator mComparator;

	public ConversationListAdapter(FragmentActivity ctx, List<Message> messages) {
		mContext = ctx;
		mItems = messages;
		mFragmentManager = ctx.getSupportFragmentManager();
		mComparator = new CustomComparator();
		mItemsError = new ArrayList<Message>();
		mDisplayImageOptionsAvatars = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Ascending by created date, so the newest message is last.
	 */
	public class CustomComparator implements Comparator<Message> {
		@Override
		public int compare(Message o1, Message o2) {
			return o1.getCreatedDate().compareTo(
					o2.getCreatedDate());
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// ids are positions, which change as the list re-sorts
		return false;
	}

	/**
	 * Rows are reused MessageItemView instances; the click listener is replaced on each bind so it
	 * acts on the row's current message.
	 */
	@Override
	public View getView(final int position, View row, ViewGroup viewGroup) {
		if (row == null) {
			row = new MessageItemView(mContext);
		}
		final MessageItemView view = (MessageItemView) row;
		view.setMessage(mItems.get(position), mDisplayImageOptionsAvatars);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!view.isError()) {
					view.showTime(mDisplayImageOptionsAvatars);
					notifyDataSetChanged();
				} else {
					// The message tapped, even if the list changes while the dialog is open.
					final Message tapped = mItems.get(position);
					final SelectDialogFragment dialog = new SelectDialogFragment();
					dialog.setConfirm("Resend");
					dialog.setmConfirmSecond("Delete");
					dialog.show(mFragmentManager, null);
					dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {

						@Override
						public void onDismiss() {
						}

						@Override
						public void onConfirm() {
							Message m = tapped;
							// A new created date moves the resent message to the end after
							// sorting.
							m.setCreatedDate(new Date(System.currentTimeMillis()));
							m.error = false;
							m.sent = false;
							Log.d("chat", "msg retry");
							// This calls the private overload, which resends the same object and
							// so doesn't add a second copy.
							sendMessage(m, m.getUserId());
							view.updateUI(mDisplayImageOptionsAvatars);
							notifyDataSetChanged();
							dialog.dismiss();
						}

						@Override
						public void onConfirmSecond() {
							// Delete removes the message from both lists, so setAllItems won't
							// bring it back.
							Message m = tapped;
							if(mItemsError.contains(m)){
								mItemsError.remove(m);
							}
							if(mItems.contains(m)){
								mItems.remove(m);
							}
							notifyDataSetChanged();
							dialog.dismiss();
						}
					});
				}
			}
		});
		return row;
	}

	public void remove(Object object) {
		mItems.remove(object);
	}

	public boolean isThereNoConversationsAtAll() {
		return mItems.size() == 0;
	}

	/**
	 * Sorting here means any caller that changes mItems gets date order just by notifying.
	 */
	@Override
	public void notifyDataSetChanged() {
		Collections.sort(mItems, mComparator);
		super.notifyDataSetChanged();
		if (onDataChangedListener != null) {
			onDataChangedListener.onDataChanged();
		}
	}

	public interface OnDataChanged {
		public void onDataChanged();
	}

	public OnDataChanged getOnDataChangedListener() {
		return onDataChangedListener;
	}

	public void setOnDataChangedListener(OnDataChanged onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

	/**
	 * Builds an outgoing message, shows it at once with both flags cleared, then sends it.
	 */
	public void sendMessage(String userId, String msg) {
		Message m = new Message();
		m.setUserId(userId);
		m.setText(msg);
		m.setForMe(false);
		m.setCreatedDate(new Date(System.currentTimeMillis()));
		m.sent = false;
		m.error = false;
		mItems.add(m);
		notifyDataSetChanged();
		sendMessage(m, userId);
	}

	/**
	 * On success the message leaves the failed list and, unless already marked sent, is pinned
	 * locally. On failure it is flagged, kept in mItemsError once only, and the list is redrawn.
	 */
	private void sendMessage(final Message m, final String userId) {
		if (m != null) {
			ParseDBUtils.sendMessage(userId, m.getText(),
					new FunctionCallback<Object>() {
						@Override
						public void done(Object result, ParseException e) {
							if (e == null) {
								// sent now, so setAllItems no longer brings it back as failed
								mItemsError.remove(m);
								if (!m.sent) {
									saveSendedMessageLocally(m);
								}
							} else {
								e.printStackTrace();
								m.error = true;
								if(!mItemsError.contains(m)){
									mItemsError.add(m);
								}
								notifyDataSetChanged();
							}

						}
					});
		}
	}

	/**
	 * Each "§" is stripped from the text and the message is marked as a location, so "a§b" is
	 * stored as "ab". After pinning, sent is set and the message is added back if a reload dropped
	 * it.
	 */
	private void saveSendedMessageLocally(final Message message) {
		String text = message.getText();
		// A "§" marker in the text flags a location message
		if (text.contains("§")) {
			text = text.replace("§", "");
			message.setLocation(true);
			message.setText(text);
		}
		if (message != null) {
			message.pinInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						message.sent = true;
						if(!mItems.contains(message)){
							mItems.add(message);
						}
						notifyDataSetChanged();
					} else {
						message.error = true;
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Stores the given list itself, adds the failed messages to it, then sorts by date through
	 * notifyDataSetChanged.
	 */
	public void setAllItems(List<Message> messages) {
		mItems = messages;
		mItems.addAll(mItemsError);
		notifyDataSetChanged();
	}

}
