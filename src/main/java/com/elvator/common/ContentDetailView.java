/*
 * Shows a long text passed in through the Intent and lets a user move through it by speech, one
 * character at a time with horizontal swipes or the left and right keys, and one layout line at a
 * time with vertical swipes or the up and down keys. onCreate strips the bracketed tags from the
 * text and records each tagged ideograph's full form in replacements, then initTextView and
 * initSelection prepare the view. Every cursor move goes through moveByChar or moveByLine, then
 * speakCurrentWord or speakCurrentLine, which also detect a phone number, e-mail or URL token into
 * selectStart and selectEnd. A second-finger tap or a held centre key opens a command menu through
 * toggleSelectionMenu and showMenu. The menu commands copy, dial, mail or browse using either that
 * token or the range between selectionAnchor and the cursor.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elvator.common.Util2.EffectType;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容: 长文本的详细内容显示界面<br/>
 * 用法：开启新Activity,并将长文本以字符串"ContentDetail"通过Intent传入<br/>
 * 可以通过设置Intent变量"TextSize"的值,指定显示长文本的文字大小。<br/>
 */

public class ContentDetailView extends TouchFormActivity
{
	/**
	 * Command ids, stored as cmdStrId and dispatched by the single switch in showMenu. Every menu
	 * shares that switch, so the values must stay distinct. COPY_CURRENT, APPEND_CURRENT,
	 * START_SELECTION and CANCEL_AND_RESET are reused by the phone, e-mail and web menus.
	 */
	private static final int COPY_CURRENT = 4;
    private static final int APPEND_CURRENT = 5;
    private static final int START_SELECTION = 6;
    private static final int DIAL_SELECTED = 7;
    private static final int SEND_SMS = 11;
    private static final int EMAIL_SELECTED = 8;
    private static final int BROWSE_SELECTED = 9;
    private static final int CANCEL_AND_RESET = 10;
    private static final int CANCEL = 3;
    private static final int COPY_SELECTION = 0;
    private static final int APPEND_SELECTION = 1;
    private static final int CANCEL_SELECTION = 2;
    private static final int URL_ITEM = 12;
    private static final int COPY_ALL = 13;
	/**
	 * Filled once by the static block and shared by every instance. showMenu hands one of these
	 * lists to the dialog, and its item positions map back to Command objects.
	 */
	public static final List<Command> selectionMenu;
    public static final List<Command> phoneMenu;
    public static final List<Command> emailMenu;
    public static final List<Command> webMenu;
    /**
     * Reference point of the current drag. After each step it is moved to the latest position, so
     * the next step is measured from there and not from the first touch.
     */
    int touchDownX;
   
    int touchDownY;
    
    /**
     * Latest ACTION_MOVE coordinates, compared against touchDownX and touchDownY to choose an axis
     * and a step size.
     */
    int moveX;
    
    int moveY;
    
    /**
     * Offset into content, not rawContent, of the character being spoken and highlighted.
     * moveByChar, lineStartOffset and offsetForLine keep it within 0 to length - 1.
     */
    int cursorIndex;
    
    /**
     * Inclusive start of the detected token. selectEnd is its inclusive end, which is why callers
     * add 1. Both are set to 0 when nothing is detected, and callers test selectEnd - selectStart
     * > 0, so a one-character token counts as none.
     */
    int selectStart;
    
    /**
     * Two reusable span objects. setHighlight removes both before setting one, so at most one
     * highlight is visible at a time.
     */
    private final BackgroundColorSpan redSpan = new BackgroundColorSpan(Color.RED);
    private final BackgroundColorSpan greenSpan = new BackgroundColorSpan(0xFF00CC00);
    
    /**
     * Maps a tagged ideograph to its whole tagged form as found in rawContent. Every speaking path
     * swaps the bare character for this form before passing text to SpeakManager.
     */
    Map <Character,String> replacements = new HashMap<Character,String>();
    
    /**
     * rawContent keeps the tags, and content has them removed. All cursor and selection offsets
     * index into content.
     */
    String rawContent = null;
    String content = null;
    /**
     * Set only in initSelection. speakCurrentWord does nothing while it is below 1.
     */
    int contentLength = 0;
    protected ContentTextView contentView = null;
    protected LinearLayout contentContainer = null;
    
    /**
     * Stays -1 when the Intent carries no "TextSize" extra, and then the view keeps its default
     * size.
     */
    float textSize = -1;
    int selectEnd = 0;
    /**
     * Lock one drag to the axis it started on. They are cleared only at ACTION_UP.
     */
    boolean verticalSwiping = false;
    boolean horizontalSwiping = false;
    /**
     * While true, the next clamp at the first or last character is announced, and the flag is then
     * cleared. ACTION_UP and every arrow key press set it back to true, so a drag announces the
     * edge once but each key press announces it again.
     */
    boolean edgeNotified = true;
    /**
     * The same one-shot rule as edgeNotified, applied to moveByLine at the first or last line.
     */
    boolean charSpeakPending = true;
    /**
     * Makes a second-finger tap open a menu only once per gesture, because ACTION_MOVE keeps
     * reporting it. It also stops the tap that ends that gesture from scheduling a read.
     */
    boolean copyModeStarted = false;
    int verticalLineIndex = 0;
    
    /**
     * 0 before a tap and 1 after the first tap of a possible double tap. It returns to 0 when the
     * second tap arrives.
     */
    int tapCount = 0;
    
    /**
     * The menu order set here is the order shown and spoken in the dialog.
     */
    static
    {
		selectionMenu = new ArrayList<Command>(4);
		phoneMenu = new ArrayList<Command>(6);
		emailMenu = new ArrayList<Command>(5);
		webMenu = new ArrayList<Command>(5);
		selectionMenu.add(new Command(COPY_SELECTION, "替换复制所选内容"));
		selectionMenu.add(new Command(APPEND_SELECTION, "追加复制所选内容"));
		selectionMenu.add(new Command(CANCEL_SELECTION, "取消选择"));
		selectionMenu.add(new Command(COPY_ALL, "全部复制"));
		selectionMenu.add(new Command(CANCEL, "取消"));
		
		phoneMenu.add(new Command(DIAL_SELECTED, "拨打电话"));
		phoneMenu.add(new Command(SEND_SMS, "发送短信"));
		phoneMenu.add(new Command(COPY_CURRENT, "替换复制电话号码"));
		phoneMenu.add(new Command(APPEND_CURRENT, "追加复制电话号码"));
		phoneMenu.add(new Command(START_SELECTION, "设为起始点"));
		phoneMenu.add(new Command(CANCEL_AND_RESET, "取消"));
		
		emailMenu.add(new Command(EMAIL_SELECTED, "发送邮件"));
		emailMenu.add(new Command(COPY_CURRENT, "替换复制邮件地址"));
		emailMenu.add(new Command(APPEND_CURRENT, "追加复制邮件地址"));
		emailMenu.add(new Command(START_SELECTION, "设为起始点"));
		emailMenu.add(new Command(CANCEL_AND_RESET, "取消"));
		
		webMenu.add(new Command(BROWSE_SELECTED, "浏览网页"));
		webMenu.add(new Command(COPY_CURRENT, "替换复制网页地址"));
		webMenu.add(new Command(APPEND_CURRENT, "追加复制网页地址"));
		webMenu.add(new Command(START_SELECTION, "设为起始点"));
		webMenu.add(new Command(CANCEL_AND_RESET, "取消"));
	}
    
