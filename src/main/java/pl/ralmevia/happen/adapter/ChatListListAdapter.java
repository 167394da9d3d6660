/*
 * Lists chat contacts ordered by the newest message, with a first-name filter. Contacts go in as
 * unprepared items, and each one moves into the shown list when its own prepare callback fires;
 * the list is sorted again after each arrival. Rows read from a search list, which is either the
 * full list itself or a filtered copy of it. A long press opens a confirm dialog, and confirming
 * drops the contact and unpins its locally stored messages. Every change is passed on to an
 * optional listener.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.ralmevia.happen.R;
import pl.ralmevia.happen.adapter.result.ContactData;
import pl.ralmevia.happen.dialog.SelectDialogFragment;
import pl.ralmevia.happen.entities.local.Message;
import pl.ralmevia.happen.view.ContactItemView;

public class ChatListListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * mItemsNotReady holds contacts still being prepared, mItems holds prepared ones sorted newest
	 * first, and mItemsSearch is what rows show: the same object as mItems when no filter is
	 * active, or a filtered copy.
	 */
	private ArrayList<ContactData> mItemsNotReady, mItems,
			mItemsSearch;
	private OnDataChanged onDataChangedListener;
	private FragmentManager mFragmentManager;
	private String mLastSearch = "";
	private DisplayImageOptions mDisplayImageOptionsAvatars;

	public ChatListListAdapter(FragmentActivity ctx,
			ArrayList<ContactData> items) {
		mContext = ctx;
		mItemsNotReady = items;
		// Both names point to one list, so prepared contacts show up with no search active.
		mItems = mItemsSearch = new ArrayList<ContactData>();
		mFragmentManager = ctx.getSupportFragmentManager();
		mDisplayImageOptionsAvatars = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		prepareAllData();
	}

	/**
	 * Starts preparing every pending contact, and each listener moves its contact over when ready.
	 * Going from the end keeps the lower indices valid if a listener runs inside prepare and
	 * removes its contact.
	 */
	private void prepareAllData() {
		for (int i = mItemsNotReady.size() - 1; i >= 0; i--) {
			final ContactData cd = mItemsNotReady.get(i);

			cd.setOnDataPreparedListener(new ContactData.OnDataPrepared() {

				@Override
				public void onDataPrepared() {
					Log.d("conv", "Data prepared!");
					// a contact of a list that setItemsNotReaded has since replaced
					if (!mItemsNotReady.contains(cd)) return;
					mItems.add(cd);
					mItemsNotReady.remove(cd);
					// Sorting after each arrival keeps rows newest first whatever order
					// preparation finishes in.
					Collections.sort(mItems, new CustomComparator());
					Log.d("conv", "Data mItems.S=" + mItems.size()
							+ " mItemsNotReady.S=" + mItemsNotReady.size());
					notifyDataSetChanged();
				}
			});
			cd.prepare(mContext);
		}
		notifyDataSetChanged();
		
	}

	/**
	 * Compares o2 against o1, so later message dates come first.
	 */
	public class CustomComparator implements Comparator<ContactData> {
		@Override
		public int compare(ContactData o1, ContactData o2) {
			return o2.getMessage().getCreatedDate()
					.compareTo(o1.getMessage().getCreatedDate());
		}
	}

	@Override
	public int getCount() {
		return mItemsSearch.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemsSearch.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// ids are positions, which change as rows are removed or re-sorted
		return false;
	}

	/**
	 * Rows are reused ContactItemView instances bound to the contact at this position of the
	 * search list.
	 */
	@Override
	public View getView(final int position, View row, ViewGroup viewGroup) {
		if (row == null) {
			row = new ContactItemView(mContext);
		}
		final ContactItemView view = (ContactItemView) row;
		view.setContactData(mItemsSearch.get(position));
		view.updateUI(mDisplayImageOptionsAvatars);
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The contact pressed, even if the list re-sorts while the dialog is open.
				final ContactData contact = view.getContactData();
				final SelectDialogFragment dialog = new SelectDialogFragment();
				dialog.setMessageText(mContext.getString(R.string.chat_delete_conv));
				dialog.show(mFragmentManager, null);
				dialog.setmOnActionDialog(new SelectDialogFragment.onActionDialog() {

					@Override
					public void onDismiss() {
					}

					@Override
					public void onConfirm() {
						// Removing through remove also drops the contact from a filtered search
						// list.
						remove(contact);
						notifyDataSetChanged();
						deleteConversationFromDB(contact.getUser().getObjectId());
					}


					@Override
					public void onConfirmSecond() {
					}
				});

				return true;
			}
		});
		return row;
	}
	
	/**
	 * Looks up this user's messages in the local datastore and unpins them all inside the
	 * callback. Failures are only printed, so the row is already gone even if the messages stay
	 * stored.
	 */
	private void deleteConversationFromDB(String userId){
		// Unpin all locally stored messages of this conversation
		ParseQuery<Message> query = new ParseQuery<Message>(Message.class);
		query.fromLocalDatastore();
		query.whereEqualTo("userId", userId);
		query.findInBackground(new FindCallback<Message>() {
			@Override
			public void done(List<Message> messages, ParseException e) {
				if (e == null) {
					Log.d("tag", "msg count = " + messages.size());
					try {
						ParseObject.unpinAll(messages);
						Toast.makeText(mContext, "Conversation removed!", Toast.LENGTH_SHORT).show();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} else {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Running the last query again rebuilds the filtered copy without the removed item. With no
	 * query active the rows already share mItems.
	 */
	public void remove(Object object) {
		mItems.remove(object);
		search(mLastSearch);
	}

	/**
	 * Case-insensitive substring match on first name: "an" keeps both "Anna" and "Joanna". An
	 * empty query switches back to the full list, and notifies only if a filtered copy was
	 * showing.
	 */
	public void search(String s) {
		mLastSearch = s.toLowerCase();
		Log.d("search", "search person:" + s);
		if (s == null || s.isEmpty()) {
			if (mItemsSearch != mItems) {
				mItemsSearch = mItems;
				notifyDataSetChanged();
			}
		} else {
			mItemsSearch = new ArrayList<ContactData>();
			String item;
			ContactData m;
			int count = mItems.size();
			for (int i = 0; i < count; i++) {
				m = mItems.get(i);
				item = m.getUser().getFirstName().toLowerCase();
				if (item.contains(mLastSearch)) {
					mItemsSearch.add(m);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Every change also reaches the listener, for example so the screen can react when the list
	 * becomes empty.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.d("data", "data changed!");
		if (onDataChangedListener != null) {
			onDataChangedListener.onDataChanged();
		}
	}

	public interface OnDataChanged {
		public void onDataChanged();
	}

	/**
	 * Checks the full list, not the filtered one, so a search with no hits still counts as having
	 * conversations.
	 */
	public boolean isThereNoConversationsAtAll() {
		return mItems.size() == 0;
	}


	public OnDataChanged getOnDataChangedListener() {
		return onDataChangedListener;
	}

	public void setOnDataChangedListener(OnDataChanged onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

	/**
	 * Replaces the pending contacts and empties the shown list before preparing again. Listeners
	 * of the old contacts find them gone from the pending list and do nothing.
	 */
	public void setItemsNotReaded(ArrayList<ContactData> contacts) {
		mItemsNotReady = contacts;
		mItems = mItemsSearch = new ArrayList<ContactData>();
		notifyDataSetChanged();
		prepareAllData();
	}

}
