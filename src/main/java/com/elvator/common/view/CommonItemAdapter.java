/*
 * Binds a list of CommonListItem objects to rows in one of five layouts, picked per item by
 * getItemViewType as an index into layoutIds. createItemView reuses a recycled row only when its
 * ViewWrapper tag has the same type, then fills the title, descriptions and icon that the type
 * calls for. Selection restyles the row's texts with the item's selected fonts and keeps the
 * previous styles until deselection restores them.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.DrawableIds;
import com.elvator.common.ItemLayoutIds;

import java.util.List;

public class CommonItemAdapter extends CommonListAdapter {

	protected List<? extends CommonListItem> items = null;
	protected LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Indexed by view type: 0 title, 1 icon and title, 2 title and description, 3 icon, title and
	 * description, 4 two descriptions; getViewTypeCount must match its length.
	 */
	protected static final int[] layoutIds = new int[] { ItemLayoutIds.titleItem,
			ItemLayoutIds.iconTitleItem, ItemLayoutIds.titleDescriptionItem , ItemLayoutIds.iconTitleDescriptionItem , ItemLayoutIds.twoDescriptionItem};
	/**
	 * Styles read back from the row before onItemSelected changed them; onItemDeselected reapplies
	 * and clears them, so only one selected row is tracked at a time.
	 */
	private TextStyle savedTitleFont;
	private TextStyle savedDesFont;

	public CommonItemAdapter(Context context, List<? extends CommonListItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View createItemView(int index, boolean isSelected, View convertView,
			ViewGroup parent, boolean isOnScrolling) {
		// For an index at or beyond getCount, convertView is returned as passed in, which can be
		// null.
		if (getCount() > index) {
			CommonListItem item = items.get(index);
			ViewWrapper wrapper = null;
			int cvType = getItemViewType(index);
			boolean useCached = false;
			// A recycled view must carry the ViewWrapper tag set below, so it has to come from
			// this adapter.
			if (convertView != null) {
				if ((wrapper = (ViewWrapper) convertView.getTag())
						.getItemViewType() == cvType) {
					useCached = true;
				}
			}
			if (!useCached) {
				convertView = inflater.inflate(layoutIds[cvType], parent, false);
				wrapper = new ViewWrapper(convertView);
				wrapper.setItemViewType(cvType);
				convertView.setTag(wrapper);
			}
			convertView.getLayoutParams().height = item
					.getItemHeight(context);
			Drawable bg = item.getBackground(context);
			convertView.setBackgroundDrawable(bg != null ? bg : CommonListItem
					.getDefBackground(context));
			Object title = item.getTransFormedCommonTitle();
			wrapper.getTitleView().setText(title.toString());
			TextStyle fontTitle = item.getTitleFont(context);
			fontTitle = fontTitle != null ? fontTitle : CommonListItem
					.getDefTitleFont(context);
			styleText(wrapper.getTitleView(), fontTitle);

			// Type 4 also shows the first description and the icon: it takes the taller height,
			// fills the second description, then drops to 3 so both blocks below run as well.
			if (cvType == 4) {
				convertView.getLayoutParams().height = item
						.getItemHeight2(context);
				wrapper.getDescription2View().setText(
						item.getCommonDescription2().toString());
				cvType = 3;
				fontTitle = item.getDesFont(context);
				fontTitle = fontTitle != null ? fontTitle : CommonListItem
						.getDefDesFont(context);
				styleText(wrapper.getDescription2View(), fontTitle);
			}

			// Types 2 and 3 carry a description, and subtracting 2 leaves the icon flag. Example:
			// type 3 becomes 1 and the pre-decrement below gives 0, so the icon is set; type 2
			// becomes 0, the decrement gives -1, and the icon is skipped.
			if (cvType - 2 >= 0) {
				cvType -= 2;
				wrapper.getDescriptionView().setText(
						item.getCommonDescription().toString());
				TextStyle fontDes = item.getDesFont(context);
				fontDes = fontDes != null ? fontDes : CommonListItem
						.getDefDesFont(context);
				styleText(wrapper.getDescriptionView(), fontDes);
			}

			if (--cvType >= 0) {
				ImageView imageView = wrapper.getIconView();
				Drawable d = null;
				if (item.isMultiSelected()) {
					d = context.getResources().getDrawable(
							DrawableIds.multiSelectedIcon);
				} else {
					d = item.getCommonIcon(context);
				}
				// With no drawable and a missing resource id the icon is cleared, so a recycled view
				// does not keep the previous item's icon.
				if (d == null) {
					try {
						d = context.getResources().getDrawable(
								item.getCommonIconId());
					} catch (Resources.NotFoundException nf) {
					}
				}
				if (d != null) {
					imageView.setImageDrawable(d);
				} else {
					imageView.setImageDrawable(null);
				}
				Rect r = item.getIconSize(context);
				r = r != null ? r : CommonListItem.getDefIconSize(context);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.width = r.width();
				lp.height = r.height();
			}
		}
		return convertView;
	}

	/**
	 * Returns the style the view had before the change, as its pixel size and default color, so
	 * the caller can restore it. With a null view or style nothing changes and null is returned.
	 * The size is set in pixels to match what getTextSize reports.
	 */
	public TextStyle styleText(TextView tv, TextStyle style) {
		TextStyle savedFont = null;
		if (tv != null && style != null) {
			float ts = tv.getTextSize();
			int tc = tv.getTextColors().getDefaultColor();
			savedFont = new TextStyle(ts, tc);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
			tv.setTextColor(style.textColor);
		}
		return savedFont;
	}

	@Override
	public AdapterItem getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public void onItemSelected(Context context, int pos, View view) {
		if (view != null) {
			ViewWrapper vw = (ViewWrapper) view.getTag();
			CommonListItem item = items.get(pos);
			TextStyle style = item.getSelectedTitleFont(context);
			// Both description views share savedDesFont (they are styled alike); only a row that has
			// the second description view saves it again.
			savedTitleFont = styleText(vw.getTitleView(), style);
			savedDesFont = styleText(vw.getDescriptionView(),
					item.getSelectedDesFont(context));
			if (vw.getDescription2View() != null) {
				savedDesFont = styleText(vw.getDescription2View(),
						item.getSelectedDesFont(context));
			}
		}
	}

	@Override
	public void onItemDeselected(Context context, int pos, View view) {
		if (view != null) {
			ViewWrapper vw = (ViewWrapper) view.getTag();
			styleText(vw.getTitleView(), savedTitleFont);
			styleText(vw.getDescriptionView(), savedDesFont);
			styleText(vw.getDescription2View(), savedDesFont);
		}
		savedTitleFont = null;
		savedDesFont = null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int index) {
		return getCount() > index && items.get(index) != null ? items.get(
				index).itemId : -1;
	}

	@Override
	public int getItemViewType(int index) {
		// A non-empty second description wins outright with 4. Otherwise an icon (drawable or id)
		// adds 1 and a non-empty description adds 2, so an item with both gets 3 and one with
		// neither gets 0.
		int cv = 0;
		CommonListItem item = items.get(index);
		if (item.getCommonDescription2() != null
				&& item.getCommonDescription2().toString().length() != 0) {
			return 4;
		}
		if (item.getCommonIcon(context) != null
				|| item.getCommonIconId() != CommonListItem.ICON_ID_NOT_SET) {
			cv++;
		}
		cv += (item.getCommonDescription() != null && item
				.getCommonDescription().toString().length() != 0) ? 2 : 0;
		return cv;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}
}
