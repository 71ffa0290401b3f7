/*
 * Voice engine modes, each with a display name and a description shown as the item's detail.
 * Declaration order matters, because the settings list uses each constant's position as its
 * command id and maps clicks back through values().
 */
package com.elvator.support.tts;

public enum InVoiceEngine {
    SingleVoice("使用单语音", "使用同一个语音库朗读英文和中文"),
    DoubleVoice("使用双语音", "使用双语音，使用两个语音库分别朗读中文和英文"),
    ThirdVoice("使用第三方语音", "使用第三方语音，使用安装的第三方语音库，新用户谨慎使用"),
    FollowDMVoice("跟随读屏语音", "跟随读屏语音，和读屏当前语音参数保持一致"),
    Off("共用读屏语音", "和读屏使用同一个语音进程");

    private String name;
    private String desc;

    InVoiceEngine(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    InVoiceEngine(String name, String[] ss) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }
}
