/*
 * Lists actions as text rows inflated from sentence_item, using a ViewHolder stored in the row's
 * tag to avoid repeated lookups. Tapping a row posts a ChooseActionEventBus carrying the row
 * position, with CHOOSE_WHAT_UPDATE when the adapter was built for CHOOSE_WHAT and
 * CHOOSE_WHEN_UPDATE otherwise. Rows and the count read mValues, which setAllActions can swap for
 * another list.
 */
package pl.ralmevia.happen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.ralmevia.happen.Happen;
import pl.ralmevia.happen.R;
import pl.ralmevia.happen.entities.Action;
import pl.ralmevia.happen.enums.ActionEnum;
import pl.ralmevia.happen.event.ChooseActionEventBus;

public class SentenceListAdapter extends ArrayAdapter<Action> {
	private final Context mContext;
	private List<Action> mValues;
	private ActionEnum mAction;

	public SentenceListAdapter(Context context, List<Action> values,
			ActionEnum action) {
		super(context, R.layout.sentence_item, values);
		this.mContext = context;
		mValues = values;
		mAction = action;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		// A new row is inflated only when there is none to reuse, and the holder is then kept in
		// its tag.
		final ViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.sentence_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtvActionName = (TextView) rowView
					.findViewById(R.id.text);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		viewHolder.txtvActionName.setText(mValues.get(position).getName());
		// Position is captured per bind, so a reused row posts the position it now shows.
		viewHolder.txtvActionName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAction == ActionEnum.CHOOSE_WHAT) {
					Happen.getBus().post(
							new ChooseActionEventBus(
									ActionEnum.CHOOSE_WHAT_UPDATE, position));
				} else {
					Happen.getBus().post(
							new ChooseActionEventBus(
									ActionEnum.CHOOSE_WHEN_UPDATE, position));
				}
			}
		});

		return rowView;
	}

	private class ViewHolder {
		TextView txtvActionName;
	}

	/**
	 * Counted from the list shown, which setAllActions can replace.
	 */
	@Override
	public int getCount() {
		return mValues.size();
	}

	/**
	 * getView and getCount read the new list.
	 */
	public void setAllActions(List<Action> allActions) {
		mValues = allActions;
		notifyDataSetChanged();
	}

}
