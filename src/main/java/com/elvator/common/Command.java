/*
 * A settings entry that parses its name, description and optional detail text from strings at
 * construction and builds the text spoken for it. Every constructor runs initCmdStr before
 * initCmdDes, because the description rules read the parsed name. Together they decide whether the
 * entry is flagged as an on/off switch or as a selectable choice.
 */
package com.elvator.common;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.regex.Pattern;

public class Command extends CommonItem {
	public Command() {
		actionDirectly = false;
		iTouchAction = null;
	}
	
	public Command(int cmdStrId, String cmdStr) {
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
	}
	
	public Command(int cmdStrId, String cmdStr, String cmdDes) {
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		initCmdDes(cmdDes);
	}

	public Command(int cmdStrId, String cmdStr, String cmdDes, String cmdDes2) {
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		initCmdDes(cmdDes);
		this.cmdDes2 = cmdDes2;
	}

	public Command(int cmdStrId, String cmdStr, boolean actionDirectly) {
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		this.actionDirectly = actionDirectly;
	}
	
	public Command(int cmdStrId, String cmdStr, boolean actionDirectly, boolean notToReportSerialNum) {
		this();
		this.cmdStrId = cmdStrId;
		initCmdStr(cmdStr);
		this.actionDirectly = actionDirectly;
		this.notToReportSerialNum = notToReportSerialNum;
	}
	
	public int cmdStrId;
	public String cmdStr;

	public boolean notToReportSerialNum = false;
	public String cmdDes = ""; // 命令描述
	
	public String detailedIntro;
	public String cmdDes2;

	public InstantUpdater iInstantUpdate = null;

	public TouchAction iTouchAction;
	
	/**
	 * A name outside the listed set becomes a switch only when the description is exactly 开启 or
	 * 关闭. A listed name becomes selectable only when it is 已选中 or 未选中. A null name leaves both
	 * flags as they were.
	 */
	private void initCmdDes(String cmdDes) {
		if (cmdDes == null)
			return;

		this.cmdDes = cmdDes;

		if (cmdStr == null)
			return;

		if (!Pattern
				.matches(
						"^读书朗读音效|朗读音效|焦点定位|序号播报方式|朗读提示详细度|震动反馈|音效模式|通知消息播报模式|微信新消息播报模式$",
						cmdStr)) {
			setSwitchOnOff(Pattern.matches("^开启|关闭$", cmdDes));
		} else {
			setSelectable(Pattern.matches("^(已|未)选中$", cmdDes));
		}
	}
	
	private void initCmdStr(String cmdStr) {
		if (cmdStr == null)
			return;

		// Splits on the full-width colon, so "A：B" gives name A and detail B. Text with no colon
		// or with several colons is kept whole, and so is "A：", which split reduces to one part.
		String[] s = cmdStr.split("：");
		if (s.length == 2) {
			this.cmdStr = s[0];
			this.detailedIntro = s[1];
		} else {
			this.cmdStr = cmdStr;
		}
	}
	
	/**
	 * fastjson skips these getters when serializing.
	 */
	@Override
	@JSONField(serialize = false)
	protected String getDescription() {
		return cmdDes;
	}
	
	@Override
	@JSONField(serialize = false)
	protected String getDescription2() {
		return cmdDes2;
	}
	
	@Override
	@JSONField(serialize = false)
	public String getDetailedIntro() {
		return detailedIntro;
	}

	@Override
	@JSONField(serialize = false)
	protected String getItem() {
		return cmdStr;
	}
	
	@Override
	@JSONField(serialize = false)
	protected String getSpeakString() {
		// A set updater replaces the built text entirely. Otherwise the name comes first, then
		// each non-empty description: name X with des Y gives "[n0]X,[n2]Y".
		if (iInstantUpdate != null) {
			return iInstantUpdate.getSpeakText(); 
		} else {
			StringBuilder sb = new StringBuilder();
			
			sb.append("[n0]").append(cmdStr);
			if (!TextUtils.isEmpty(cmdDes)) {
				sb.append(",[n2]").append(cmdDes);
			}
			if (!TextUtils.isEmpty(cmdDes2)) {
				sb.append(",[n2]").append(cmdDes2);
			}
			
			return sb.toString();
		}
	}
	
	@Override
	public boolean isSelected() {
		// A description of exactly 开启 or 已选中 also counts as selected, even when the inherited
		// state is false.
		boolean selected = super.isSelected();
		if (!selected) {
			if (cmdDes != null && Pattern.matches("^开启|已选中$", cmdDes)) {
				selected = true;
			}
		}
		return selected;
	}
}
