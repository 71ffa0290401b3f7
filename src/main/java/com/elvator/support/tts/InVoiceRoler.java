/*
 * Lists voice roles as numeric ids with display names, and finds a role by id. Some ids are
 * shared, so a lookup can return a different constant than the caller expects. The HD check tests
 * a single bit of the id. getSpeakingString builds a "[m<id>]" tag for a supported role, and a
 * plain notice instead when the role is HD and its mutable support flag was cleared.
 */
package com.elvator.support.tts;

import android.content.Context;

import com.elvator.common.Util2;

public enum InVoiceRoler implements IVoiceSetting {
	XIAOYAN(3, "晓燕（女声）"),
	XIAOYAN_HD(131, "晓燕（高清女声）"),
	YUFENG(4, "宇峰（男声）"),
	YUFENG_HD(132, "宇峰（高清男声）"),

    JIUXU(51, "许久（男声）"),
    JIUXU_HD(179, "许久（高清男声）"),
	
    DUOXU(52, "许多（男声）"),
    DUOXU_HD(180, "许多（高清男声）"),

    XIAOPING(53, "晓萍（女声）"),
    XIAOPING_HD(181, "晓萍（高清女声）"),

    DONALDDUCK(54, "唐老鸭"),
    DONALDDUCK_HD(182, "唐老鸭（高清）"),

    BABYXU(55, "许宝宝（童声）"),
    BABYXU_HD(183, "许宝宝（高清童声）"),
    
	XIAOMEI(15, "晓美（女声）"),
	XIAOMEI_HD(143, "晓美（高清女声）"),
	
	DALONG(56, "大龙（男声）"),
	DALONG_HD(184, "大龙（高清男声）"),

	CATHERINE(20, "Catherine（女声）"),
	CATHERINE_HD(148, "Catherine（高清女声）"),
	
	JOHN(17, "John（男声）"),
	JOHN_HD(145, "John（高清男声）"),
	
	/**
	 * These reuse the ids 3, 131, 4 and 132, so getById(3) returns XIAOYAN, the first declared
	 * match, never XIAOYAN_EN.
	 */
	XIAOYAN_EN(3, "晓燕（女声）"),
	XIAOYAN_EN_HD(131, "晓燕（高清女声）"),
	YUFENG_EN(4, "宇峰（男声）"),
	YUFENG_EN_HD(132, "宇峰（高清男声）");
	

	public static InVoiceRoler getById(int id) {
		for (InVoiceRoler item : InVoiceRoler.values()) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
	
	public static boolean isRoleHD(int roleId){
		// The HD variants here carry bit 0x80: 131 & 0x80 is 128, so the role counts as HD, while
		// 3 & 0x80 is 0.
		return (roleId & 0x80) > 0;
	}

	public static boolean isRoleHDSupport(Context ctx){
		return Util2.getVersionCode(ctx, "com.elvator.phoneapp") > 4238 ;
	}

	private final int id;
	private final String name;
	/**
	 * Per-constant state that is not final, so a setSupport call is seen by every user of that
	 * enum constant in the process.
	 */
	private boolean isSupport = true;

	private InVoiceRoler(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public int getId() {

		return id;
	}

	@Override
	public String getName() {

		return name;
	}

	@Override
	public String getSpeakingString() {
		int id = getId();
		// A role id goes into the "[m…]" tag only when it is not HD or is still marked supported;
		// otherwise the name is spoken with a notice and no tag.
		if(isRoleHD(id) && !isSupport()){
			return getName()+",请安装最新版星光安卓后再试!";
		}
		return "[m" + id +"]"+ getName();
	}

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}
	

}
