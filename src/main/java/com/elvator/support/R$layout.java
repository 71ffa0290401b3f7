package com.elvator.support;

public final class R$layout {
   public static final int activity_titled = 2130903040;
   public static final int common_guide_activity = 2130903041;
   public static final int common_list_item_base = 2130903042;
   public static final int common_list_item_description = 2130903043;
   public static final int common_list_item_icon = 2130903044;
   public static final int common_list_item_icon_description = 2130903045;
   public static final int common_list_item_icon_description2 = 2130903046;
   public static final int content_detail_view = 2130903047;
   public static final int content_detail_view_popup_menu = 2130903048;
   public static final int dialog_activity = 2130903049;
   public static final int dialog_confirm = 2130903050;
   public static final int dialog_date = 2130903051;
   public static final int dialog_input = 2130903052;
   public static final int dialog_num_picker = 2130903053;
   public static final int icon_list_row = 2130903054;
   public static final int list = 2130903055;
   public static final int listnewui = 2130903056;
   public static final int normal_list = 2130903057;
   public static final int normal_list_item_base = 2130903058;
   public static final int normal_list_item_description = 2130903059;
   public static final int normal_list_item_icon = 2130903060;
   public static final int normal_list_item_icon_description = 2130903061;
   public static final int selectwidget = 2130903062;
}
