/*
 * Adapts a list of Status objects to rows and keeps them sorted newest first by creation time.
 * Each row is a StatusItemView in the delete-right style. When a row reports its left page, an
 * event is posted to open a chat with that status's user. When it reports its right page, the
 * status id is pinned as a DelStatus, an event carrying the row view is posted, and the item is
 * dropped from the list. The list is the caller's own object, so sorting and removal change it in
 * place.
 */
package pl.ralmevia.happen.adapter.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.entities.Status;
import pl.ralmevia.happen.entities.local.DelStatus;
import pl.ralmevia.happen.event.OpenChatEventBus;
import pl.ralmevia.happen.event.ResultRemoveItemEventBus;
import pl.ralmevia.happen.view.StatusItemView;

public class ResultListAdapter extends BaseAdapter {
    Context mContext;
    private List<Status> mItems;
    private DisplayImageOptions mDisplayImageOptions;

    public ResultListAdapter(Context context, List<Status> items) {
        mContext = context;
        mItems = items;

        // Sorting here reorders the caller's list in place, because mItems is the same reference
        // that was passed in.
        sortData();
        // One set of image options is shared by every row: images are cached in memory and on
        // disk, EXIF orientation is honoured, and bitmaps are decoded as RGB_565 at two bytes per
        // pixel instead of four.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Ids are list positions, so after a removal every later row takes a new id; they are not
     * claimed stable.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A recycled row is rebound as it is; a new view is built only when none is offered.
        if (convertView == null)
            convertView = new StatusItemView(mContext, StatusItemView.StatusType.DELETE_RIGHT);

        Status status = mItems.get(position);
        StatusItemView statusView = (StatusItemView) convertView;
        statusView.setStatus(status, position);
        statusView.updateUI(this, mDisplayImageOptions);

        final View finalConvertView = convertView;
        // The listener is replaced on every bind, so each callback uses the position from the
        // latest bind of that row.
        statusView.setOnPageSelectedListener(new StatusItemView.OnPageSelected() {
            @Override
            public void onLeftPage() {
                Happen.getBus().post(new OpenChatEventBus(mItems.get(position).getUser().getObjectId()));
            }

            @Override
            public void onRightPage() {
                // Removing the item shifts later items down by one; notifyDataSetChanged then
                // makes the list rebind its rows, so the listeners pick up the new positions.
                Status removedStatus = mItems.get(position);
                saveDeletedStatus(removedStatus.getObjectId());
                Happen.getBus().post(new ResultRemoveItemEventBus(finalConvertView));
                // Removal matches the Status object with equals rather than by index.
                remove(removedStatus);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * The DelStatus record holds only the status id and is pinned in the background. Its callback
     * logs the id whether or not the pin failed and only prints any error, so the row is removed
     * either way.
     */
    private void saveDeletedStatus(final String statusId) {
        DelStatus d = new DelStatus();
        d.setStatusId(statusId);
        d.pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.d("delete", "delete status " + statusId);
                if (e != null)
                    e.printStackTrace();
            }
        });
    }

    /**
     * The parameter is typed Object, so this calls List.remove(Object): only the first equal
     * element is removed, and nothing happens if none matches.
     */
    public void remove(Object object) {
        mItems.remove(object);
    }

    public List<Status> getmItems() {
        return mItems;
    }

    /**
     * The new list is sorted in place, but observers are not notified here.
     */
    public void setmItems(List<Status> mItems) {
        this.mItems = mItems;

        sortData();
    }

    private void sortData() {
        Collections.sort(mItems, new CustomComparator());
    }

    public class CustomComparator implements Comparator<Status> {
        @Override
        public int compare(Status o1, Status o2) {
            // The arguments are swapped to get descending order, so a status created at 10:00
            // sorts before one created at 09:00.
            return o2.getCreatedAt().compareTo(o1.getCreatedAt());
        }
    }
}
