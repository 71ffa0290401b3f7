/*
 * Holds one row's data for CommonItemAdapter: an id, a title, up to two descriptions and an icon
 * as a drawable or a resource id, plus click, selection and switch flags. Defaults for background,
 * fonts and icon size are built lazily from resources for the current ListTouchFormActivity theme
 * and shared by every item. The per-item getters are overridable hooks that return those defaults.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elvator.common.ColorIds;
import com.elvator.common.DimenIds;
import com.elvator.common.DrawableIds;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.StringRes;
import com.elvator.common.owner.ItemOwner;

public class CommonListItem  extends AdapterItem{
	/**
	 * -1 marks an unset icon id and, through ID_NOT_SET, an unset item id; an item with neither
	 * icon drawable nor icon id is rendered without an icon.
	 */
	public static final int ICON_ID_NOT_SET = -1;
	public static final int ID_NOT_SET = ICON_ID_NOT_SET;
	public static final int ICON_ID_DEFAULT = DrawableIds.defaultIcon;	
	public int itemId = ID_NOT_SET;
	
	/**
	 * The theme-dependent caches stay null when the theme matches neither branch, so their getters
	 * then return null and retry on every call.
	 */
	private static Drawable def_bg=null;
	private static TextStyle def_title_font = null;
	private static TextStyle def_des_font = null;
	private static Rect def_icon_size = null;
	
	/**
	 * The first successful call fixes the color for all later calls, even after a theme change,
	 * until resetDefBackground clears it.
	 */
	public static Drawable getDefBackground(Context context){
		if(def_bg==null){
			if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1){
				def_bg=new ColorDrawable(context.getResources().getColor(ColorIds.backgroundTheme1));			
			}
			else if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2){
				def_bg=new ColorDrawable(context.getResources().getColor(ColorIds.backgroundTheme2));			
			}
		}
		return def_bg;
	}
	public static TextStyle getDefDesFont(Context context)
	{
		if(def_des_font == null)
		{
			if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1){
				float textSize= context.getResources().getDimensionPixelSize(DimenIds.descriptionTextSize);
				int color = context.getResources().getColor(ColorIds.descriptionColorTheme1);
				def_des_font = new TextStyle(textSize,color);
			}
			else if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2){
				float textSize= context.getResources().getDimensionPixelSize(DimenIds.descriptionTextSize);
				int color = context.getResources().getColor(ColorIds.descriptionColorTheme2);
				def_des_font = new TextStyle(textSize,color);
			}
		}
		return def_des_font;
	}
	public static Rect getDefIconSize(Context context)
	{
		if(def_icon_size == null){
			int imageSize=context.getResources().getDimensionPixelSize(DimenIds.iconSize);
			def_icon_size=new Rect(0,0,imageSize,imageSize);
		}		
		return def_icon_size;
	}
	/**
	 * Not cached: the dimension is read from resources on every call.
	 */
	public static int getDefItemHeight(Context context)
	{
		int itemHeight=context.getResources().getDimensionPixelSize(DimenIds.itemHeight);		
		return itemHeight;
	}
	public static TextStyle getDefTitleFont(Context context)
	{
		if(def_title_font == null)
		{
			if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1){
				float textSize=context.getResources().getDimensionPixelSize(DimenIds.titleTextSize);
				int color = context.getResources().getColor(ColorIds.titleColorTheme1);
				def_title_font = new TextStyle(textSize,color);
			}
			else if(ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2){
				float textSize=context.getResources().getDimensionPixelSize(DimenIds.titleTextSize);
				int color = context.getResources().getColor(ColorIds.titleColorTheme2);
				def_title_font = new TextStyle(textSize,color);
			}
		}
		return def_title_font;
	}
	
	
	/**
	 * Clears the three theme-dependent caches so the next getter call rebuilds them for the
	 * current theme; the icon size does not depend on the theme and is kept.
	 */
	public static void resetDefBackground(){
		def_bg = null;
		def_des_font = null;
		def_title_font = null;
	}
	
	/**
	 * Leaves title null, and getTransFormedCommonTitle still yields an empty string for it.
	 */
	public CommonListItem(){}	
	public CommonListItem(int id,Object title)
	{
		this(id,title,null,ICON_ID_NOT_SET,null);
	}
	public CommonListItem(int id,Object title,Object description,int iconId,Drawable icon){
		this(id,title,description,iconId,icon,null);
	}
	/**
	 * The owner goes to AdapterItem, and the title goes through setCommonTitle, so a null title
	 * becomes an empty string.
	 */
	public CommonListItem(int id,Object title,Object description,int iconId,Drawable icon,ItemOwner itemOwner)
	{
		super(itemOwner);
		itemId=id;
		this.setCommonTitle(title);
		this.description = description;
		this.iconId = iconId;
		this.icon = icon;
	}
	public CommonListItem(int id,Object title,Object description, Object description2, int iconId,Drawable icon,ItemOwner itemOwner)
	{
		super(itemOwner);
		itemId=id;
		this.setCommonTitle(title);
		this.description = description;
		this.description2 = description2;
		this.iconId = iconId;
		this.icon = icon;
	}
	/**
	 * Instance field initializers run right after super returns and before each constructor body,
	 * so the values assigned in the bodies above are not overwritten.
	 */
	private Object title = null;
	private Object description = null;
	private Object description2 = null;
	private int iconId=ICON_ID_NOT_SET;
	private Drawable icon = null;
	/**
	 * Subclasses may return their own values; the adapter falls back to the shared defaults when a
	 * background, font or icon size is null.
	 */
	public Drawable getBackground (Context context){
		return getDefBackground(context);
	}
	public Object getCommonDescription(){
		return description;
	}
	public Object getCommonDescription2(){
		return description2;
	}
	public Drawable getCommonIcon(Context context){		
		return icon;
	}
	public int getCommonIconId(){
		return iconId;
	}
	public Object getCommonTitle(){
		return title;
	}
	public TextStyle getDesFont(Context context){
		return getDefDesFont(context);
	}
	@Override
	protected String getDfCommonSpeakString(Context context){
		Resources r = context.getResources();
		Object des = getCommonDescription();
		// The spoken text is the title, a separator string from resources and the description,
		// with nothing after the separator when the description is null.
		return getTransFormedCommonTitle().toString()+r.getString(StringRes.titleDescriptionSeparator)+(des == null?"":des);
	}
	public Rect getIconSize(Context context){
		return getDefIconSize(context);
	}
	public int getItemHeight(Context context){
		return getDefItemHeight(context);
	}
	/**
	 * Height used for rows that show a second description.
	 */
	public int getItemHeight2(Context context){
		int itemHeight=context.getResources().getDimensionPixelSize(DimenIds.itemHeight2);		
		
		return itemHeight;
	}
	/**
	 * Returning null keeps the row's current style on selection, because styleText skips a null
	 * style.
	 */
	public TextStyle getSelectedDesFont(Context context){
		return null;
	}
	public TextStyle getSelectedTitleFont(Context context){
		return null;
	}
	public TextStyle getTitleFont(Context context){
		return getDefTitleFont(context);
	}
	public Object getTransFormedCommonTitle(){
		Object title = getCommonTitle();
		return title == null?"":title;
	}
	
	public boolean isClickable(){
		return clickable;
	}
	/**
	 * Multi mode is reported from the plain selectable flag.
	 */
	public boolean isInMultiMode(){
		return isSelectable();
	}
	public boolean isLongClickable(){
		return longClickable;
	}
	public boolean isMultiSelectable(){
		return multiSelectable;
	}
	public boolean isMultiSelected(){
		return isMultiSelected;
	}
	public boolean isSelectable(){
		return selectable;
	}
	/**
	 * Either flag makes this true, so clearing one leaves it true while the other is still set.
	 */
	public boolean isSelected(){
		return selected || isMultiSelected;
	}
	public boolean isSwitchOnOff(){
		return switchOnOff;
	}
	public boolean isSwitchable(){
		return switchable;
	}
	public void setClickable(boolean clickable){
		this.clickable = clickable;
	}
	public void setCommonDescription(Object description){
		this.description = description;
	}
	public void setCommonDescription2(Object description2){
		this.description2 = description2;
	}
	public void setCommonIcon(Drawable icon){
		this.icon = icon;
	}
	public void setCommonIconId(int iconId){
		this.iconId = iconId;
	}
	public void setCommonTitle(Object title){
		this.title = title == null? "" : title;
	}
	public void setLongClickable(boolean longClickable){
		this.longClickable = longClickable;
	}
	public void setMultiSelectable(boolean multiSelectable){
		this.multiSelectable = multiSelectable;
	}
	public void setMultiSelected(boolean multiSelected){
		this.isMultiSelected = multiSelected;
	}
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	public void setSwitchOnOff(boolean switchOnOff){
		this.switchOnOff = switchOnOff;
	}
	public void setSwitchable(boolean enabled){
		switchable = enabled;
	}
	private boolean switchable = false;
	private boolean switchOnOff = false;
	private boolean clickable = true;
	private boolean longClickable = false;
	
	private boolean multiSelectable = false;
	private boolean selectable = false;
	private boolean selected = false;
	private boolean isMultiSelected = false;
}