    private int moveByLine(int offset) {
    	int lineCount = contentView.getLayout().getLineCount();
    	if (offset != 0) {
    		int newLineIndex = verticalLineIndex + offset;
    		if (offset > 0) {
	    		if (newLineIndex > lineCount - 1) {
	    			newLineIndex = lineCount - 1;
	    			if (charSpeakPending) {
	        			charSpeakPending = false;
	        			// The clamped line keeps the cursor's horizontal position, because
	        			// offsetForLine measures x from the current cursorIndex.
	        			cursorIndex = offsetForLine(newLineIndex);
	        			if (replacements.containsKey(content.charAt(cursorIndex))) {
	        				SpeakManager.getInstance().speak(replacements.get(content.charAt(cursorIndex)));
	        			}
	        			else {
	        				SpeakManager.getInstance().speak(ActionUtils.getCharName(content.charAt(cursorIndex)));
	        			}
	        		}
	    		}
	    	}
    		else {
    			if (newLineIndex < 0) {
    				newLineIndex = 0;
    				if (charSpeakPending) {
	        			charSpeakPending = false;
	        			cursorIndex = offsetForLine(newLineIndex);
	        			if (replacements.containsKey(content.charAt(cursorIndex))) {
	        				SpeakManager.getInstance().speak(replacements.get(content.charAt(cursorIndex)));
	        			}
	        			else {
	        				SpeakManager.getInstance().speak(ActionUtils.getCharName(content.charAt(cursorIndex)));
	        			}
	        		}
    			}
    		}
    		return newLineIndex;
    	}
    	else {
    		return -1;
    	}
    }	
    

    /**
     * Returns "" instead of throwing when the start is out of range. A start equal to the length
     * also gives "".
     */
    private String substringFrom(final String text, final int startIndex)
    {
      return (startIndex < 0 || startIndex > text.length()) ? "" : text.substring(startIndex);
    }
    
    /**
     * Checks only that each bound lies within 0 to length. Callers pass a start no greater than
     * the end. With selectStart and selectEnd both 0, getSelectedText passes 0 and 1 and gets the
     * first character.
     */
    private String substringRange(final String text, final int startIndex, final int endIndex)
    {
      return (startIndex < 0 || startIndex > text.length() || endIndex < 0 || endIndex > text.length()) ? ""
    		  : text.substring(startIndex, endIndex);
    }
    
