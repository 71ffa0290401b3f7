package com.elvator.stock;

public final class R$styleable {
    /**
     * Attribute IDs read by BootstrapButton; each BootstrapButton_* offset indexes this array, so
     * the order must stay the same as the offsets. Example: offset 5 holds bb_type, 0x7f010002.
     */
    public static final int[] BootstrapButton={
            0x0101000e, 0x01010095, 0x010100f4, 0x0101014f,
            0x01010181, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#enabled}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name android:enabled
     */
    public static final int BootstrapButton_android_enabled=0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#layout_weight}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name android:layout_weight
     */
    public static final int BootstrapButton_android_layout_weight=4;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#layout_width}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name android:layout_width
     */
    public static final int BootstrapButton_android_layout_width=2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#text}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name android:text
     */
    public static final int BootstrapButton_android_text=3;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#textSize}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name android:textSize
     */
    public static final int BootstrapButton_android_textSize=1;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_icon_left}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_icon_left
     */
    public static final int BootstrapButton_bb_icon_left=6;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_icon_right}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_icon_right
     */
    public static final int BootstrapButton_bb_icon_right=7;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_roundedCorners}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_roundedCorners
     */
    public static final int BootstrapButton_bb_roundedCorners=8;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_size}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_size
     */
    public static final int BootstrapButton_bb_size=10;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_text_alignment}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_text_alignment
     */
    public static final int BootstrapButton_bb_text_alignment=9;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_text_gravity}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_text_gravity
     */
    public static final int BootstrapButton_bb_text_gravity=11;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bb_type}
     * attribute's value can be found in the {@link #BootstrapButton} array.
     *
     * @attr name com.elvator.stock:bb_type
     */
    public static final int BootstrapButton_bb_type=5;
    /**
     * Attribute IDs read by BootstrapCircleThumbnail; the platform text attribute comes first,
     * then bct_image, bct_size and bct_minimal at offsets 1 to 3.
     */
    public static final int[] BootstrapCircleThumbnail={
            0x0101014f, 0x7f010011, 0x7f010012, 0x7f010013
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#text}
     * attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.
     *
     * @attr name android:text
     */
    public static final int BootstrapCircleThumbnail_android_text=0;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bct_image}
     * attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.
     *
     * @attr name com.elvator.stock:bct_image
     */
    public static final int BootstrapCircleThumbnail_bct_image=1;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bct_minimal}
     * attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.
     *
     * @attr name com.elvator.stock:bct_minimal
     */
    public static final int BootstrapCircleThumbnail_bct_minimal=3;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bct_size}
     * attribute's value can be found in the {@link #BootstrapCircleThumbnail} array.
     *
     * @attr name com.elvator.stock:bct_size
     */
    public static final int BootstrapCircleThumbnail_bct_size=2;
    /**
     * Attribute IDs read by BootstrapEditText; offsets 0 to 3 are platform attributes and offsets
     * 4 and 5 are be_roundedCorners and be_state.
     */
    public static final int[] BootstrapEditText={
            0x0101000e, 0x01010095, 0x0101014f, 0x01010150,
            0x7f01000a, 0x7f01000b
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#enabled}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name android:enabled
     */
    public static final int BootstrapEditText_android_enabled=0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#hint}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name android:hint
     */
    public static final int BootstrapEditText_android_hint=3;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#text}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name android:text
     */
    public static final int BootstrapEditText_android_text=2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#textSize}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name android:textSize
     */
    public static final int BootstrapEditText_android_textSize=1;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#be_roundedCorners}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name com.elvator.stock:be_roundedCorners
     */
    public static final int BootstrapEditText_be_roundedCorners=4;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#be_state}
     * attribute's value can be found in the {@link #BootstrapEditText} array.
     *
     * @attr name com.elvator.stock:be_state
     */
    public static final int BootstrapEditText_be_state=5;
    /**
     * Attribute IDs read by BootstrapThumbnail; the array follows ascending ID order, so
     * bt_roundedCorners sits at offset 1 and bt_inside_padding at offset 5.
     */
    public static final int[] BootstrapThumbnail={
            0x0101014f, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#text}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name android:text
     */
    public static final int BootstrapThumbnail_android_text=0;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bt_height}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name com.elvator.stock:bt_height
     */
    public static final int BootstrapThumbnail_bt_height=4;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bt_image}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name com.elvator.stock:bt_image
     */
    public static final int BootstrapThumbnail_bt_image=2;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bt_inside_padding}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name com.elvator.stock:bt_inside_padding
     */
    public static final int BootstrapThumbnail_bt_inside_padding=5;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bt_roundedCorners}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name com.elvator.stock:bt_roundedCorners
     */
    public static final int BootstrapThumbnail_bt_roundedCorners=1;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#bt_width}
     * attribute's value can be found in the {@link #BootstrapThumbnail} array.
     *
     * @attr name com.elvator.stock:bt_width
     */
    public static final int BootstrapThumbnail_bt_width=3;
    /**
     * Attribute IDs read by CommonListView; selected_item_bg is at offset 0 and pressed_item_bg at
     * offset 1, matching their ID order, not the order of their names.
     */
    public static final int[] CommonListView={
            0x7f010000, 0x7f010001
    };
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#pressed_item_bg}
     * attribute's value can be found in the {@link #CommonListView} array.
     *
     * @attr name com.elvator.stock:pressed_item_bg
     */
    public static final int CommonListView_pressed_item_bg=1;
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#selected_item_bg}
     * attribute's value can be found in the {@link #CommonListView} array.
     *
     * @attr name com.elvator.stock:selected_item_bg
     */
    public static final int CommonListView_selected_item_bg=0;
    /**
     * Single attribute read by FontAwesomeText, so fa_icon is always at offset 0.
     */
    public static final int[] FontAwesomeText={
            0x7f010009
    };
    /**
     * <p>This symbol is the offset where the {@link com.elvator.stock.R.attr#fa_icon}
     * attribute's value can be found in the {@link #FontAwesomeText} array.
     *
     * @attr name com.elvator.stock:fa_icon
     */
    public static final int FontAwesomeText_fa_icon=0;
}
