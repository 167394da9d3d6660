/*
 * Lists likes as rows, each built from a LikeData wrapper around one Like. Every wrapper is
 * prepared on its own and moves into the shown list when its callback fires, so rows appear in
 * order of completion with no sorting. Each change reaches an optional listener.
 */
package pl.ralmevia.happen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pl.ralmevia.happen.adapter.result.ContactData;
import pl.ralmevia.happen.adapter.result.LikeData;
import pl.ralmevia.happen.entities.Like;
import pl.ralmevia.happen.view.LikeItemView;

public class LikeListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * mItemsNotReady holds wrappers still being prepared; mItems holds ready ones and is what rows
	 * show.
	 */
	private ArrayList<LikeData> mItemsNotReady, mItems;
	private OnDataChanged onDataChangedListener;
	private DisplayImageOptions mDisplayImageOptionsAvatars;

	public LikeListAdapter(Context ctx, ArrayList<Like> like) {
		mContext = ctx;
		// Runs before the display options are built; the notify inside it finds no listener yet.
		setItemsNotReaded(like);
		mDisplayImageOptionsAvatars = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Starts preparing every pending like, going from the end so that removal by a listener that
	 * runs inside prepare leaves lower indices valid.
	 */
	private void prepareAllData() {
		for (int i = mItemsNotReady.size() - 1; i >= 0; i--) {
			final LikeData cd = mItemsNotReady.get(i);

			cd.setOnDataPreparedListener(new LikeData.OnDataPrepared() {

				@Override
				public void onDataPrepared() {
					// a like of a list that setItemsNotReaded has since replaced
					if (!mItemsNotReady.contains(cd)) return;
					mItems.add(cd);
					mItemsNotReady.remove(cd);
					notifyDataSetChanged();
				}
			});
			cd.prepare(mContext);
		}
	}

	public class CustomComparator implements Comparator<ContactData> {
		@Override
		public int compare(ContactData o1, ContactData o2) {
			return o2.getMessage().getCreatedDate()
					.compareTo(o1.getMessage().getCreatedDate());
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
		return true;
	}

	/**
	 * Reuses LikeItemView rows, binding the like data and loading its image with the shared
	 * display options.
	 */
	@Override
	public View getView(final int position, View row, ViewGroup viewGroup) {
		if (row == null) {
			row = new LikeItemView(mContext);
		}
		final LikeItemView view = (LikeItemView) row;
		view.setLikeData(mItems.get(position));
		view.updateUI(mDisplayImageOptionsAvatars);

		return row;
	}

	public void remove(Object object) {
		mItems.remove(object);
	}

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
	 * The null check covers calls before any list has been set.
	 */
	public boolean isThereNoConversationsAtAll() {
		return mItems == null || mItems.size() == 0;
	}

	public OnDataChanged getOnDataChangedListener() {
		return onDataChangedListener;
	}

	public void setOnDataChangedListener(OnDataChanged onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

	/**
	 * Wraps each Like, empties the shown list and starts preparation again. An empty input leaves
	 * the adapter empty.
	 */
	public void setItemsNotReaded(List<Like> likes) {
		ArrayList<LikeData> datas = new ArrayList<LikeData>();
		for (Like l : likes) {
			datas.add(new LikeData(l));
		}
		mItemsNotReady = datas;
		mItems = new ArrayList<LikeData>();
		notifyDataSetChanged();
		prepareAllData();
	}

}
