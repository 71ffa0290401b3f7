/*
 * Builds list rows from a list of CommonListItem, choosing one of five layouts by which text and
 * icon fields an item has. getItemViewType computes the type; getItemView inflates or recycles a
 * row whose ViewWrapper tag records that type, then fills the title, descriptions and icon,
 * falling back to CommonListItem defaults for background, fonts and icon size. The type number
 * works as a bit pattern that getItemView peels apart: 1 icon, 2 description, and 4 a second
 * description, which also brings the description and the icon with it.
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

/**
 * 一般的列表适配器，用于将需要显示的数据源转换为列表显示。
 * 
 */
public class DefaultCommonListAdapter extends CommonNormalListAdapter{

	// 按列表项视图类型排列的布局
	protected static final int[] itemLayoutIds = new int[] {
		ItemLayoutIds.titleItem,
		ItemLayoutIds.iconTitleItem,
		ItemLayoutIds.descriptionTitleItem,
		ItemLayoutIds.iconDescriptionTitleItem,
		ItemLayoutIds.description2Item
		};

	/**
	 * May be null, in which case getCount is 0; getItemView and getItemModel read it without a
	 * null check, so they rely on getCount being checked first.
	 */
	protected List<? extends CommonListItem> items = null;
	
	protected LayoutInflater layoutInflater = null;
	
	/**
	 * Source of resources, default fonts, backgrounds and icons for every row.
	 */
	private Context context = null;
	
	/**
	 * Keeps the given list reference rather than a copy; the inflater comes from the same context.
	 */
	public DefaultCommonListAdapter(Context c, List<? extends CommonListItem> list) {
		context = c;
		items = list;
		layoutInflater = LayoutInflater.from(c);
	}
	
	/**
	 * 用于将原字体风格转换为指定文字风格，返回原有的文字风格
	 */
	private TextStyle applyFont(TextView view, TextStyle textStyle) {
		// Returns the previous size and default colour, or null when either argument is null;
		// getItemView ignores it. The size is set in pixels, the same unit getTextSize reports.
		TextStyle prevTextStyle = null;
		if(null != view && null != textStyle) {
			prevTextStyle = new TextStyle(view.getTextSize(), view.getTextColors().getDefaultColor());
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);
			view.setTextColor(textStyle.textColor);
		}
		return prevTextStyle;
	}
	
	@Override
	public View getItemView(int position, boolean single, View convertView,
			final ViewGroup parent, boolean selected) {
		ViewWrapper viewWrapper = null;
		View view = null;
		// A position past the end returns convertView unchanged, which may be null.
		if(getCount() <= position) return convertView;
		CommonListItem item = (CommonListItem) items.get(position);
		int viewType = getItemViewType(position);
		// A recycled view must carry a ViewWrapper tag from this adapter, and it is reused only
		// when its stored type matches; otherwise a fresh row is inflated.
		boolean createNewView = (null == convertView) || ((ViewWrapper)convertView.getTag()).getItemViewType() != viewType;
		if(!createNewView) {
			view = convertView;
			viewWrapper = (ViewWrapper) view.getTag();
		}else {
			// The type indexes itemLayoutIds, so it must stay within 0 to 4.
			view = layoutInflater.inflate(itemLayoutIds[viewType], parent, false); 
			viewWrapper = new ViewWrapper(view);
			viewWrapper.setItemViewType(viewType);
			view.setTag(viewWrapper);
		}

		Drawable background = item.getBackground(context);
		// The background is set on every bind, falling back to the default, so a recycled row
		// never keeps the previous item's background.
		view.setBackgroundDrawable(null != background?background:CommonListItem.getDefBackground(context));
		
		Object titleStr = item.getTransFormedCommonTitle();
		
		// The item's title must not be null, since toString is called on it directly.
		viewWrapper.getTitleView().setText(titleStr.toString());
		
		TextStyle titleTextStyle = item.getTitleFont(context);
		titleTextStyle = (null!=titleTextStyle)?titleTextStyle:CommonListItem.getDefTitleFont(context);
		applyFont(viewWrapper.getTitleView(), titleTextStyle);
		
		// Worked trace: type 4 sets the second height and description2, becomes 3, then the
		// description step leaves 1 and the icon step runs. Type 2 shows the description, leaves
		// 0, and the decrement to -1 skips the icon; type 1 skips the description and shows the
		// icon.
		if(viewType == 4) {
			// Only the second-description layout has its row height changed, and it is written
			// into the existing layout params.
			view.getLayoutParams().height = item.getItemHeight2(context);
			viewType = 3; 
			viewWrapper.getDescription2View().setText(item.getCommonDescription2().toString());
			TextStyle des2TextStyle = item.getDesFont(context);
			des2TextStyle = (null!=des2TextStyle)?des2TextStyle:CommonListItem.getDefDesFont(context);
			applyFont(viewWrapper.getDescription2View(), des2TextStyle);
		}
		
		if( (viewType-2) >= 0) {
			viewType = (viewType-2);
			viewWrapper.getDescriptionView().setText(item.getCommonDescription().toString());
			TextStyle desTextStyle = item.getDesFont(context);
			desTextStyle = (null!=desTextStyle)?desTextStyle:CommonListItem.getDefDesFont(context);
			applyFont(viewWrapper.getDescriptionView(), desTextStyle);
		}
		
		
		if(--viewType >= 0) {
			ImageView imageView = viewWrapper.getIconView();
			// A multi-selected item shows the multi-selected drawable in place of its own icon.
			Drawable bitmap = item.isMultiSelected()?context.getResources().getDrawable(DrawableIds.multiSelected):item.getCommonIcon(context);
			// If no drawable is given, the icon id is tried. A missing resource clears the image,
			// so a recycled view does not keep the old one.
			if(null == bitmap) {
				try {
					bitmap = context.getResources().getDrawable(item.getCommonIconId());
				} catch (Resources.NotFoundException e) {
					bitmap = null;
				}
			}
			if(null != bitmap) 	imageView.setImageDrawable(bitmap);
			else imageView.setImageDrawable(null);
			// The icon size comes from the item or the default and is written into the image
			// view's existing layout params.
			Rect v = item.getIconSize(context);
			v = null!=v?v:CommonListItem.getDefIconSize(context);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width=v.width();
			params.height=v.height();
		}
		
		return view;
	}
	
	@Override
	public AdapterItem getItemModel(int position) {
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getItemModel(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 for a position past the end or for a null item.
		return ((getCount() > position && items.get(position) != null) ? items.get(position).itemId: -1);
	}
	
	@Override
	public int getItemViewType(int position) {
		// A non-empty second description returns 4 at once, whatever the icon. Otherwise the flags
		// add up: for example, an icon id set plus the description "abc" gives 1 + 2 = 3, the
		// icon, description and title layout.
		int type = 0;
		CommonListItem item = items.get(position);
		final int TYPE_ICON = 1;
		final int TYPE_DES = 2;
		final int TYPE_DES2 = 4;
		
		if(item.getCommonDescription2() != null && item.getCommonDescription2().toString().length() != 0) {
			return TYPE_DES2;
		}
		
		type += ((item.getCommonIcon(context) != null || item.getCommonIconId() != CommonListItem.ICON_ID_NOT_SET) ? TYPE_ICON : 0);
		type += ((item.getCommonDescription() != null && item.getCommonDescription().toString().length() != 0) ? TYPE_DES : 0);
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Five layouts give five view types, matching the values 0 to 4 from getItemViewType.
		return itemLayoutIds.length;
	}
	
}