    /**
     * Also moves the TextView's selection to the same range. The span is exclusive at both
     * ends, so it does not grow when text is inserted at its
     * edges. The colour test only recognises the exact green value; any other colour, including
     * Color.RED, gives the red span.
     */
    private void setHighlight(int color, int start, int end) {
    	// The TextView selection moves first. Both spans are then removed, so an earlier range of
    	// either colour never remains.
    	contentView.setSelection(start, end);
    	contentView.getText().removeSpan(redSpan);
    	contentView.getText().removeSpan(greenSpan);
    	
    	if (color == 0xFF00CC00) {
    		contentView.getText().setSpan(greenSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	else {
    		contentView.getText().setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    }
    
    /**
     * Each match is a CJK unified ideograph (U+4E00 to U+9FA5) followed by "[=", one to six
     * letters, a digit 1 to 4 and "]". For example, an ideograph followed by [=abc2] maps that
     * ideograph to the whole eight-character match. A later match for the same ideograph replaces
     * the earlier one.
     */
    private void collectReplacements(final String content)
    {
    	final Pattern numberPattern = Pattern.compile("[\u4E00-\u9FA5]\\[=[A-Za-z]{1,6}[1-4]\\]");
        final Matcher matcher = numberPattern.matcher(content);
        while (matcher.find()) {
            final String match = matcher.group();
            replacements.put(match.charAt(0),match);
        }
    }
    
    /**
     * Announces the menu, then fills a fullscreen dialog's gesture list with the commands. A click
     * runs the command whose cmdStrId matches and then dismisses the dialog, whatever the id was.
     */
    private void showMenu(final List<Command> list) {
		SpeakManager.getInstance().speak("快捷操作列表");
		final Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(ItemLayoutIds.menuDialog);
		final CommonGestureListView menu = (CommonGestureListView) dialog.findViewById(IdRes.menuList);
		// A theme other than the two checked here leaves the list's default background and
		// divider.
		int listTheme = ListTouchFormActivity.getListTheme(this);
		if (listTheme == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
			menu.setBackgroundResource(ColorIds.listBackground1);
			menu.setDivider(getResources().getDrawable(ColorIds.listDivider1));
			menu.setDividerHeight(1);
		} else if (listTheme == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			menu.setBackgroundResource(ColorIds.listBackground2);
			menu.setDivider(getResources().getDrawable(ColorIds.listDivider2));
			menu.setDividerHeight(1);
		}
		menu.setLoopEnabled(false);

		menu.setItems(list);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int item,
					long arg3) {
				// The position indexes the same list passed to setItems, so it maps directly to
				// the chosen Command.
				final Command command = list.get(item);
				switch (command.cmdStrId) {
				case COPY_SELECTION:
					copySelection(mContext);
					break;
				case COPY_ALL:
					Util2.copyToClipboard(content, ContentDetailView.this);
					SpeakManager.getInstance().speak("已复制");
					break;
				case APPEND_SELECTION:
					appendSelection(mContext);
					break;
				case CANCEL_SELECTION:
					cancelSelection(mContext);
					break;
				case CANCEL:
					onCancel(mContext);
					break;
				case COPY_CURRENT:
					copyCurrent(mContext);
					break;
				case APPEND_CURRENT:
					appendCurrent(mContext);
					break;
				case DIAL_SELECTED:
					dialSelected(mContext);
					break;
				case SEND_SMS:
					sendSms(mContext);
					break;
				case EMAIL_SELECTED:
					emailSelected(mContext);
					break;
				case BROWSE_SELECTED:
					browseSelected(mContext);
					break;
				// Reached only from showLinkMenu's items, whose cmdStr is the raw link. For a tel:
				// link, getItem gives the number without the prefix when the dialer package is
				// installed; otherwise ACTION_DIAL receives the unchanged tel: URI. Any other link
				// opens with ACTION_VIEW, either in the named browser package or through a
				// chooser.
				case URL_ITEM:
					String cmdStrLowerCase = command.cmdStr;
					if (command.cmdStr.startsWith("tel:"))
					{
						String finalItem = command.getItem();
						if (ActionUtils.isPackageInstalled(mContext, "com.elvator.phonepackage"))
						{
							ActionUtils.dial(mContext, finalItem);
						}
						else
						{
							Intent dialIntent = new Intent(Intent.ACTION_DIAL);
							dialIntent.setData(Uri.parse(cmdStrLowerCase));
							startActivity(dialIntent);
						}
						
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command.cmdStr));
						if (ActionUtils.isPackageInstalled(mContext, "com.elvator.browser"))
						{
							intent.setPackage("com.elvator.browser");
							startActivity(intent);
						}
						else
						{
							startActivity(Intent.createChooser(intent, "请选择浏览应用"));
						}
					}
					
					break;
				case START_SELECTION:
					startSelection(mContext);
					break;
				case CANCEL_AND_RESET:
					onCancelAndReset(mContext);
					break;
				}
				// The dialog closes after every click, so each command runs at most once per menu
				// opening.
				dialog.dismiss();
			}

		});

		dialog.show();
	}
	
    /**
     * Returns cursorIndex + offset, clamped to 0 through length - 1, or -1 for a zero offset. A
     * pending skip flag shortens the first step in its direction by one. Example: skipFirstForward
     * starts true, so the first right press from index 0 gives 0 + 1 - 1 = 0. The key handler
     * still reads index 0, because the flag was set. In a 5-character text, offset +2 from index 4
     * gives 6, which is clamped to 4 and announces the end with the count 5.
     */
    private int moveByChar(int offset) {
    	int newIndex = -1;
    	if (offset != 0) {
	    	if (offset > 0) {
	    		newIndex = cursorIndex + offset;
	    		if (skipFirstForward) {
	    			skipFirstForward = false;
	    			newIndex--;
	    		}
	    		if (newIndex > content.length() - 1) {
	    			newIndex = content.length() - 1;
	    			if (edgeNotified) {
	    				edgeNotified = false;
	    				SpeakManager.getInstance().speak("已到航尾,共" + content.length() + "个字符");
	    				
	    				// If we need to notify, the next time we move back
	    				// by one character, we should skip one character
	    				// which we have already read.
	    				skipFirstBackward = true;
	    			}
	    		}
	    		return newIndex;
	    	}
	    	else {
	    		newIndex = cursorIndex + offset;
	    		if (skipFirstBackward) {
	    			skipFirstBackward = false;
	    			newIndex++;
	    		}
	    		if (newIndex < 0) {
	    			newIndex = 0;
	    			if (edgeNotified) {
	    				edgeNotified = false;
	    				SpeakManager.getInstance().speak("已到航首");
	    				
	    				// If we need to notify, the next time we move forward
	    				// by one character, we should skip one character
	    				// which we have already read.
	    				skipFirstForward = true;
	    			}
	    		}
	    		return newIndex;
	    	}
    	}
    	else {
    		return newIndex;
    	}
    }
    
    /**
     * Uses the special-character name from ActionUtils when one exists. Otherwise it starts the
     * speech service with the raw character under "speakNowWithExplanation" and plays feedback.
     * The centre key's release calls it.
     */
    void speakChar(char charToSpeak) {
    	final String logicalName = ActionUtils.getSpecialCharName(charToSpeak, true, true, true);
		if (logicalName != null) {
			SpeakManager.getInstance().speak(logicalName);
		}
		else {
			final Intent speakIntent = SpeakManager.newSpeakIntent();
			speakIntent.putExtra("speakNowWithExplanation", String.valueOf(charToSpeak));
			startService(speakIntent);
			ActionUtils.playFeedback(mContext);
		}
    }
    
	/**
	 * Accepts any one of three forms. An 11-digit mobile number starts with 1 and then 3 to 9. A
	 * landline number has an optional 3 to 4 digit area code, in optional parentheses, then 3 to 4
	 * digits and 4 to 5 digits, with an optional '-' or space between the groups. A short number
	 * is 5 or 6 digits. Example: "138 0013 8000" passes the landline form with "138 " as the area
	 * part.
	 */
	private boolean isPhoneLike(final String string)
	{
		final Pattern mobilePattern = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
	    final Matcher mMatcher = mobilePattern.matcher(string);
	    final Pattern tellPattern = Pattern.compile("^(\\(?(\\d{3,4})\\)?[- ]?)?(\\d{3,4})[- ]?(\\d{4,5})$");
	    final Matcher tMatcher = tellPattern.matcher(string);
	    final Pattern sortTellPattern = Pattern.compile("^\\d{5,6}$");
	    final Matcher sortTellMatcher = sortTellPattern.matcher(string);
	    return (mMatcher.matches() || tMatcher.matches() || sortTellMatcher.matches());
	}

    /**
     * getLineStart can equal the text length on a trailing empty line, so the result is clamped
     * into 0 to length - 1.
     */
    private int lineStartOffset(int lineIndex)
    {
    	int predictedStart = contentView.getLayout().getLineStart(lineIndex);
    	predictedStart = Math.min(content.length() - 1, predictedStart);
    	predictedStart = Math.max(0, predictedStart);
    	
    	// Ensure we never return a negative number.
    	return predictedStart;
    }
    
    private boolean isEmail(final String str) 
    {  
        final String regex = "^([\\w-])+@([\\w-])+((\\.[\\w-]{2,3}){1,3})$";  
        final Pattern pattern = Pattern.compile(regex);  
        final Matcher matcher = pattern.matcher(str);  
        return matcher.matches();  
    }
    
    /**
     * getLineEnd is exclusive, so subtracting 1 gives the inclusive last character, capped at
     * length - 1. speakCurrentLine adds the 1 back.
     */
    private int lineEndOffset(int lineIndex)
    {
    	int predictedEnd = contentView.getLayout().getLineEnd(lineIndex) - 1;
    	return Math.min(predictedEnd, content.length() - 1);
    }
    
    private boolean isUrl(final String str)
    {
    	final String regex = "^(http://|https://|www\\.)([\\w-]+\\.)+[\\w-]+(/[\\w-./?%#&=+_]*)?$";
    	final Pattern pattern = Pattern.compile(regex);
    	final Matcher matcher = pattern.matcher(str);
    	return matcher.matches();
    }
    
    private int offsetForLine(int lineIndex)
    {
    	// Keeps the column when changing lines: it takes the pixel x of the current character and
    	// finds the nearest offset at that x on the target line.
    	float x = contentView.getLayout().getPrimaryHorizontal(cursorIndex);
    	int offset = contentView.getLayout().getOffsetForHorizontal(lineIndex, x);
    	
    	// Might be equal to text length, which would crash the
    	// highlighter.
    	return Math.min(offset, content.length() - 1);
    }
    
    
    /**
     * Inclusive selectEnd, hence the + 1.
     */
    final String getSelectedText()
    {
      return substringRange(content, selectStart, selectEnd + 1);
    }
    
    /**
     * Starts true, so the first forward step reads the first character instead of passing over it.
     */
    boolean skipFirstForward = true;
    
    boolean skipFirstBackward = false;
    
    // Labels a point as one end of the selection.
    int selectionAnchor = -1;
    
    // Labels the other end of the selection.
    int selectionOther = -1;
    
    /**
     * The ends can come in either order. Anchor 10 with other end 4 gives content[4..10], which is
     * 7 characters.
     */
    private String getAnchorText()
    {
    	return substringRange(content, Math.min(selectionAnchor, selectionOther), Math.max(selectionAnchor, selectionOther) + 1);
    }

	/**
	 * Highlights the cursor character, then tries to grow a token around it when the character is
	 * printable ASCII (0x21 to 0x7E, so a space ends a token). The run is trimmed of punctuation
	 * at both ends, keeping an opening '('. If the run is not a phone number, e-mail or URL and
	 * the cursor is on a digit, the text is rescanned over digits with single spaces. If no token
	 * results, selectStart and selectEnd are reset to 0.
	 */
	final void speakCurrentWord()
    {
    	if (contentLength >= 1)
    	{
    		setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    		char c = content.charAt(cursorIndex);
    		if (c > 0x20 && c < 0x7f)
    		{
    			// Printable ASCII character.
    			if (cursorIndex >= 0)
    			{
	    			// Find start of word.
    				selectStart = cursorIndex - 1;
    				
    				// Walks back over printable ASCII. It stops at index -1 or at the first other
    				// character, and the increment below steps forward onto the first character of
    				// the run.
    				while (selectStart != -1 &&
    					   content.charAt(selectStart) > 0x20 && content.charAt(selectStart) < 0x7f)
    				{
    					selectStart--;
    				}
    				
    				selectStart++;
    				
    				// Skip initial punctuation.
    				while (selectStart < contentLength &&
    					   selectStart != cursorIndex &&
    					   (isPunctuation(content.charAt(selectStart)) && content.charAt(selectStart) != '('))
    				{
    					selectStart++;
    				}
    				
	    			// Scans forward the same way. The decrement afterwards makes selectEnd
	    			// inclusive.
	    			selectEnd = cursorIndex + 1;
	    			
	    			while (selectEnd < contentLength &&
	    				   content.charAt(selectEnd) > 0x20 && content.charAt(selectEnd) < 0x7f)
	    			{
	    				selectEnd++;
	    			}
	    			
	    			selectEnd--;
	    			
	    			// Skip trailing punctuation.
	    			while (selectEnd != cursorIndex &&
	    					isPunctuation(content.charAt(selectEnd)))
	    			{
	    				selectEnd--;
	    			}
	    			
	    			// Example with content "138 0013 8000" and the cursor at 0: the ASCII run is
	    			// "138", which fails all three tests. The digit rescan then covers indexes 0
	    			// to 12, which passes isPhoneLike, so the whole number is highlighted.
	    			final String potentialPhone = getSelectedText();
	    			if (isPhoneLike(potentialPhone) ||
	    				isEmail(potentialPhone) || isUrl(potentialPhone))
	    			{
	    				// Phone number, e-mail or URL.
	    				setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
	    			}
	    			else if (c >= '0' && c <= '9')
	    			{
	    				// Try a digit sequence that may contain single spaces.
	    				selectStart = cursorIndex - 1;
	    				int prevSpaceCount = 0;
	    				int currSpaceCount = 0;
	    				// One space between digits is allowed. A second consecutive space ends the
	    				// scan, so "12  34" stops at the gap.
	    				while (selectStart != -1 &&
	    					   ((content.charAt(selectStart) >= '0' && content.charAt(selectStart) <= '9') ||
	    					   content.charAt(selectStart) == ' '))
	    				{
	    					if (content.charAt(selectStart) == ' ')
	    					{
	    					    if (prevSpaceCount == 0)
	    					    {
	    						prevSpaceCount = 1;
	    					    }
	    					    else
	    					    {
	    						break;
	    					    }
	    					}
	    					else
	    					{
	    					    prevSpaceCount = 0;
	    					}
	    					selectStart--;
	    				}
	    				
	    				selectStart++;
	    				
	    				selectEnd = cursorIndex + 1;
	    				while (selectEnd < contentLength &&
	    					   ((content.charAt(selectEnd) >= '0' && content.charAt(selectEnd) <= '9') ||
	    					   content.charAt(selectEnd) == ' '))
	    				{
	    					if (content.charAt(selectEnd) == ' ')
	    					{
	    					    if (currSpaceCount == 0)
	    					    {
	    						currSpaceCount = 1;
	    					    }
	    					    else
	    					    {
	    						break;
	    					    }
	    					}
	    					else
	    					{
	    					    currSpaceCount = 0;
	    					}
	    					selectEnd++;
	    				}
	    				
	    				selectEnd--;
	    				if (isPhoneLike(getSelectedText()))
	    				{
	    					setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
	    				}
	    				else
	    				{
	    					selectStart = 0;
	    		    		selectEnd = 0;
	    				}
	    			}
	    			else
	    			{
	    				// Nothing to select.
	    				selectStart = 0;
	    				selectEnd = 0;
	    			}
    			}
    		}
    		else
    		{
    			selectStart = 0;
        		selectEnd = 0;
    		}
    		
    		// When the cursor sits on the first or last character of a token, the whole token is
    		// spoken. Anywhere else, only the single character is spoken, using its tagged form if
    		// it has one.
    		boolean atBorder = (selectStart != selectEnd) && (cursorIndex == selectStart || cursorIndex == selectEnd);
    		if (atBorder)
    		{
    			String finalSpeech = getSelectedText();
    			if (finalSpeech.length() > 0)
    			{
    				SpeakManager.getInstance().speak(finalSpeech);
    			}
    		}
    		else
    		{
    			if (replacements.containsKey(content.charAt(cursorIndex)))
                {
                	SpeakManager.getInstance().speak(replacements.get(content.charAt(cursorIndex)));
                }
                else
                {
                	SpeakManager.getInstance().speak(ActionUtils.getCharName(content.charAt(cursorIndex)));
                }
    		}
 
    		ActionUtils.playFeedback(mContext);
            Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
    	}
    }
    
    /**
     * Speaks the whole current layout line, with tagged characters expanded, and then runs the
     * same token detection as speakCurrentWord around cursorIndex. Only the line is spoken; the
     * detected token is only highlighted and kept for the menus and the double tap.
     */
    final void speakCurrentLine()
    {
    	// The range runs from the clamped line start through the inclusive line end, so a
    	// single-character line still yields one character.
    	final String speakableLine = substringRange(content, lineStartOffset(verticalLineIndex), lineEndOffset(verticalLineIndex) + 1);
    	String finalLine = speakableLine;
    	if (!replacements.isEmpty())
        {
        	for (int i = 0; i < speakableLine.length(); i++)
        	{
        		if (replacements.containsKey(speakableLine.charAt(i)) && speakableLine.indexOf(speakableLine.charAt(i)) == i)
        		{
        			// Replaces every occurrence of that character in the line, so a repeated
        			// character is expanded on its first visit. Later visits are skipped, as the
        			// expansion still holds the character.
        			finalLine = finalLine.replaceAll("" + speakableLine.charAt(i), replacements.get(speakableLine.charAt(i)));
        		}
        	}
        }
        
        SpeakManager.getInstance().speak(finalLine);
        ActionUtils.playFeedback(mContext);
        Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
        setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
        char c = content.charAt(cursorIndex);
        if (c > 0x20 && c < 0x7f)
        {
        	// Printable ASCII character.
        	if (cursorIndex >= 0)
        	{
        		// Find start of word.
        		selectStart = cursorIndex - 1;
        		
        		while (selectStart != -1 &&
        				content.charAt(selectStart) > 0x20 && content.charAt(selectStart) < 0x7f)
        		{
        			selectStart--;
        		}
        		
        		selectStart++;
        		
        		// Skip initial punctuation.
        		while (selectStart < contentLength &&
        				selectStart != cursorIndex &&
        				(isPunctuation(content.charAt(selectStart)) && content.charAt(selectStart) != '('))
        		{
        			selectStart++;
        		}
        		
        		selectEnd = cursorIndex + 1;
        		
        		while (selectEnd < contentLength &&
        				content.charAt(selectEnd) != '\0' &&
        				content.charAt(selectEnd) > 0x20 && content.charAt(selectEnd) < 0x7f)
        		{
        			selectEnd++;
        		}
        		
        		selectEnd--;
        		
        		// Skip trailing punctuation.
        		while (selectEnd != cursorIndex &&
        				isPunctuation(content.charAt(selectEnd)))
        		{
        			selectEnd--;
        		}
        		
        		final String potentialPhone = getSelectedText();
        		if (isPhoneLike(potentialPhone) ||
        				isEmail(potentialPhone) || isUrl(potentialPhone))
        		{
        			// Phone number, e-mail or URL.
        			setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
        		}
        		else if (c >= '0' && c <= '9')
        		{
        			// Try a digit sequence that may contain single spaces.
        			selectStart = cursorIndex - 1;
        			int prevSpaceCount = 0;
        			int currSpaceCount = 0;
        			while (selectStart != -1 &&
        				   ((content.charAt(selectStart) >= '0' && content.charAt(selectStart) <= '9') ||
        					content.charAt(selectStart) == ' '))
        			{
        				if (content.charAt(selectStart) == ' ')
        				{
        				    if (prevSpaceCount == 0)
        				    {
        						prevSpaceCount = 1;
        				    }
        				    else
        				    {
        						break;
        				    }
        				}
        				else
        				{
        				    prevSpaceCount = 0;
        				}
        				selectStart--;
        			}
        			
        			selectStart++;
        			
        			selectEnd = cursorIndex + 1;
        			while (selectEnd < contentLength &&
        				   ((content.charAt(selectEnd) >= '0' && content.charAt(selectEnd) <= '9') ||
        					content.charAt(selectEnd) == ' '))
        			{
        				if (content.charAt(selectEnd) == ' ')
        				{
        				    if (currSpaceCount == 0)
        				    {
        						currSpaceCount = 1;
        				    }
        				    else
        				    {
        						break;
        				    }
        				}
        				else
        				{
        				    currSpaceCount = 0;
        				}
        				selectEnd++;
        			}
        			
        			selectEnd--;
        			if (isPhoneLike(getSelectedText()))
        			{
        				setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
        				
        			}
        			else
        			{
        				selectStart = 0;
        	    		selectEnd = 0;
        			}
        		}
        		else
        		{
        			// Nothing to select.
        			selectStart = 0;
        			selectEnd = 0;
        		}
        	}
        }
		else
		{
			selectStart = 0;
    		selectEnd = 0;
		}
    }

	/**
	 * With no anchor, this sets the anchor at the cursor. If a token is detected, it opens the
	 * phone or e-mail menu, or otherwise the web menu; if not, it marks the start point in red.
	 * With an anchor already set, it opens the range menu instead. The token menus' actions clear
	 * the anchor, while their START_SELECTION keeps it.
	 */
	final void toggleSelectionMenu()
    {
		ActionUtils.playFeedback(mContext);
		Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
    	if (selectionAnchor == -1)
		{
			selectionAnchor = cursorIndex;
			if (selectEnd - selectStart > 0)
			{
				String potentialPhone = getSelectedText();
				if (isPhoneLike(potentialPhone))
				{
					showMenu(phoneMenu);
				}
				else if (isEmail(potentialPhone))
				{
					showMenu(emailMenu);
				}
				else
				{
					showMenu(webMenu);
				}
			}
			else
			{
				setHighlight(Color.RED, cursorIndex, cursorIndex + 1);
				SpeakManager.getInstance().speak("设为复制起始点");
			}
		}
		else
		{
			showMenu(selectionMenu);
		}
    }

	final void showLinkMenu()
    {
		// These spans come from the autolink mask set in initTextView.
		URLSpan[] urls = contentView.getUrls();
		List<Command> urlOerPhoneList = new ArrayList<Command>();
		if (urls != null)
		{
			for (URLSpan url : urls)
			{
				// getItem drops a leading "tel:" or "mailto:", and the dialog speaks that stripped
				// form.
				Command urlItem = new Command(URL_ITEM, url.getURL())
				{
					@Override
					protected String getItem()
					{
						return cmdStr.replaceFirst("((tel)|(mailto)):", "");
					}

					@Override
					protected String getSpeakString()
					{
						return getItem();
					}
				};
				
				// mailto links are left out, so only web and phone links are listed.
				if (!url.getURL().startsWith("mailto:"))
				{
					urlOerPhoneList.add(urlItem);
				}
			}
		}
		
		if (urlOerPhoneList.isEmpty())
		{
			SpeakManager.getInstance().speak("没有找到链接或电话号码");
		}
		else
		{
			showMenu(urlOerPhoneList);
		}
    }
    
    /**
     * Takes the cursor as the second end and copies the inclusive range to the clipboard. It then
     * announces the abbreviated text with its length, clears both ends and returns to a green
     * cursor highlight.
     */
    public void copySelection(final Context context) 
    {
    	selectionOther = cursorIndex;
        final String selection = getAnchorText();
        Util2.copyToClipboard(selection, context);
        SpeakManager.getInstance().speak("已复制:" + ActionUtils.abbreviate(selection) + " 共" + selection.length() + "个字符");
        selectionAnchor = -1;
        selectionOther = -1;
        setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    }
    
	/**
	 * Only ASCII punctuation is recognised, so full-width marks never get trimmed from a token.
	 */
	public boolean isPunctuation(char c)
	{
		return "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~".indexOf(c) >= 0;
	}
    
	/**
	 * The exit word is queued, so it follows any speech in progress instead of cutting it off.
	 */
	protected void exitScreen()
	{
		SpeakManager.getInstance().speakQueued("返回");
		finish();
	}
	
	/**
	 * Speaks from the cursor to the end, expanding each tagged character at its first occurrence.
	 * An out-of-range cursor yields "" and nothing is spoken.
	 */
	protected void speakToEnd()
	{
		if (content != null)
		{
			String speakableContent = substringFrom(content, cursorIndex);
            if (speakableContent.length() > 0)
            {
              String finalContent = speakableContent;
              if (!replacements.isEmpty())
              {
              	for (int i = 0; i < speakableContent.length(); i++)
              	{
              		if (replacements.containsKey(speakableContent.charAt(i)) && speakableContent.indexOf(speakableContent.charAt(i)) == i)
              		{
              			finalContent = finalContent.replaceAll("" + speakableContent.charAt(i), replacements.get(speakableContent.charAt(i)));
              		}
              	}
              }
              SpeakManager.getInstance().speak(finalContent);
            }
		}	
	}
    
    


    /**
     * Read from the "QuitOnUserHintLeave" extra. When true, onUserLeaveHint finishes the screen.
     */
    private boolean quitOnLeave = false;
    
    /**
     * The same as copySelection, but the range is appended to the clipboard instead of replacing
     * it.
     */
    public void appendSelection(final Context context) 
    {
    	selectionOther = cursorIndex;
        final String selection = getAnchorText();
        Util2.appendToClipboard(selection, context);
        SpeakManager.getInstance().speak("已追加复制:" + ActionUtils.abbreviate(selection) + " 共" + selection.length() + "个字符");
        selectionAnchor = -1;
        selectionOther = -1;
        setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    }
    
    /**
     * Sets the text and the autolink mask that showLinkMenu relies on. The view is made
     * non-clickable and non-focusable, so touches go only to touchListener and keys to the
     * container's keyListener. With touch exploration on, each hover event is converted to a touch
     * event, sent through the same listener and then recycled. With it off, hovers are consumed
     * and ignored.
     */
    @SuppressLint("NewApi")
	protected void initTextView()
    {
    	contentView.setCursorVisible(true);
        contentView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        contentView.setClickable(false);
        contentView.setText(content);
        
		// The extra is read as an int and stored in the float field, with -1 meaning not supplied.
		textSize = getIntent().getIntExtra("TextSize", -1);
		if (textSize != -1)
		{
			contentView.setTextSize(textSize);
		}
        contentView.setOnTouchListener(touchListener);
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
        	contentView.setOnHoverListener(new View.OnHoverListener() {
    			
    			@Override
    			public boolean onHover(View v, MotionEvent event) {
    				if (SpeakManager.getInstance().isTouchExplorationOn())
    				{
    					MotionEvent motionEvent = TouchEventHelper.convertHoverEvent(event);
						boolean result = touchListener.onTouch(v, motionEvent);
						motionEvent.recycle();
						return result;
    				}
    				else
    				{
    					return true;
    				}
    			}
    		});
    	}
    }
	
	/**
	 * Copies the detected token, not the anchored range. It clears the anchor that
	 * toggleSelectionMenu set before opening the token menu.
	 */
	public void copyCurrent(final Context context) 
	{
	    final String selection = getSelectedText();
	    Util2.copyToClipboard(selection, context);
	    SpeakManager.getInstance().speak("已复制:" + ActionUtils.abbreviate(selection) + " 共" + selection.length() + "个字符");
	    selectionAnchor = -1;
	    selectionOther = -1;
	    setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
	}
	
	/**
	 * Must run after setText, because setHighlight changes spans on the view's text. Detection
	 * starts at the cursor and scans forward only, since no text lies before it at start-up. If
	 * the first character is not printable ASCII, selectStart and selectEnd keep their default 0.
	 */
	protected void initSelection()
	{
    	final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Start selection.
        contentLength = content.length();
        if (contentLength >= 1)
        {
            setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    		char c = content.charAt(cursorIndex);
    		if (c > 0x20 && c < 0x7f)
    		{
    			// Printable ASCII character.
    			{
	    			selectStart = cursorIndex;
    				
	    			selectEnd = cursorIndex + 1;
	    			
	    			while (selectEnd < contentLength &&
	    				   content.charAt(selectEnd) > 0x20 && content.charAt(selectEnd) < 0x7f)
	    			{
	    				selectEnd++;
	    			}
	    			
	    			selectEnd--;
	    			
	    			// Skip trailing punctuation.
	    			while (selectEnd != cursorIndex &&
	    					isPunctuation(content.charAt(selectEnd)))
	    			{
	    				selectEnd--;
	    			}

	    			String potentialPhone = getSelectedText();
	    			if (isPhoneLike(potentialPhone) || isEmail(potentialPhone) || isUrl(potentialPhone))
	    			{
	    				// Phone number, e-mail or URL.
	    				setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
	    			}
	    			else if (c >= '0' && c <= '9')
	    			{
	    				// Try a digit sequence that may contain single spaces.
	    				selectStart = cursorIndex;
	    				
	    				selectEnd = cursorIndex + 1;
	    				int prevSpaceCount = 0;
	    				while (selectEnd < contentLength &&
	    					   ((content.charAt(selectEnd) >= '0' && content.charAt(selectEnd) <= '9') ||
	    					   content.charAt(selectEnd) == ' '))
	    				{
	    					if (content.charAt(selectEnd) == ' ')
	    					{
	    					    if (prevSpaceCount == 0)
	    					    {
	    						prevSpaceCount = 1;
	    					    }
	    					    else
	    					    {
	    						break;
	    					    }
	    					}
	    					else
	    					{
	    					    prevSpaceCount = 0;
	    					}
	    					selectEnd++;
	    				}
	    				
	    				selectEnd--;
	    				if (isPhoneLike(getSelectedText()))
	    				{
	    					setHighlight(0xFF00CC00, selectStart, selectEnd + 1);
	    				}
	    				else
	    				{
	    					selectStart = 0;
	    		    		selectEnd = 0;
	    				}
	    			}
	    			else
	    			{
	    				// Nothing to select.
	    				selectStart = 0;
	    				selectEnd = 0;
	    			}
    			}
    		}
        }
	}
    
    public void appendCurrent(final Context context) 
    {
        final String selection = getSelectedText();
        Util2.appendToClipboard(selection, context);
        SpeakManager.getInstance().speak("已追加复制:" + ActionUtils.abbreviate(selection) + " 共" + selection.length() + "个字符");
        selectionAnchor = -1;
        selectionOther = -1;
        setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    }
    
    public void cancelSelection(final Context context)
    {
    	selectionAnchor = -1;
    	selectionOther = -1;
    	setHighlight(0xFF00CC00, cursorIndex, cursorIndex + 1);
    	SpeakManager.getInstance().speak("已取消选择");
    }
    
    /**
     * Only speaks. The anchor survives, so the range remains open for another try.
     */
    public void onCancel(final Context context) 
    {
        SpeakManager.getInstance().speak("已取消");
    }
    
    /**
     * Clears the anchor set when the token menu opened, but leaves the current highlight as it is.
     */
    public void onCancelAndReset(final Context context) 
    {
        SpeakManager.getInstance().speak("已取消");
        selectionAnchor = -1;
    }

    /**
     * Moves the anchor to the cursor and marks it red. Later moves then extend a red range from
     * here.
     */
    public void startSelection(final Context context) 
    {
    	selectionAnchor = cursorIndex;
        setHighlight(Color.RED, cursorIndex, cursorIndex + 1);
    }
    
    /**
     * The next three methods act on the detected token and clear the anchor that
     * toggleSelectionMenu set before opening the menu.
     */
    public void dialSelected(final Context context)
    {
        ActionUtils.dial(context, getSelectedText());
        selectionAnchor = -1;
    }
    
    public void sendSms(final Context context)
    {
    	ActionUtils.sendSms(context, getSelectedText());
    	selectionAnchor = -1;
    }
    
    public void emailSelected(final Context context) 
    {
        final String mail = getSelectedText();
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL   , new String[] {mail});
        startActivity(Intent.createChooser(sendIntent, "请选择邮件应用"));
        selectionAnchor = -1;
    }
    
    public void browseSelected(final Context context) 
    {
        final String url = getSelectedText();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("www.") ? "http://" + url : url));
        startActivity(Intent.createChooser(intent, "请选择浏览应用"));
        selectionAnchor = -1;
    }
    
    final View.OnTouchListener touchListener = new View.OnTouchListener()
    {
      @Override 
      public boolean onTouch(View v,MotionEvent e)
      {
    	// Events that the common handler consumes never reach the gesture logic below.
    	if (commonMotionEventHandled(e)) return true;
    	switch (e.getAction())
    	{
    		case MotionEvent.ACTION_DOWN:
    		{
    			prepareForGesture(e);
	    		touchDownX = (int) e.getX();
	    		touchDownY = (int) e.getY();
	    		// Any movement of 2 px or more from the first recorded point cancels this delayed
	    		// action.
	    		touchHandler.scheduleDelayedAction();
	    		break;
    		}
    		
    		case MotionEvent.ACTION_MOVE:
    		{
    			addForGesture(e, false);
    			moveX = (int) e.getX();
    			moveY = (int) e.getY();
    			
    			int gesture = ActionUtils.recognizeGesture(points, point2s);
    			if (Math.abs(points.get(0).getX() - moveX) >= 2 ||
    					Math.abs(points.get(0).getY() - moveY) >= 2)
    			{
    				touchHandler.cancelDelayedAction();
    			}
    			
    			if (gesture == ActionUtils.GESTURE_SECOND_FINGER_TAP)
    			{
    				if (copyModeStarted) break;
    				
    				copyModeStarted = true;
    				
    				if (gesture == ActionUtils.GESTURE_SECOND_FINGER_TAP)
    				{
    					toggleSelectionMenu();
    				}
    			}
    			
    			// The dominant axis must exceed 50 px. The step is the distance divided by 80 with
    			// integer truncation, so 60 px gives 0 (moveByChar returns -1 and nothing moves)
    			// and 170 px gives 2. After a step the reference point jumps to the current
    			// position, so the leftover pixels are dropped.
    			if (Math.abs(moveY - touchDownY) < Math.abs(moveX - touchDownX) &&
    					Math.abs(moveX - touchDownX) > 50)
    			{
    				// This break leaves the whole switch, which also skips the red range update
    				// below for the rest of the drag.
    				if (verticalSwiping) break;
    				
    				horizontalSwiping = true;
    				
    				int line = moveByChar((moveX - touchDownX)/80);
    				if (line != -1 && line != cursorIndex)
    				{
    					cursorIndex = line;
    					speakCurrentWord();
    					touchDownX = moveX;
    				}
    			}
    			else if (Math.abs(moveY - touchDownY) > Math.abs(moveX - touchDownX) &&
    					Math.abs(moveY - touchDownY) > 50) 
    			{
    				if (horizontalSwiping) break;
    				
    				verticalSwiping = true;
    				
    				int line = moveByLine((moveY - touchDownY)/80);
    				if (line != -1 && line != verticalLineIndex)
    				{
    					cursorIndex = offsetForLine(line);
    					verticalLineIndex = line;
    					speakCurrentLine();
    					touchDownY = moveY;
    				}
    			}
    			// With the cursor still on the anchor and a token detected, the red range covers
    			// the token. Otherwise it runs from the anchor to the cursor, inclusive.
    			if (selectionAnchor != -1)
    			{
    				if (selectionAnchor == cursorIndex && selectEnd - selectStart > 0)
    				{
    					setHighlight(Color.RED, selectStart, selectEnd + 1);
    				}
    				else
    				{
    					setHighlight(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
    				}
    			}
    			
    			
    			break;
    		}
    		
    		case MotionEvent.ACTION_UP:
    		{
    			touchHandler.cancelDelayedAction();
    			addForGesture(e, true);
    			
    			int gesture = ActionUtils.recognizeGesture(points, point2s);
    			
    			if (gesture == ActionUtils.GESTURE_LEAVE) {
    				exitScreen();
    			}
    			else if (gesture == ActionUtils.GESTURE_READ_TO_END)
    			{
    				speakToEnd();
    			}
    			else if (gesture == ActionUtils.GESTURE_TAP)
    			{
        			// The first tap schedules a delayed read, and a second tap cancels it and
        			// speaks instead. With no anchor, it speaks the detected token or a "nothing
        			// selected" prompt. With an anchor, it speaks the anchor-to-cursor range with
        			// tags expanded.
        			if (tapCount == 0 && !copyModeStarted) {
        				touchHandler.scheduleDelayedRead();
        				tapCount++;
        			}
        			else if (tapCount >= 1) {
        				touchHandler.cancelDelayedRead();
        				tapCount = 0;
        				// read
        				if (selectionAnchor == -1)
        				{
        					if (selectEnd - selectStart > 0)
        					{
        						SpeakManager.getInstance().speak(getSelectedText());
        					}
        					else
        					{
        						SpeakManager.getInstance().speak("您没有选择任何内容");
        					}
        				}
        				else
        				{
        					final String rawSelection = substringRange(content, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
		                	String finalSelection = rawSelection;
		                	if (!replacements.isEmpty())
		                	{
		                		for (int i = 0; i < rawSelection.length(); i++)
		                		{
		                			if (replacements.containsKey(rawSelection.charAt(i)) && rawSelection.indexOf(rawSelection.charAt(i)) == i)
		                			{
		                				finalSelection = finalSelection.replaceAll("" + rawSelection.charAt(i), replacements.get(rawSelection.charAt(i)));
		                			}
		                		}
		                	}
		                	SpeakManager.getInstance().speak("您已选中:" + finalSelection);
        				}
        			}
    			}
    			else if (gesture == ActionUtils.GESTURE_TWO_FINGER_TAP)
    			{
    				// The first two-finger tap posts a message with the gesture code, delayed by
    				// 1000 ms. A second one while that message is pending opens the link menu.
    				if (touchHandler.hasMessages(gesture))
    				{
    					showLinkMenu();
    				}
    				else
    				{
    					touchHandler.sendEmptyMessageDelayed(gesture, 1000);
    				}
    			}
     
    			// Every gesture ends by releasing the axis lock and re-arming the one-shot edge
    			// and menu flags.
    			horizontalSwiping = false;
    			verticalSwiping = false;
    			edgeNotified = true;
    			charSpeakPending = true;
    			copyModeStarted = false;
    			break;
    		}
    	}
    	
    	return true;
      }
    };
    
    protected final View.OnKeyListener keyListener = new View.OnKeyListener()
    {
		@Override
        public boolean onKey(final View view, final int keyCode, final KeyEvent event)
        {
		  boolean handled = true;
		  if (event.getAction() == KeyEvent.ACTION_DOWN)
		  {
            // Key repeats while the centre or enter key is held count up. The tenth repeat opens
            // the menu once, and holdTriggered then stops its release from also speaking the
            // character.
            if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode())
            {
                if (!holdTriggered)
                {
                	++holdCount;
                	if (holdCount >= 10)
                	{
                		holdTriggered = true;
                		toggleSelectionMenu();
                	}
                }
            }
            else
            {
	            // When the left key presses against the start, moveByChar returns 0 and announces
	            // the edge. The word is not re-read, because initial was false, and
	            // skipFirstForward is set for the next right press.
	            if (keyCode == getLeftKeyCode())
	            {
	            	boolean initial = skipFirstBackward;
	                int newPoint = moveByChar(-1);
	                if (newPoint != cursorIndex ||  initial)
	                {
	                  cursorIndex = newPoint;
	                  speakCurrentWord();
	                }
	                charSpeakPending = true;
	                edgeNotified = true;
	            }
	            else if (keyCode == getRightKeyCode())
	            {
	            	boolean initial = skipFirstForward;
	                final int newPoint = moveByChar(1);
	                if (newPoint != cursorIndex || initial)
	                {
	                  cursorIndex = newPoint;
	                  speakCurrentWord();
	                }
	                charSpeakPending = true;
	                edgeNotified = true;
	            }
	            else if (keyCode == getUpKeyCode())
	            {
	            	// moveByLine never returns -1 for a non-zero step, so newPoint is always a
	            	// valid line here.
	            	int newPoint = moveByLine(-1);
	            	if (newPoint != verticalLineIndex) {
	            		cursorIndex = offsetForLine(newPoint);
	                	verticalLineIndex = newPoint;
	                	speakCurrentLine();
	                }
	            }
	            else if (keyCode == getDownKeyCode())
	            {
	            	int newPoint = moveByLine(1);
	            	if (newPoint != verticalLineIndex) {
	            		cursorIndex = offsetForLine(newPoint);
	                	verticalLineIndex = newPoint;
	                	speakCurrentLine();
	                }
	            }
	            // The same red range refresh as in touchListener, so the range tracks key moves as
	            // well.
	            if (selectionAnchor != -1)
				{
					if (selectionAnchor == cursorIndex && selectEnd - selectStart > 0)
					{
						setHighlight(Color.RED, selectStart, selectEnd + 1);
					}
					else
					{
						setHighlight(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
					}
				}
	            
	            // Got other event. Reset hold count.
	            holdTriggered = false;
	            holdCount = 0;
	            // Every ACTION_DOWN except the centre or enter key reports unhandled, arrows
	            // included.
	            handled = false;
            }
		  }
		  else if (event.getAction() == KeyEvent.ACTION_UP)
		  {
			  if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode())
			  {
				  if (holdTriggered)
				  {
					  holdTriggered = false;
				  }
				  else
				  {
					  // A short press, with fewer than ten repeats, speaks the character under the
					  // cursor.
					  speakChar(content.charAt(cursorIndex));
				  }
				  holdCount = 0;
				  handled = true;
			  }
			  else
			  {
				  // On release, the arrows and the centre and enter keys report handled, and any
				  // other key does not.
				  if (keyCode != getLeftKeyCode() &&
						  	keyCode != getRightKeyCode() &&
						  	keyCode != getUpKeyCode() &&
						  	keyCode != getDownKeyCode())
				  {
					  handled = false;
				  }
				  holdTriggered = false;
				  if (selectionAnchor != -1)
					{
						if (selectionAnchor == cursorIndex && selectEnd - selectStart > 0)
						{
							setHighlight(Color.RED, selectStart, selectEnd + 1);
						}
						else
						{
							setHighlight(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
						}
					}
			  }
		  }
		  else
		  {
			  handled = false;
		  }

		  return handled;
        }
    };
    
    @Override
    public void onBackPressed() {
      // Queued so the exit word follows speech already in progress.
      SpeakManager.getInstance().speakQueued("返回");
      super.onBackPressed();
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(ItemLayoutIds.contentDetail);

		// The receiver registered here is unregistered in onDestroy. That includes the path below
		// where empty content makes the screen finish at once.
		IntentFilter filter = new IntentFilter();
		phoneReceiver = new PhoneStateReceiver(this);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(phoneReceiver, filter);
        
        final Intent intent = getIntent();
        mEnterString = intent.getStringExtra("EnterString");
        mContextHelpString = (mEnterString == null ? getString(StringRes.defaultEnterString) : mEnterString) + getString(StringRes.contextHelpSuffix);
        
        if (mEnterString != null)
        {
          SpeakManager.getInstance().speakQueued(mEnterString);
        }
        
        quitOnLeave = intent.getBooleanExtra("QuitOnUserHintLeave", false);
        rawContent = intent.getStringExtra("ContentDetail");
        
        // Removes only the bracketed tag and keeps the ideograph before it, so content offsets
        // match what the TextView shows. The tagged forms are kept in replacements.
        content = rawContent == null ? null : rawContent.replaceAll("\\[=[A-Za-z]{1,6}[1-4]\\]", "");
        if (content == null || content.length() <= 0)
        {
        	SpeakManager.getInstance().speak(getString(StringRes.emptyContent));
        	finish();
        }
        else
        {
    		String charCountSpeech = ",共" + content.length() + "个字符";
    		// Speaks the tagged raw text, but the count is that of the stripped content.
    		SpeakManager.getInstance().speak(rawContent + charCountSpeech);
            collectReplacements(rawContent);
            
            contentContainer = (LinearLayout) findViewById(IdRes.contentContainer);

            contentContainer.setOnKeyListener(keyListener);
            contentContainer.setFocusable(true);
            contentContainer.setFocusableInTouchMode(true);
            
    		// contentView must be found before initTextView and initSelection, both of which use
    		// it, and initSelection relies on the text set in initTextView.
    		contentView = (ContentTextView) findViewById(IdRes.contentView);
            
            initTextView();
            initSelection();
        }
        
    }
    
    @Override
    protected void onDestroy() {
		unregisterReceiver(phoneReceiver);
    	super.onDestroy();
    }
    
	private PhoneStateReceiver phoneReceiver = null;

	@Override
	protected void onPause() 
	{
		// Cancels both pending callbacks that touchListener may have scheduled.
		touchHandler.cancelDelayedAction();
		touchHandler.cancelDelayedRead();
		super.onPause();
	}
    
    @Override
    protected void onUserLeaveHint()
    {
    	super.onUserLeaveHint();
    	if (quitOnLeave)
    	{
    		finish();
    	}
    }

	/**
	 * Built with this activity. touchListener schedules and cancels its delayed action and delayed
	 * read, and uses its pending gesture-code message to pair two two-finger taps.
	 */
	DetailHandler touchHandler = new DetailHandler(this);
    /**
     * Counts the centre or enter ACTION_DOWN repeats during one hold. It resets on release or on
     * any other key.
     */
    int holdCount = 0;
    boolean holdTriggered = false;
    
}
